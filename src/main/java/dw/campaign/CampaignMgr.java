package dw.campaign;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.component.transaction.abtest.ABTestCampaign;
import com.dralelor.component.transaction.promotion.PromotionAssignment;
import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import dw.catalog.Product;
import dw.order.LineItemCtnr;
import dw.order.ProductLineItem;
import dw.util.Collection;
import dw.util.Iterator;

import javax.inject.Provider;

/**
 * All members are static and the constructor is private, so this class is used only through its
 * static methods.
 */
@Deprecated
public class CampaignMgr extends API
{
	/**
	 * The manager is looked up by name on first use and cached in a static field shared by every
	 * caller.
	 */
	private static com.dralelor.component.transaction.promotion.PromotionMgr promoMgr()
	{
		if (CampaignMgr.promoMgr == null)
			CampaignMgr.promoMgr = (com.dralelor.component.transaction.promotion.PromotionMgr) NamingMgr.getInstance().lookupManager("PromotionMgr");
		
		return CampaignMgr.promoMgr;
	}
	
	/**
	 * One engine is created on first use and reused for every later call.
	 */
	private static com.dralelor.component.transaction.promotion.engine.PromotionEngine promotionEngine()
	{
		if (CampaignMgr.promotionEngine == null)
			CampaignMgr.promotionEngine = new PromotionEngine();
		
		return CampaignMgr.promotionEngine;
	}

	private static com.dralelor.component.transaction.promotion.PromotionMgr promoMgr = null;
    private static PromotionEngine promotionEngine = null;
    
    /**
     * Each provider resolves its factory when get() is called, not when the class loads.
     */
    private static Provider<Collection.Factory> collectionFactory = new BeanRef(Collection.Factory.class);
    private static Provider<Campaign.Factory> campaignFactory = new BeanRef(Campaign.Factory.class);
    private static Provider<Promotion.Factory> promotionFactory = new BeanRef(Promotion.Factory.class);

	/**
	* Constructs a CampaignMgr class instance.
	*/
	private CampaignMgr() {
	}

	/**
	* Returns the {@link Campaign} with the specified ID. If a campaign doesn't
	* exist or you don't pass a campaign ID, null is returned.
	*
	* @param id - the id of the campaign which should be returned.
	*
	* @return The campaign with the passed in ID or null if the campaign doesn't
	*         exist. If a campaign ID wasn't provided, null is returned as
	*         well.
	*/
	@Deprecated
	public static Campaign getCampaignByID(String id) {
		if (id == null) {
			return null;
		}
		
		// This exact ID is answered by the single A/B-test campaign instance and never reaches the
		// promotion manager.
		if (id.equals("AB Testing"))
		{
		    return campaignFactory.get().wrap(ABTestCampaign.getInstance()); 
		}
		
		
		return campaignFactory.get().wrap( promoMgr().getCampaign(DomainProvider.getInstance().getCampaignDomain(), id));
	}

	/**
	* Returns the {@link Promotion} with the specified ID. If a promotion
	* doesn't match the ID, or you don't pass a promotion ID, null is returned.
	*
	* @param id - the id of the promotion which should be returned.
	*
	* @return The promotion with the passed in ID or null if the promotion
	*         doesn't exist. If a promotion ID wasn't provided, null is
	*         returned as well.
	*/
	@Deprecated
	public static Promotion getPromotionByID(String id) {
		// Unlike getCampaignByID, a null id is passed on without a check. Null is returned only
		// when the engine finds no top assignment.
		PromotionAssignment assignment = promotionEngine().getTopAssignment(promoMgr().getPromotion(DomainProvider.getInstance().getCampaignDomain(), id));
		
		return (assignment == null ? null : promotionFactory.get().wrap(assignment) );
	}

	/**
	* Returns the active {@link Promotion} for the specified coupon code. If no
	* active promotion wants to use the coupon code, or null or an empty string
	* is passed in, this method returns null.
	*
	* @param couponCode - The coupon code to find an active coupon for.
	*
	* @return An active promotion that supports the specified coupon code. If no
	*         active promotion supports the coupon code, or null or an empty
	*         string is the passed in coupon code, null is returned.
	*/
	@Deprecated
	public static Promotion getPromotionByCouponCode(String couponCode) {
		// The assignment is wrapped without a null check, so what an unmatched coupon code yields
		// depends on the factory's wrap.
		return promotionFactory.get().wrap( promotionEngine().getActiveCouponCodePromotionAssignment( couponCode ) );
	}

	/**
	* Returns the promotion based on the passed in coupon code.
	* @deprecated use getPromotionByCouponCode
	*/
	@Deprecated
	public static Promotion getPromotion(String couponCode) {
		// Kept as an alias; it adds nothing to getPromotionByCouponCode.
		return getPromotionByCouponCode(couponCode);
	}

	/**
	* Returns an unordered collection of all active and {@link Promotion}
	* instances that could be applied to the passed in {@link Product}. Promotions are included
	* regardless of whether they are potentially or actually applicable.
	*
	* @param product - the product the promotion is evaluated for.
	*
	* @return an unordered collection of promotions, which can be applied to the
	*         passed in product.
	*/
	@Deprecated
	public static Collection getPromotions(Product product) {
		// Differs from getApplicablePromotions(Product) in passing false to
		// getActiveCampaignPromotions and in asking only for assignments that are not
		// coupon-based.
		NullArgumentException.assertArgs("CampaignMgr.getPromotions(Product)", product);
		
		// Reduced to one top assignment per promotion, so a promotion with several assignments
		// appears once. Assignments are requested in start-date order.
		return collectionFactory.get().wrapIterator(	
		// wrap the Collection returned from PromotionEngine and wrap
		// it in a dw.util.Collection object
		PromotionEngine.getTopAssignmentsOfUniquePromotions(
		// extract the topAssignments from each Promotion object
		// collect all the topAssignments potentially applicable to
		// the product and return them in a PromotionPlan object
		promotionEngine()
		// extract all active promotions and reference them in
		// an ActiveCampaignPromotions object
		.getActiveCampaignPromotions(false, null)
		// collect all the promotions without coupon-based ones that could be
		// applied to the given product and return them in a PromotionPlan object
		.getDiscountedProductPromotionAssignmentsWoCouponBased(product.__impl(), // unwrap
		com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
		// convert to an Iterator
		.iterator() );
	}

	/**
	* Returns an unordered collection of all active and {@link Promotion}
	* instances that could be applied to the passed in {@link Product}. Promotions are included
	* regardless of whether they are potentially or actually applicable.
	*
	* @param product - the product the promotion is evaluated for.
	*
	* @return an unordered collection of promotions, which can be applied to the
	*         passed in product.
	*/
	@Deprecated
	public static Collection getApplicablePromotions(Product product) {
		// Passes true where getPromotions passes false, and includes coupon-based assignments.
		NullArgumentException.assertArgs("CampaignMgr.getApplicablePromotions", product);
		
		return collectionFactory.get().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(
// extract the topAssignments from each Promotion object
// collect all the topAssignments potentially applicable to
// the product and return them in a PromotionPlan object
promotionEngine()
// extract all active promotions and reference them in
// an ActiveCampaignPromotions object
.getActiveCampaignPromotions(true, null)
// collect all the promotions that could be applied to the
// given product and return them in a PromotionPlan object
.getDiscountedProductPromotionAssignments(product.__impl(), // unwrap
com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
// convert to an Iterator
.iterator() );
	}

	/**
	* Returns an unordered collection of all active and {@link Promotion}
	* instances that could be applied to the passed in {@link Product}. Promotions are included
	* regardless of whether they are potentially or actually applicable.
	*
	* @param product - the product the promotion is evaluated for.
	*
	* @return an unordered collection of promotions, which can be applied to the
	*         passed in product.
	*/
	@Deprecated
	public static Collection getConditionalPromotions(Product product) {
		// Uses the qualifying-assignment query with false; getApplicableConditionalPromotions is
		// the same call with true.
		NullArgumentException.assertArgs("CampaignMgr.getConditionalPromotions", product);
		
		return collectionFactory.get().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(
// extract the topAssignments from each Promotion object
// collect all the topAssignments potentially applicable to
// the product and return them in a PromotionPlan object
promotionEngine()
// extract all active promotions and reference them in
// an ActiveCampaignPromotions object
.getActiveCampaignPromotions(false, null)
// collect all the promotions that could be applied to the
// given product and return them in a PromotionPlan object
.getQualifyingProductPromotionAssignmentsOld(product.__impl(), // unwrap
com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
// convert to an Iterator
.iterator() );
	}

	/**
	* Returns an unordered collection of all active and {@link Promotion}
	* instances that could be applied to the passed in {@link Product}. Promotions are included
	* regardless of whether they are potentially or actually applicable.
	*
	* @param product - the product the promotion is evaluated for.
	*
	* @return an unordered collection of promotions, which can be applied to the
	*         passed in product.
	*/
	@Deprecated
	public static Collection getApplicableConditionalPromotions(Product product) {
		NullArgumentException.assertArgs("CampaignMgr.getApplicableConditionalPromotions", product);
		
		return collectionFactory.get().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(
// extract the topAssignments from each Promotion object
// collect all the topAssignments potentially applicable to
// the product and return them in a PromotionPlan object
promotionEngine()
// extract all active promotions and reference them in
// an ActiveCampaignPromotions object
.getActiveCampaignPromotions(true, null)
// collect all the promotions that could be applied to the
// given product and return them in a PromotionPlan object
.getQualifyingProductPromotionAssignmentsOld(product.__impl(), // unwrap
com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
// convert to an Iterator
.iterator() );
	}

	/**
	* 
	* Returns an unordered collection of all active and {@link Promotion}
	* instances that could be applied to the specified line item container.
	* Promotions are included regardless of whether they are potentially or
	* actually applicable.
	*
	* @param lineItemCtnr line item container to get the promotional ad
	*            information for.
	*
	* @return an unordered collection of promotions that can be applied to the
	*         passed in line item container.
	*/
	@Deprecated
	public static Collection getApplicablePromotions(LineItemCtnr lineItemCtnr) {
		NullArgumentException.assertArgs("CampaignMgr.getApplicablePromotions", lineItemCtnr);
		
		// Any LineItemCtnr, a basket or an order, is unwrapped to its platform container.
		return collectionFactory.get().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(
// extract the topAssignments from each Promotion object
// collect all the topAssignments potentially applicable to
// the line item container and return them in a PromotionPlan object
promotionEngine()
// extract all active promotions and reference them in
// an ActiveCampaignPromotions object
.getActiveCampaignPromotions(true, (com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr) lineItemCtnr.__impl()) // unwrap
// get all promotion assignments that are eligible for the
// given order
.getPromotionAssignments(com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
// convert to an Iterator
.iterator() );
	}

	/**
	* Returns an unordered collection of all active {@link Promotion}
	* instances. Promotions are included regardless of whether they are
	* potentially or actually applicable.
	*
	* @return an unordered collection of promotions, which can be applied
	*         resulting in a product discount.
	*/
	@Deprecated
	public static Collection getApplicablePromotions() {
		// Same engine call as the container variant, but with no container, so the result is not
		// tied to any order.
		return collectionFactory.get().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(
// extract the topAssignments from each Promotion object
// collect all the topAssignments potentially applicable to
// the product and return them in a PromotionPlan object
promotionEngine()
// extract all active promotions and reference them in
// an ActiveCampaignPromotions object
.getActiveCampaignPromotions(true, null)
// get all promotion assignments that are eligible for one
// or more products
.getPromotionAssignments(com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE))
// convert to an Iterator
.iterator() );
	}

	/**
	* Applies product promotions to the given {@link LineItemCtnr}, if any of
	* the active promotions represented through the given {@link Collection}
	* could be applied.
	*
	* @param lineItemCtnr - the LineItemCtnr to apply the promotions on.
	* @param promotions - the collection of promotions to apply to the product line
	*            items.
	*
	* @return boolean value indicating if any promotion was applied to the line
	*         item container.
	*/
	@Deprecated
	public static boolean applyProductPromotions(LineItemCtnr lineItemCtnr, Collection promotions) {
		// Both arguments must be non-null; the product, order and shipping variants differ only in
		// the promotion class passed on.
		NullArgumentException.assertArgs("CampaignMgr.applyProductPromotions", lineItemCtnr, promotions);
		
		return applyPromotionsOfSpecifiedClass(lineItemCtnr, promotions, PromotionClass.PRODUCT);
	}

	/**
	* Applies order promotions to the given {@link LineItemCtnr}. All specified
	* order promotions will be applied; eligibility criteria and replacement
	* rules are not checked.
	*
	* @param lineItemCtnr the LineItemCtnr to apply the promotions on.
	* @param promotions the collection of promotions to apply to the order.
	*
	* @return boolean value indicating if any promotion has been applied to the
	*         line item container.
	*/
	@Deprecated
	public static boolean applyOrderPromotions(LineItemCtnr lineItemCtnr, Collection promotions) {
		NullArgumentException.assertArgs("CampaignMgr.applyOrderPromotions", lineItemCtnr, promotions);
		
		return applyPromotionsOfSpecifiedClass(lineItemCtnr, promotions, PromotionClass.ORDER);
	}

	/**
	* Applies shipping promotions to the given {@link LineItemCtnr}. All
	* specified shipping promotions will be applied; eligibility criteria and
	* replacement rules are not checked.
	*
	* @param lineItemCtnr the LineItemCtnr to apply the promotions on.
	* @param promotions the collection of promotions to apply to the shipping line
	*            items.
	*
	* @return boolean value indicating if any promotion has been applied to the
	*         line item container.
	*/
	@Deprecated
	public static boolean applyShippingPromotions(LineItemCtnr lineItemCtnr, Collection promotions) {
		NullArgumentException.assertArgs("CampaignMgr.applyShippingPromotions", lineItemCtnr, promotions);
		
		return applyPromotionsOfSpecifiedClass(lineItemCtnr, promotions, PromotionClass.SHIPPING);
	}

	/**
	* Applies bonus choice discount promotions to the {@link LineItemCtnr}.
	* <p>
	* Attention: This method should not be used.
	*
	* @deprecated this method is no longer supported.
	*
	* @param lineItemCtnr the LineItemCtnr to apply the promotions to.
	* @param promotions the collection of promotions to apply to the line item
	*            container.
	*
	* @return boolean value indicating if the line item container holds a bonus
	*         product line item.
	*/
	@Deprecated
	public static boolean applyBonusPromotions(LineItemCtnr lineItemCtnr, Collection promotions) {
		// Only the container is checked, and promotions is never read. Nothing is applied; the
		// result only says whether a bonus line item already exists.
		NullArgumentException.assertArgs("CampaignMgr.applyBonusPromotions", lineItemCtnr);
		
		// loop over each line item in the line item container to see if
		// any of them are marked as bonus product line items
		Iterator lis = lineItemCtnr.getProductLineItems().iterator();
		// Stops at the first bonus line item, and an empty container yields false.
		while (lis.hasNext()) {
			ProductLineItem pli = (ProductLineItem) lis.next();
			if (pli.isBonusProductLineItem()) {
				return true;
			}
		}
		return false;
	}

	/**
	* helper method to apply promotions of a certain promotion class
	*/
	private static boolean applyPromotionsOfSpecifiedClass(LineItemCtnr lineItemCtnr, Collection promotions, PromotionClass cls) {
		// Only promotions of class cls from the given collection go into the plan. The plan is
		// computed first and then applied, and the engine's result is returned as is.
		com.dralelor.component.transaction.promotion.engine.DiscountPlan dp = promotionEngine().calculateDiscountPlan(
// unwrap lineItemCtnr
(com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr) lineItemCtnr.__impl(),
// unwrap the promotion collection
(java.util.Collection) promotions.__impl(),
// only check the given promotion class
cls);
// apply and return whether any promotion has been applied
return promotionEngine().applyDiscountPlan(dp);
	}
}
