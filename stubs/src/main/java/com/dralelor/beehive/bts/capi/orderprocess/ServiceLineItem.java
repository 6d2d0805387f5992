// Stand-in for the platform's service line item: a named charge of a shipment, such as its shipping cost.
package com.dralelor.beehive.bts.capi.orderprocess;

public interface ServiceLineItem extends LineItem
{
    String getName();

    void setLineItemGroup(LineItemGroup group);
}
