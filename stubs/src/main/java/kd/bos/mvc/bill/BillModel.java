package kd.bos.mvc.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;

/**
 * Stand-in for the platform's bill model over one bill in memory.
 */
public class BillModel implements IDataModel {
    private final DynamicObject bill;

    public BillModel(DynamicObject bill) {
        this.bill = bill;
    }

    @Override
    public Object getValue(String key) {
        return bill.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        // The value is stored as given, while the platform's model also converts it and fires
        // property-change events.
        bill.set(key, value);
    }

    @Override
    public DynamicObject getDataEntity() {
        return bill;
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return bill.getDynamicObjectCollection(entryKey);
    }
}
