// Stand-in for the platform's product line item: a product and its quantity in a basket or an order (an order's items are also order line items).
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderLineItem;
import com.dralelor.beehive.foundation.quantity.Money;

import java.math.BigDecimal;

public interface ProductLineItem extends LineItem, OrderLineItem
{
    Object getProductListItem();

    boolean isBonusProductLineItem();

    String getProductID();

    BigDecimal getQuantityValue();

    Money getBasePrice();
}
