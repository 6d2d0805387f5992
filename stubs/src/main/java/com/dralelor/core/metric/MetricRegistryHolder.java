// Stand-in for the platform's process-wide metric registry.
package com.dralelor.core.metric;

import com.codahale.metrics.MetricRegistry;

public final class MetricRegistryHolder
{
    private static final MetricRegistry REGISTRY = new MetricRegistry();

    private MetricRegistryHolder()
    {
    }

    public static MetricRegistry getRegistry()
    {
        return REGISTRY;
    }
}
