package kd.bos.dataentity.metadata.dynamicobject;

/**
 * Stand-in for the platform's entry property: a named collection of rows of one type.
 */
public class DynamicCollectionProperty extends DynamicProperty {
    private final DynamicObjectType itemType;

    public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
        super(name);
        this.itemType = itemType;
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }
}
