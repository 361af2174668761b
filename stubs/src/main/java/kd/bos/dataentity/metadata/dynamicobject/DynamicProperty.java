package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the platform's field property.
 */
public class DynamicProperty {
    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
