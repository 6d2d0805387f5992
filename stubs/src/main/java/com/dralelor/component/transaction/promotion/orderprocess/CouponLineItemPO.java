// Stand-in for the platform's coupon line item: a coupon code added to a container.
package com.dralelor.component.transaction.promotion.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.component.transaction.coupon.Coupon;

public class CouponLineItemPO implements CouponLineItem
{
    private final LineItemCtnr lineItemCtnr;
    private final Coupon coupon;
    private final String couponCode;

    public CouponLineItemPO(LineItemCtnr lineItemCtnr, Coupon coupon, String couponCode)
    {
        this.lineItemCtnr = lineItemCtnr;
        this.coupon = coupon;
        this.couponCode = couponCode;
    }

    public LineItemCtnr getLineItemCtnr()
    {
        return lineItemCtnr;
    }

    public Coupon getCoupon()
    {
        return coupon;
    }

    public String getCouponCode()
    {
        return couponCode;
    }

    @Override
    public String toString()
    {
        return "CouponLineItem " + couponCode;
    }
}
