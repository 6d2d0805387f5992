// Stand-in for the platform's copy machine that turns an order into the order center's transfer object.
package com.dralelor.component.oms.orderinjection;

import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.oms.client.salesorder.injection.OrderXO;

public class ExportToOrderCenterCopyMachine
{
    public OrderXO copy(Order order)
    {
        OrderXO xo = new OrderXO();
        xo.orderNo = order.getDocumentNo();
        xo.customerNo = order.getCustomer() == null ? null : order.getCustomer().getProfile().getCustomerNo();
        for (OrderStatus status : OrderStatus.values())
        {
            if (status.getStatus() == order.getStatus())
            {
                xo.status = status.name();
            }
        }
        for (ProductLineItem item : order.getProductLineItems())
        {
            xo.items.merge(item.getProductID(), item.getQuantityValue().intValue(), Integer::sum);
        }
        return xo;
    }
}
