// Stand-in for the platform's object type definition: ID, storage scope and key type of a type in the data file (objecttype.<id>.*).
package com.dralelor.beehive.core.capi.domain.meta;

import com.dralelor.kernel.SiteData;

public class ObjectTypeDefinition
{
    private final String id;

    public ObjectTypeDefinition(String id)
    {
        this.id = id;
    }

    /** 1 = kept in the organization, else per site. */
    public int getStorageScope()
    {
        return Integer.parseInt(SiteData.get("objecttype." + id + ".scope", "0"));
    }

    /** "String" or "Number": the type of a custom object's key. */
    public String getKeyType()
    {
        return SiteData.get("objecttype." + id + ".key", "String");
    }

    public ObjectAttributeDefinition getInternalAttributeDefinition(String name)
    {
        return new ObjectAttributeDefinition(id, name);
    }

    @Override
    public String toString()
    {
        return id;
    }
}
