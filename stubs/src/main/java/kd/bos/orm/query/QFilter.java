package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform's query filter. The plug-ins compare with "=" alone: a row matches
 * when the text of its value equals the text of the filter's.
 */
public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject row) {
        return String.valueOf(value).equals(String.valueOf(row.get(property)));
    }
}
