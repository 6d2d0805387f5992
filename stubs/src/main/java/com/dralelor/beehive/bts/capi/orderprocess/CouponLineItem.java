// Stand-in for the platform's coupon line item: a coupon code applied to a basket.
package com.dralelor.beehive.bts.capi.orderprocess;

public interface CouponLineItem
{
}
