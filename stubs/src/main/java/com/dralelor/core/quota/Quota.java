// Stand-in for the platform's quotas: named limits from the data file (quota.<name>=<limit>; absent = no limit).
package com.dralelor.core.quota;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dralelor.kernel.SiteData;

public class Quota
{
    private static final Map<String, Quota> QUOTAS = new ConcurrentHashMap<>();

    private final String name;
    private Integer limit;

    private Quota(String name)
    {
        this.name = name;
    }

    public static Quota get(String name)
    {
        return QUOTAS.computeIfAbsent(name, Quota::new);
    }

    /** The limit; read from the data file on first use unless set. */
    private synchronized int getLimit()
    {
        if (limit == null)
        {
            limit = Integer.valueOf(SiteData.get("quota." + name, String.valueOf(Integer.MAX_VALUE)));
        }
        return limit;
    }

    public synchronized void setLimit(int limit)
    {
        this.limit = limit;
    }

    public void check(int value)
    {
        if (value > getLimit())
        {
            throw new QuotaExceededException("Quota " + name + " exceeded: " + value + " > " + getLimit());
        }
    }
}
