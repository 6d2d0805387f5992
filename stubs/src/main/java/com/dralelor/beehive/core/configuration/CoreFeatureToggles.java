// Stand-in for the platform's core feature toggles (preference.CoreFeatureToggles.<name>=true|false).
package com.dralelor.beehive.core.configuration;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component
public class CoreFeatureToggles
{
    public boolean isWorkflowScheduleInstanceQueryReplacementEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("preference.CoreFeatureToggles.workflowScheduleInstanceQueryReplacement"));
    }
}
