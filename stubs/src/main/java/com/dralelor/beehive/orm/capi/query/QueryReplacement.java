// Stand-in for the platform's query replacement: SQL with its bind arguments, which the stand-ins never run.
package com.dralelor.beehive.orm.capi.query;

public class QueryReplacement
{
    public QueryReplacement(String sql, Object[] args)
    {
    }
}
