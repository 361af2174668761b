package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the platform's query service, over the same rows as BusinessDataServiceHelper.
 */
public class QueryServiceHelper {
    /**
     * This stub ignores selectFields, whereas the platform returns only the fields selected.
     */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        return BusinessDataServiceHelper.query(entityName, filters).stream().findFirst().orElse(null);
    }

    public static boolean exists(String entityName, Object pkValue) {
        return exists(entityName, new QFilter[]{new QFilter("id", "=", pkValue)});
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !BusinessDataServiceHelper.query(entityName, filters).isEmpty();
    }
}
