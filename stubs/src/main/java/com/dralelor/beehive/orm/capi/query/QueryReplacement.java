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

    @Override
    public String toString()
    {
        return sql + " " + java.util.Arrays.toString(args);
    }
}
