// Stand-in for the platform's listener told the result of the shipping order creation of each order.
package com.dralelor.component.oms.shipping;

public interface ShippingOrderCreationListener
{
    void notify(ShippingOrderCreationResult result);
}
