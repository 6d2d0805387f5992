// Stand-in for the platform's object-relational context: the stand-ins run no SQL, so query replacements change nothing.
package com.dralelor.beehive.orm.capi.engine;

import com.dralelor.beehive.orm.capi.query.QueryReplacement;

public class ORMContext
{
    public void addQueryReplacement(String sql, QueryReplacement replacement)
    {
    }

    public void removeQueryReplacement(String sql)
    {
    }
}
