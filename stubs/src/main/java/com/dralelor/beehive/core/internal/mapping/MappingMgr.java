// Stand-in for the platform's mapping manager: named key/value mappings of the data file (mapping.<name>.<key1|key2>=col:value,...).
package com.dralelor.beehive.core.internal.mapping;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.internal.mapping.impl.MappingKey;
import com.dralelor.kernel.SiteData;

@Component("MappingMgr")
public class MappingMgr
{
    public MappingMgr()
    {
        SiteData.kind("MappingKey", id -> new dw.util.MappingKey(id.split("\\|")));
    }

    /** The rows of a mapping by their key string ("a|b"), each an ordered map of values; empty when the mapping is unknown. */
    public Map<String, Map<String, String>> getStringTupleMap(String name)
    {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        SiteData.under("mapping." + name).forEach((key, value) -> {
            Map<String, String> row = new LinkedHashMap<>();
            for (String pair : value.split(","))
            {
                String[] parts = pair.split(":", 2);
                row.put(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "");
            }
            rows.put(key, row);
        });
        return rows;
    }

    /** The values of the key's row, or null. */
    public Map<String, String> get(String mappingName, MappingKey key)
    {
        return getStringTupleMap(mappingName).get(key.toString());
    }

    /** The first value of the key's row, or null. */
    public String getFirst(String mappingName, MappingKey key)
    {
        Map<String, String> row = get(mappingName, key);
        return row == null || row.isEmpty() ? null : row.values().iterator().next();
    }

    public Collection<String> mappingNames()
    {
        return SiteData.ids("mapping");
    }
}
