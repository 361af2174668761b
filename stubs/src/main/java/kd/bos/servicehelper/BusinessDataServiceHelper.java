package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.query.QFilter;

import standin.Settings;

/**
 * Stand-in for the platform's data service, over the rows by entity in the settings.
 */
public class BusinessDataServiceHelper {
    /**
     * This stub ignores selectFields and returns every field of each matching row, whereas the
     * platform loads only the fields named.
     */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, filters).toArray(new DynamicObject[0]);
    }

    static List<DynamicObject> query(String entityName, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        JSONArray data = Settings.SETTINGS.getJSONObject("rows").getJSONArray(entityName);
        for (int i = 0; data != null && i < data.size(); i++) {
            DynamicObject row = newDynamicObject(data.getJSONObject(i));
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Makes an entity of the values given: a list of maps is an entry whose fields are the keys of
     * its rows, anything else a field.
     */
    @SuppressWarnings("unchecked")
    public static DynamicObject newDynamicObject(Map<String, Object> values) {
        DynamicObjectType type = new DynamicObjectType();
        DynamicObject entity = new DynamicObject(type);
        values.forEach((key, value) -> {
            if (!(value instanceof List)) {
                type.getProperties().add(new DynamicProperty(key));
                entity.set(key, value);
                return;
            }
            DynamicObjectType rowType = new DynamicObjectType();
            List<Map<String, Object>> rows = (List<Map<String, Object>>) value;
            rows.forEach(row -> row.keySet().stream().filter(field -> !rowType.getProperties().containsKey(field))
                    .forEach(field -> rowType.getProperties().add(new DynamicProperty(field))));
            type.getProperties().add(new DynamicCollectionProperty(key, rowType));
            DynamicObjectCollection entry = new DynamicObjectCollection(rowType);
            rows.forEach(row -> row.forEach(entry.addNew()::set));
            entity.set(key, entry);
        });
        return entity;
    }
}
