// Stand-in for the platform's order initializers: say where an order's creation context comes from.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.internal.orderprocess.OrderInitializer;

public final class OrderInitializers
{
    private static final OrderInitializer FROM_SESSION = new OrderInitializer()
    {
    };

    private static final OrderInitializer BY_REQUEST = new OrderInitializer()
    {
    };

    private OrderInitializers()
    {
    }

    public static OrderInitializer fromSession()
    {
        return FROM_SESSION;
    }

    public static OrderInitializer byRequest()
    {
        return BY_REQUEST;
    }
}
