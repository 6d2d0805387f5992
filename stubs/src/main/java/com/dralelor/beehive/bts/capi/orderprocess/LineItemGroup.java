// Stand-in for the platform's line item group: a shipment of a basket or an order.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition;
import com.dralelor.beehive.foundation.quantity.Money;

import java.util.Collection;
import java.util.Iterator;

public interface LineItemGroup
{
    String getId();

    String getDocumentNo();

    String getTrackingNumber();

    void setTrackingNumber(String trackingNumber);

    Money getNetPrice();

    Money getTax();

    Money getGrossPrice();

    Money getSubtotalNetPrice();

    Money getSubtotalAfterDiscountsNetPrice();

    Money getSubtotalTax();

    Money getSubtotalAfterDiscountsTax();

    Money getSubtotalGrossPrice();

    Money getSubtotalAfterDiscountsGrossPrice();

    Money getShippingNetPrice();

    Money getShippingAfterDiscountsNetPrice();

    Money getShippingTax();

    Money getShippingAfterDiscountsTax();

    Money getShippingGrossPrice();

    Money getShippingAfterDiscountsGrossPrice();

    Money getMerchandizeTotalAfterOrderDiscounts(boolean prorated);

    Iterator<?> createLineItemsIterator();

    Iterator<?> createIndependentProductLineItemsOrderedByPositionIterator();

    Iterator<?> createGiftCertificateLineItemsIterator();

    Iterator<?> createShippingPriceAdjustmentsIterator();

    Iterator<?> createServiceLineItemsIterator();

    Collection<ProductLineItem> getProductLineItems();

    Collection<?> getGiftCertificateLineItems();

    ServiceLineItem findInServiceLineItemsByName(String name);

    LineItemCtnr getLineItemCtnr();

    int getShippingStatus();

    void setShippingStatus(int status);

    ObjectTypeDefinition getObjectTypeDefinition();

    StaticAddress getShipToAddress();

    void setShipToAddress(StaticAddress address);

    String getShippingMethodID();

    ShippingMethod getShippingMethod();

    void setShippingMethod(ShippingMethod method);

    boolean isGift();

    void setGift(boolean gift);

    String getGiftMessage();

    void setGiftMessage(String message);
}
