// Stand-in for the platform's job schedule: a schedule of the data file (job.<id>.*) with its enabled flag and the runs it had.
package com.dralelor.beehive.core.capi.job;

import com.dralelor.kernel.SiteData;

public class Schedule
{
    private final String id;
    int runCount;

    public Schedule(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    public boolean isEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("job." + id + ".enabled", "true"));
    }

    /** How many times the schedule was run. */
    public int getRunCount()
    {
        return runCount;
    }

    @Override
    public String toString()
    {
        return "Schedule[" + id + ", runs " + runCount + "]";
    }
}
