// Stand-in for the platform's quotas: named limits from the data file (quota.<name>=<limit>; absent = no limit).
package com.dralelor.core.quota;

import com.dralelor.kernel.SiteData;

public class Quota
{
    private final String name;

    private Quota(String name)
    {
        this.name = name;
    }

    public static Quota get(String name)
    {
        return new Quota(name);
    }

    public void check(int value)
    {
        String limit = SiteData.get("quota." + name);
        if (limit != null && value > Integer.parseInt(limit))
        {
            throw new QuotaExceededException("Quota " + name + " exceeded: " + value + " > " + limit);
        }
    }
}
