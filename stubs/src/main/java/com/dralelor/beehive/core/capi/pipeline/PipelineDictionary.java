// Stand-in for the platform's pipeline dictionary: the named values a pipeline passes between its nodes.
package com.dralelor.beehive.core.capi.pipeline;

public interface PipelineDictionary
{
    Object get(String key);

    Object uncheckedGet(String key);

    void put(String key, Object value);

    void remove(String key);
}
