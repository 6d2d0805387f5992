// Stand-in for the platform's persistent job configuration: the description that job steps append to.
package com.dralelor.beehive.core.internal.job;

import com.dralelor.beehive.core.capi.job.JobConfiguration;

public class JobConfigurationPO implements JobConfiguration
{
    private final String id;
    private String description;

    public JobConfigurationPO(String id, String description)
    {
        this.id = id;
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        return "JobConfiguration[" + id + ": " + description + "]";
    }
}
