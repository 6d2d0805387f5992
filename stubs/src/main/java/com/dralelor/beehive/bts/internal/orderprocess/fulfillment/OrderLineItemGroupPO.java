// Stand-in for the platform's shipment of an order: a copy of the basket's shipment.
package com.dralelor.beehive.bts.internal.orderprocess.fulfillment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketLineItemGroupPO;

public class OrderLineItemGroupPO extends BasketLineItemGroupPO
{
    public OrderLineItemGroupPO(String id, LineItemCtnr order)
    {
        super(id, order);
    }
}
