// Stand-in for the platform's coupon manager: the data file's coupons (coupon.<id>.codes/enabled/limit/redeemed) and the validation of a code.
package com.dralelor.component.transaction.coupon;

import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.component.transaction.promotion.orderprocess.CouponLineItemPO;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;
import com.dralelor.kernel.SiteData;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("CouponMgr")
public class CouponMgr
{
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();

    @Autowired
    private PromotionLineItemMgr promotionLineItemMgr;

    public CouponMgr()
    {
        for (String id : SiteData.ids("coupon"))
        {
            String key = "coupon." + id;
            coupons.put(id, new Coupon(id, new HashSet<>(SiteData.list(key + ".codes")), !"false".equals(SiteData.get(key + ".enabled")),
                            Integer.parseInt(SiteData.get(key + ".limit", "" + Integer.MAX_VALUE)), new HashSet<>(SiteData.list(key + ".redeemed"))));
        }
    }

    public Coupon getCoupon(String id)
    {
        return coupons.get(id);
    }

    /** The coupon owning the code, or null. */
    public Coupon getCouponByCouponCode(String code)
    {
        return coupons.values().stream().filter(c -> c.getCodes().contains(code)).findFirst().orElse(null);
    }

    /** NO_APPLICABLE_PROMOTION is what the callers take as "may be added". */
    public CouponCodeStatus validateCouponCode(String code, Coupon coupon, LineItemCtnr ctnr)
    {
        for (CouponLineItem item : promotionLineItemMgr.getCouponLineItems(ctnr))
        {
            CouponLineItemPO cli = (CouponLineItemPO)item;
            if (cli.getCouponCode().equals(code))
            {
                return CouponCodeStatus.COUPON_CODE_ALREADY_IN_BASKET;
            }
            if (cli.getCoupon() == coupon)
            {
                return CouponCodeStatus.COUPON_ALREADY_IN_BASKET;
            }
        }
        if (!coupon.isEnabled())
        {
            return CouponCodeStatus.COUPON_DISABLED;
        }
        if (coupon.getRedeemedCodes().contains(code))
        {
            return CouponCodeStatus.COUPON_CODE_ALREADY_REDEEMED;
        }
        if (coupon.getRedeemedCodes().size() >= coupon.getRedemptionLimit())
        {
            return CouponCodeStatus.REDEMPTION_LIMIT_EXCEEDED;
        }
        if (new PromotionEngine().getActiveCouponCodePromotionAssignment(code) == null)
        {
            return CouponCodeStatus.NO_ACTIVE_PROMOTION;
        }
        return CouponCodeStatus.NO_APPLICABLE_PROMOTION;
    }
}
