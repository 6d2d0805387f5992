// Stand-in for the platform's object-relational context: the query replacements in force.
package com.dralelor.beehive.orm.capi.engine;

import java.util.LinkedHashMap;
import java.util.Map;

import com.dralelor.beehive.orm.capi.query.QueryReplacement;

public class ORMContext
{
    private final Map<String, QueryReplacement> queryReplacements = new LinkedHashMap<>();

    public void addQueryReplacement(String sql, QueryReplacement replacement)
    {
        queryReplacements.put(sql, replacement);
    }

    public void removeQueryReplacement(String sql)
    {
        queryReplacements.remove(sql);
    }

    public Map<String, QueryReplacement> getQueryReplacements()
    {
        return queryReplacements;
    }
}
