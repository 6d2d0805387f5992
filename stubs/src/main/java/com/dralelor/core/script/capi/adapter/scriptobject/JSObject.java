// Stand-in for the platform's script object: named properties kept in a map.
package com.dralelor.core.script.capi.adapter.scriptobject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject implements JSMirror
{
    private final Map<String, Object> properties;

    public JSObject()
    {
        this(new LinkedHashMap<>());
    }

    public JSObject(Map<String, Object> properties)
    {
        this.properties = properties;
    }

    public Map<String, Object> getStringMap()
    {
        return properties;
    }

    public void put(String name, Object value)
    {
        properties.put(name, value);
    }

    @Override
    public String toString()
    {
        return properties.toString();
    }
}
