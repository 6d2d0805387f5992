// Stand-in for the platform's coupon code status: the outcome of validating a code against a container.
package com.dralelor.component.transaction.coupon;

public enum CouponCodeStatus
{
    COUPON_CODE_ALREADY_IN_BASKET, COUPON_ALREADY_IN_BASKET, COUPON_CODE_ALREADY_REDEEMED, COUPON_UNKNOWN, COUPON_DISABLED,
    COUPON_CODE_UNKNOWN, REDEMPTION_LIMIT_EXCEEDED, CUSTOMER_REDEMPTION_LIMIT_EXCEEDED, TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED,
    NO_ACTIVE_PROMOTION, NO_APPLICABLE_PROMOTION
}
