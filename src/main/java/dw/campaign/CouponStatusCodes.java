package dw.campaign;

/**
 * Status codes of a coupon code that cannot be added to a basket; each value is the constant's own name.
 */
public final class CouponStatusCodes
{
    public static final String COUPON_CODE_ALREADY_IN_BASKET = "COUPON_CODE_ALREADY_IN_BASKET";
    public static final String COUPON_ALREADY_IN_BASKET = "COUPON_ALREADY_IN_BASKET";
    public static final String COUPON_CODE_ALREADY_REDEEMED = "COUPON_CODE_ALREADY_REDEEMED";
    public static final String COUPON_CODE_UNKNOWN = "COUPON_CODE_UNKNOWN";
    public static final String COUPON_DISABLED = "COUPON_DISABLED";
    public static final String REDEMPTION_LIMIT_EXCEEDED = "REDEMPTION_LIMIT_EXCEEDED";
    public static final String CUSTOMER_REDEMPTION_LIMIT_EXCEEDED = "CUSTOMER_REDEMPTION_LIMIT_EXCEEDED";
    public static final String TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED = "TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED";
    public static final String NO_ACTIVE_PROMOTION = "NO_ACTIVE_PROMOTION";

    private CouponStatusCodes()
    {
    }
}
