// Stand-in for the platform's script conversion helper: turns script values into java values.
package com.dralelor.core.script.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.dralelor.core.script.capi.adapter.Adapter;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

public final class ScriptUtil
{
    private ScriptUtil()
    {
    }

    /**
     * Adapters give their platform object, script objects a java map of converted values; anything
     * else is already java.
     */
    public static Object toJava(Object o)
    {
        if (o instanceof Adapter)
        {
            return ((Adapter<?>) o).__unwrap();
        }
        if (o instanceof JSObject)
        {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((JSObject) o).getStringMap().entrySet())
            {
                map.put(e.getKey(), toJava(e.getValue()));
            }
            return map;
        }
        return o;
    }
}
