// Stand-in for the platform's performance sensor: records the timings added to it.
package com.dralelor.beehive.core.internal.performance;

import java.util.ArrayList;
import java.util.List;

public class PerformanceSensor
{
    private final List<String> values = new ArrayList<>();

    public void addValue(String requestID, long startMillis, long endMillis)
    {
        values.add(requestID + ":" + (endMillis - startMillis));
    }

    /** The timings as "requestID:millis". */
    public List<String> getValues()
    {
        return values;
    }
}
