// Stand-in for the platform's order initializers: say where an order's creation context comes from (the stand-in needs none).
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.internal.orderprocess.OrderInitializer;

public final class OrderInitializers
{
    private static final OrderInitializer INITIALIZER = new OrderInitializer()
    {
    };

    private OrderInitializers()
    {
    }

    public static OrderInitializer fromSession()
    {
        return INITIALIZER;
    }

    public static OrderInitializer byRequest()
    {
        return INITIALIZER;
    }
}
