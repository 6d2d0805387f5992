// Stand-in for the platform's address copy held by a basket or an order.
package com.dralelor.beehive.bts.capi.orderprocess;

public interface StaticAddress
{
}
