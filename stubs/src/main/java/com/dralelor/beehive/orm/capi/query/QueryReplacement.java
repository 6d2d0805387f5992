// Stand-in for the platform's query replacement: SQL with its bind arguments.
package com.dralelor.beehive.orm.capi.query;

public class QueryReplacement
{
    private final String sql;
    private final Object[] args;

    public QueryReplacement(String sql, Object[] args)
    {
        this.sql = sql;
        this.args = args;
    }

    public String getSql()
    {
        return sql;
    }

    public Object[] getArgs()
    {
        return args;
    }
}
