// Stand-in for the platform's price adjustment: a discount of a promotion on a product line item, a shipment or the whole container.
package com.dralelor.component.transaction.promotion.dao;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.component.transaction.promotion.PromotionClass;

public class PriceAdjustment
{
    private final LineItemCtnr lineItemCtnr;
    private final String promotionID;
    private final Money price;
    private final ProductLineItem lineItem;
    private final LineItemGroup lineItemGroup;
    private final boolean adhoc;

    public PriceAdjustment(LineItemCtnr lineItemCtnr, String promotionID, Money price, ProductLineItem lineItem, LineItemGroup lineItemGroup, boolean adhoc)
    {
        this.lineItemCtnr = lineItemCtnr;
        this.promotionID = promotionID;
        this.price = price;
        this.lineItem = lineItem;
        this.lineItemGroup = lineItemGroup;
        this.adhoc = adhoc;
    }

    public LineItemCtnr getLineItemCtnr()
    {
        return lineItemCtnr;
    }

    public String getPromotionID()
    {
        return promotionID;
    }

    /** The (negative) amount; null for an ad hoc adjustment that has no price yet. */
    public Money getPrice()
    {
        return price;
    }

    /** The discounted product line item, or null. */
    public ProductLineItem getLineItem()
    {
        return lineItem;
    }

    /** The discounted shipment, or null. */
    public LineItemGroup getLineItemGroup()
    {
        return lineItemGroup;
    }

    /** Product for a line item's adjustment, shipping for a shipment's, else order. */
    public PromotionClass getPromotionClass()
    {
        return lineItem != null ? PromotionClass.PRODUCT : lineItemGroup != null ? PromotionClass.SHIPPING : PromotionClass.ORDER;
    }

    public boolean isAdhoc()
    {
        return adhoc;
    }

    @Override
    public String toString()
    {
        return "PriceAdjustment " + promotionID + " " + price;
    }
}
