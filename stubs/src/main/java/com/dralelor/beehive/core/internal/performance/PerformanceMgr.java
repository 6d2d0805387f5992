// Stand-in for the platform's performance manager: a settable profiling mode (preference.ProfilingMode) and sensors by key.
package com.dralelor.beehive.core.internal.performance;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component("PerformanceMgr")
public class PerformanceMgr
{
    private int profilingMode = Integer.parseInt(SiteData.get("preference.ProfilingMode", "0"));
    private final Map<String, PerformanceSensor> sensors = new LinkedHashMap<>();

    public boolean isProfilingMode(int mode)
    {
        return profilingMode == mode;
    }

    public void setProfilingMode(int mode)
    {
        profilingMode = mode;
    }

    public synchronized PerformanceSensor getPerformanceSensor(String domainName, String context, String pipelineName, String trigger, String type,
        String identifier)
    {
        return sensors.computeIfAbsent(String.join("/", domainName, context, pipelineName, trigger, type, identifier), k -> new PerformanceSensor());
    }

    /** The sensors by "domain/context/pipeline/trigger/type/identifier". */
    public Map<String, PerformanceSensor> getSensors()
    {
        return sensors;
    }
}
