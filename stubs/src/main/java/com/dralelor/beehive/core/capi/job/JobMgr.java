// Stand-in for the platform's job manager: the schedules of the organization domain from the data file (job.<id>.*); a run records itself and succeeds unless the data file says it fails.
package com.dralelor.beehive.core.capi.job;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.kernel.SiteData;

@Component("JobMgr")
public class JobMgr
{
    private final Map<List<Object>, Schedule> schedules = new LinkedHashMap<>();

    public JobMgr()
    {
        Domain organization = DomainProvider.getInstance().getOrganizationDomain();
        for (String id : SiteData.ids("job"))
        {
            schedules.put(List.of(organization, id), new Schedule(id));
        }
        SiteData.kind("Schedule", id -> getScheduleByID(organization, id));
    }

    public Schedule getScheduleByID(Domain domain, String scheduleID)
    {
        return schedules.get(List.of(domain, scheduleID));
    }

    /** Runs the schedule now; true when the run succeeded. */
    public boolean executeSchedule(Schedule schedule)
    {
        schedule.runCount++;
        return !Boolean.parseBoolean(SiteData.get("job." + schedule.getID() + ".fails", "false"));
    }
}
