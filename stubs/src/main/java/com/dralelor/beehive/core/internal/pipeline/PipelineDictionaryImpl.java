// Stand-in for the platform's pipeline dictionary implementation: an ordered map that allows null values.
package com.dralelor.beehive.core.internal.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

public class PipelineDictionaryImpl implements PipelineDictionary
{
    private final Map<String, Object> values = new LinkedHashMap<>();

    public PipelineDictionaryImpl()
    {
    }

    @Override
    public Object get(String key)
    {
        return values.get(key);
    }

    @Override
    public Object uncheckedGet(String key)
    {
        return values.get(key);
    }

    @Override
    public void put(String key, Object value)
    {
        values.put(key, value);
    }

    @Override
    public void remove(String key)
    {
        values.remove(key);
    }

    public Map<String, Object> asMap()
    {
        return values;
    }

    @Override
    public String toString()
    {
        return "PipelineDictionary" + values.keySet();
    }
}
