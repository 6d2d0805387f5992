// Stand-in for the platform's line item: the common type of the items of a basket or an order.
package com.dralelor.beehive.bts.capi.orderprocess;

public interface LineItem
{
}
