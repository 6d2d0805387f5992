// Stand-in for the platform's custom object: type, key and custom attributes, kept in memory by domain.
package com.dralelor.beehive.core.capi.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomObject
{
    private final String typeID;
    private final Object key;
    private final Map<String, Object> custom = new LinkedHashMap<>();

    public CustomObject(String typeID, Object key)
    {
        this.typeID = typeID;
        this.key = key;
    }

    public Object getKey()
    {
        return key;
    }

    public void setAttribute(String name, Object value)
    {
        custom.put(name, value);
    }

    /** A query attribute: "key" or "custom.<name>". */
    Object queryAttribute(String attribute)
    {
        if (attribute.startsWith("custom."))
        {
            return custom.get(attribute.substring("custom.".length()));
        }
        if (attribute.equals("key"))
        {
            return key;
        }
        throw new IllegalArgumentException("no attribute " + attribute + " on custom objects");
    }

    @Override
    public String toString()
    {
        return typeID + "[" + key + "]" + custom;
    }
}
