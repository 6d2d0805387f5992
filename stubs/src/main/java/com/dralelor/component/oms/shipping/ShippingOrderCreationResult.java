// Stand-in for the platform's result of creating the shipping orders of one order.
package com.dralelor.component.oms.shipping;

import java.util.ArrayList;
import java.util.List;

public class ShippingOrderCreationResult
{
    public String orderNo;
    public List<String> shippingOrderNumbers = new ArrayList<>();
    private final ShippingOrderCreationReason reason;

    public ShippingOrderCreationResult(String orderNo, ShippingOrderCreationReason reason, List<String> shippingOrderNumbers)
    {
        this.orderNo = orderNo;
        this.reason = reason;
        this.shippingOrderNumbers.addAll(shippingOrderNumbers);
    }

    public ShippingOrderCreationReason getReason()
    {
        return reason;
    }

    @Override
    public String toString()
    {
        return reason + " " + orderNo + " " + shippingOrderNumbers;
    }
}
