/*
 * Validates a coupon code against a basket and, when it is accepted, creates a coupon line item
 * for it in that basket. execute reads the basket and the code from the pipeline dictionary, looks
 * up the coupon through CouponMgr, validates it, and then has PromotionLineItemMgr create the line
 * item. A rejection is reported as an error Status whose code capi2api takes from statusCodeMap. A
 * missing input, an unmappable status or a failed line item creation throws instead.
 */
package com.dralelor.pipelet.campaign;

import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.transaction.coupon.Coupon;
import com.dralelor.component.transaction.coupon.CouponCodeStatus;
import com.dralelor.component.transaction.coupon.CouponMgr;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class AddCouponToBasket extends Pipelet {

    //input parameter
    public static final String DN_COUPON_CODE = "CouponCode";

    /**
     * The current basket is passed in here.
     */
    public static final String DN_BASKET = "Basket";

    //output parameter
    public static final String DN_COUPON_LINE_ITEM = "CouponLineItem";

    /**
     * Output status: Status.OK on success, otherwise new Status(Status.ERROR, CODE)
     * with the mapped API status code.
     */
    public static final String DN_STATUS = "Status";
    
    /*
    * mapping of CAPI coupon code status to API status code
    */
    private static Map<CouponCodeStatus, String> statusCodeMap = new HashMap<CouponCodeStatus, String>();
    static {
        // Several CAPI statuses share one API code: for example, REDEMPTION_LIMIT_EXCEEDED and
        // NO_ACTIVE_PROMOTION both become "COUPON_NOT_REDEEMABLE". The map is filled once at class
        // load and is only read afterwards.
        statusCodeMap.put(CouponCodeStatus.COUPON_CODE_ALREADY_IN_BASKET, "COUPON_ALREADY_APPLIED");
        statusCodeMap.put(CouponCodeStatus.COUPON_ALREADY_IN_BASKET, "COUPON_ALREADY_APPLIED");
        statusCodeMap.put(CouponCodeStatus.COUPON_CODE_ALREADY_REDEEMED, "COUPON_ALREADY_REDEEMED");
        statusCodeMap.put(CouponCodeStatus.COUPON_UNKNOWN, "COUPON_UNKNOWN");
        statusCodeMap.put(CouponCodeStatus.COUPON_DISABLED, "COUPON_NOT_REDEEMABLE");
        statusCodeMap.put(CouponCodeStatus.COUPON_CODE_UNKNOWN, "COUPON_NOT_REDEEMABLE");
        statusCodeMap.put(CouponCodeStatus.REDEMPTION_LIMIT_EXCEEDED, "COUPON_NOT_REDEEMABLE");
        statusCodeMap.put(CouponCodeStatus.CUSTOMER_REDEMPTION_LIMIT_EXCEEDED, "COUPON_NOT_REDEEMABLE");
        statusCodeMap.put(CouponCodeStatus.TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED, "COUPON_NOT_REDEEMABLE");
        statusCodeMap.put(CouponCodeStatus.NO_ACTIVE_PROMOTION, "COUPON_NOT_REDEEMABLE");
    }

    @Autowired
    private CouponMgr couponMgr;

    @Autowired
    private PromotionLineItemMgr promotionLineItemMgr;

    /**
     * Returns PIPELET_NEXT with Status OK and the new line item. Returns PIPELET_ERROR with an
     * error Status when the coupon is unknown or rejected. Throws when an input is missing, a
     * status cannot be mapped, or no line item is created.
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {

        Basket basket = (Basket)dict.get(DN_BASKET);
        // A missing input throws rather than producing an error Status, so the pipeline's error
        // branch is not taken for it.
        if(basket == null) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_BASKET + "' not available in pipeline dictionary.");
        }

        String couponCode = (String)dict.get(DN_COUPON_CODE);
        if(couponCode == null) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_COUPON_CODE + "' not available in pipeline dictionary.");
        }

        Coupon coupon = couponMgr.getCouponByCouponCode(couponCode);
        if(coupon == null) {
            // An unknown code never reaches validation; it is reported like a COUPON_UNKNOWN
            // result, giving the API code "COUPON_UNKNOWN".
            dict.put(DN_STATUS, new Status(Status.ERROR, capi2api(CouponCodeStatus.COUPON_UNKNOWN)));
            return PIPELET_ERROR;
        }

        CouponCodeStatus status = couponMgr.validateCouponCode(couponCode, coupon, basket);
        // Only NO_APPLICABLE_PROMOTION lets the coupon through. Any other result becomes an error
        // Status, and capi2api throws if that result has no entry in statusCodeMap.
        if(status != CouponCodeStatus.NO_APPLICABLE_PROMOTION) {
            dict.put(DN_STATUS, new Status(Status.ERROR, capi2api(status)));
            return PIPELET_ERROR;
        }

        CouponLineItem cli = promotionLineItemMgr.createCouponLineItem(basket, coupon, couponCode);
        if(cli == null) {
            throw new PipeletExecutionException("Cannot create CouponLineItem.");
        }

        // The line item is written only on success; error paths set just the Status.
        dict.put(DN_STATUS, new Status(Status.OK));
        dict.put(DN_COUPON_LINE_ITEM, cli);

        return PIPELET_NEXT;
    }
    
    /*
     * maps a CAPI coupon code status to the API status code
     */
    private String capi2api(CouponCodeStatus capiCode) throws PipeletExecutionException {
        String apiCode = statusCodeMap.get(capiCode);
        // A status absent from statusCodeMap cannot be reported to the caller as an API code, so
        // the pipelet fails with an exception instead.
        if (apiCode == null) {
            throw new PipeletExecutionException("Cannot map CAPI status to API status.");
        }
        return apiCode;
    }
}
