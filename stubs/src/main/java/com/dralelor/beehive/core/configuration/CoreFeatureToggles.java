// Stand-in for the platform's core feature toggles (preference.CoreFeatureToggles.<name>=true|false; settable).
package com.dralelor.beehive.core.configuration;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component
public class CoreFeatureToggles
{
    private boolean workflowScheduleInstanceQueryReplacementEnabled =
        Boolean.parseBoolean(SiteData.get("preference.CoreFeatureToggles.workflowScheduleInstanceQueryReplacement"));

    public boolean isWorkflowScheduleInstanceQueryReplacementEnabled()
    {
        return workflowScheduleInstanceQueryReplacementEnabled;
    }

    public void setWorkflowScheduleInstanceQueryReplacementEnabled(boolean enabled)
    {
        workflowScheduleInstanceQueryReplacementEnabled = enabled;
    }
}
