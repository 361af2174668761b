package kd.bos.ext.ai.cvp.operate;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;

/**
 * 识别结果回写单据
 */
public class CommonOperate {

    /**
     * 文本导入: each text whose key is a head field of the bill is set through the model and recorded
     * in insertMap. The key of each entry of the bill is recorded in existEntry for tableInsert.
     */
    public static void ordinaryTextInsert(DataEntityPropertyCollection properties, DynamicObject billObj, IDataModel model,
            Set<Map.Entry<String, String>> textOcrEntries, List<String> existEntry, Map<String, Object> insertMap) {
        for (DynamicProperty property : properties) {
            if (property instanceof DynamicCollectionProperty) {
                existEntry.add(property.getName());
            }
        }
        for (Map.Entry<String, String> text : textOcrEntries) {
            DynamicProperty property = properties.get(text.getKey());
            if (property != null && !(property instanceof DynamicCollectionProperty)) {
                model.setValue(text.getKey(), text.getValue());
                insertMap.put(text.getKey(), text.getValue());
            }
        }
    }

    /**
     * 表格导入: for each table whose key is an entry in existEntry, one row is appended to that entry
     * per table row, with each cell whose key is a field of the entry.
     */
    public static void tableInsert(IDataModel model, DataEntityPropertyCollection properties,
            Map<String, List<Map<String, String>>> tablesOcr, List<String> existEntry, Map<String, Object> insertMap) {
        for (Map.Entry<String, List<Map<String, String>>> table : tablesOcr.entrySet()) {
            if (!existEntry.contains(table.getKey())) {
                continue;
            }
            DataEntityPropertyCollection fields = ((DynamicCollectionProperty) properties.get(table.getKey()))
                    .getDynamicCollectionItemPropertyType().getProperties();
            DynamicObjectCollection entryRows = model.getEntryEntity(table.getKey());
            for (Map<String, String> cells : table.getValue()) {
                DynamicObject row = entryRows.addNew();
                cells.forEach((key, value) -> {
                    if (fields.containsKey(key)) {
                        row.set(key, value);
                    }
                });
            }
        }
    }
}
