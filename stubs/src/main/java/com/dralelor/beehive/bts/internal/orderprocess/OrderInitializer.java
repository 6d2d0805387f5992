// Stand-in for the platform's order initializer: the context an order is created in.
package com.dralelor.beehive.bts.internal.orderprocess;

public interface OrderInitializer
{
}
