package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.transaction.coupon.Coupon;
import com.dralelor.component.transaction.coupon.CouponCodeStatus;
import com.dralelor.component.transaction.coupon.CouponMgr;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;

import dw.campaign.CouponStatusCodes;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Validates a coupon code against a basket and adds a coupon line item. Invalid codes take the
 * error link with a Status; missing inputs or an unmappable status throw.
 */
public class AddCouponToBasket2 extends Pipelet {
	
	/**
	 * The input parameter holding the basket to add the coupon to.
	 */
	public static final String DN_BASKET = "Basket";

	/**
	 * The input parameter holding the coupon code value.
	 */
	public static final String DN_COUPON_CODE = "CouponCode";

	/**
	 * The output parameter holding the created coupon line item.
	 */
	public static final String DN_COUPON_LINE_ITEM = "CouponLineItem";

	/**
	 * The output parameter holding the status object.
	 */
	public static final String DN_STATUS = "Status";

	/**
	 * Mapping from CouponCodeStatus codes to API status codes
	 */
	private static Map<CouponCodeStatus, String> statusCodeMap = new HashMap<CouponCodeStatus, String>();

	@Autowired private CouponMgr couponMgr;
	@Autowired private PromotionLineItemMgr promotionLineItemMgr;

	static {
		// Any CouponCodeStatus not listed here makes capi2api throw instead of returning an error
		// status. COUPON_UNKNOWN and COUPON_CODE_UNKNOWN both map to COUPON_CODE_UNKNOWN.
		statusCodeMap.put(CouponCodeStatus.COUPON_CODE_ALREADY_IN_BASKET, CouponStatusCodes.COUPON_CODE_ALREADY_IN_BASKET);
		statusCodeMap.put(CouponCodeStatus.COUPON_ALREADY_IN_BASKET, CouponStatusCodes.COUPON_ALREADY_IN_BASKET);
		statusCodeMap.put(CouponCodeStatus.COUPON_CODE_ALREADY_REDEEMED, CouponStatusCodes.COUPON_CODE_ALREADY_REDEEMED);
		statusCodeMap.put(CouponCodeStatus.COUPON_UNKNOWN, CouponStatusCodes.COUPON_CODE_UNKNOWN);
		statusCodeMap.put(CouponCodeStatus.COUPON_DISABLED, CouponStatusCodes.COUPON_DISABLED);
		statusCodeMap.put(CouponCodeStatus.COUPON_CODE_UNKNOWN, CouponStatusCodes.COUPON_CODE_UNKNOWN);
		statusCodeMap.put(CouponCodeStatus.REDEMPTION_LIMIT_EXCEEDED, CouponStatusCodes.REDEMPTION_LIMIT_EXCEEDED);
		statusCodeMap.put(CouponCodeStatus.CUSTOMER_REDEMPTION_LIMIT_EXCEEDED, CouponStatusCodes.CUSTOMER_REDEMPTION_LIMIT_EXCEEDED);
		statusCodeMap.put(CouponCodeStatus.TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED, CouponStatusCodes.TIMEFRAME_REDEMPTION_LIMIT_EXCEEDED);
		statusCodeMap.put(CouponCodeStatus.NO_ACTIVE_PROMOTION, CouponStatusCodes.NO_ACTIVE_PROMOTION);
	}

	/**
	 * @see Pipelet#execute
	 */
	public int execute(PipelineDictionary dict) throws PipeletExecutionException {
		// Check mandatory input parameter CouponCode.
		String couponCode = (String) dict.get(DN_COUPON_CODE);
		// Inputs are checked before any lookup, so a missing code or basket never reaches
		// couponMgr.
		if (couponCode == null) {
			throw new PipeletExecutionException(
				"Mandatory input parameter '" + DN_COUPON_CODE + "' not available in pipeline dictionary.");
		}

		// Check mandatory input parameter Basket.
		LineItemCtnr basket	= (LineItemCtnr) dict.get(DN_BASKET);
		if (basket == null) {
			throw new PipeletExecutionException(
				"Mandatory input parameter '" + DN_BASKET + "' not available in pipeline dictionary.");
		}

		// Unknown coupon code
		Coupon coupon = couponMgr.getCouponByCouponCode(couponCode);
		// Handled here so validateCouponCode is never called with a null coupon.
		if (coupon == null) {
			dict.put(DN_STATUS,	new Status(Status.ERROR, CouponStatusCodes.COUPON_CODE_UNKNOWN));
			return PIPELET_ERROR;
		}

		/* Check if coupon code can be redeemed.
		 */
		CouponCodeStatus code = couponMgr.validateCouponCode(couponCode, coupon, basket);
		// NO_APPLICABLE_PROMOTION is the only status treated as redeemable; every other value,
		// including NO_ACTIVE_PROMOTION, takes the error link.
		if (code != CouponCodeStatus.NO_APPLICABLE_PROMOTION) {
			// Put meaningful code to status.
			dict.put(DN_STATUS, new Status(Status.ERROR, capi2api(code)));
			return PIPELET_ERROR;
		}

		/* Constraints valid, add coupon to basket.
		 */
		CouponLineItem cli = promotionLineItemMgr.createCouponLineItem(basket, coupon, couponCode);

		// Check whether the coupon line item could be created.
		if (cli == null) {
			// A failed creation is an exception rather than an error link, and no Status is put.
			throw new PipeletExecutionException("Cannot create CouponLineItem.");
		}

		// Status OK and the line item are set only on this path.
		dict.put(DN_STATUS, new Status(Status.OK));
		dict.put(DN_COUPON_LINE_ITEM, cli);
		return PIPELET_NEXT;
	}

	/**
	 * Get API status from CAPI status
	 *
	 * @param capiCode The CouponCodeStatus to map
	 */
	private String capi2api(CouponCodeStatus capiCode) throws PipeletExecutionException{
		// A null lookup means the status is absent from statusCodeMap.
		String apiCode = statusCodeMap.get(capiCode);
		if (apiCode == null) {
			throw new PipeletExecutionException("Cannot map CAPI status to API status.");
		}
		return apiCode;
	}
}
