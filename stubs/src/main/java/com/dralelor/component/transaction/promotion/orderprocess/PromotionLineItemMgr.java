// Stand-in for the platform's promotion line item manager: the coupon line items and price adjustments of each container, kept in memory.
package com.dralelor.component.transaction.promotion.orderprocess;

import com.dralelor.api.util.LoggingHelper;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.component.transaction.coupon.Coupon;
import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("PromotionLineItemMgr")
public class PromotionLineItemMgr
{
    private final Map<LineItemCtnr, List<CouponLineItem>> couponLineItems = new IdentityHashMap<>();
    private final Map<LineItemCtnr, List<PriceAdjustment>> priceAdjustments = new IdentityHashMap<>();

    public CouponLineItem createCouponLineItem(LineItemCtnr ctnr, Coupon coupon, String code)
    {
        CouponLineItem item = new CouponLineItemPO(ctnr, coupon, code);
        couponLineItems.computeIfAbsent(ctnr, c -> new ArrayList<>()).add(item);
        return item;
    }

    public void removeCouponLineItem(CouponLineItem item)
    {
        couponLineItems.getOrDefault(((CouponLineItemPO)item).getLineItemCtnr(), new ArrayList<>()).remove(item);
    }

    /** A snapshot of the container's coupon line items. */
    public List<CouponLineItem> getCouponLineItems(LineItemCtnr ctnr)
    {
        return new ArrayList<>(couponLineItems.getOrDefault(ctnr, List.of()));
    }

    public PriceAdjustment createAdhocShipmentPriceAdjustment(LineItemGroup shipment, String promotionID)
    {
        PriceAdjustment adjustment = new PriceAdjustment(shipment.getLineItemCtnr(), promotionID, null, null, shipment, true);
        priceAdjustments.computeIfAbsent(shipment.getLineItemCtnr(), c -> new ArrayList<>()).add(adjustment);
        return adjustment;
    }

    public void removePriceAdjustment(PriceAdjustment adjustment)
    {
        LoggingHelper.markRemoved(adjustment);
        priceAdjustments.getOrDefault(adjustment.getLineItemCtnr(), new ArrayList<>()).remove(adjustment);
    }

    /** A snapshot of the container's price adjustments. */
    public List<PriceAdjustment> getPriceAdjustments(LineItemCtnr ctnr)
    {
        return new ArrayList<>(priceAdjustments.getOrDefault(ctnr, List.of()));
    }

    public List<PriceAdjustment> getShippingPriceAdjustments(LineItemGroup shipment)
    {
        return getPriceAdjustments(shipment.getLineItemCtnr()).stream().filter(a -> a.getLineItemGroup() == shipment).toList();
    }

    /** Replaces the container's promotion-based adjustments of the given classes (ad hoc ones stay). */
    public void replacePromotionPriceAdjustments(LineItemCtnr ctnr, Set<PromotionClass> classes, Collection<PriceAdjustment> adjustments)
    {
        getPriceAdjustments(ctnr).stream().filter(a -> !a.isAdhoc() && classes.contains(a.getPromotionClass())).forEach(this::removePriceAdjustment);
        priceAdjustments.computeIfAbsent(ctnr, c -> new ArrayList<>()).addAll(adjustments);
    }
}
