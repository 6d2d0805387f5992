// Stand-in for the platform's order line item: the order-side state of an item (status, amounts, linked fulfilment items).
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.foundation.quantity.SettledAmounts;

import java.util.Collection;
import java.util.Map;

public interface OrderLineItem extends SettledAmounts
{
    Object getStatus();

    void setStatus(OrderItemStatus status);

    OrderItemType getOrderItemType();

    String getItemID();

    Quantity getReturnedQuantity();

    Money getAppeasedAmount();

    Map<String, Object> getShippingOrderItems();

    Map<String, Object> getInvoiceItems();

    Map<String, Object> getReturnCaseItems();

    Collection<Object> getShippingOrderItemsNotCancelled();

    Collection<OrderLineItem> getSplitItems();

    Object getShippingOrderItem();

    OrderLineItem getSplitSourceItem();

    Order getLineItemCtnr();
}
