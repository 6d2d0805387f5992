package dw.campaign;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.component.transaction.promotion.PromotionAssignment;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import dw.order.LineItemCtnr;
import dw.util.Collection;

import java.util.Date;

import javax.inject.Provider;

/**
 * Retrieves access to campaigns, including promotions and coupons. Also creates discount plans.
 */
public class PromotionMgr extends API
{
	private static com.dralelor.component.transaction.promotion.PromotionMgr promoMgr = null;
	private static PromotionEngine promotionEngine = null;


	private static com.dralelor.component.transaction.promotion.PromotionMgr promoMgr()
	{
		if(promoMgr == null){
			// Looked up on first use and then kept in the static field for all later calls.
			promoMgr = (com.dralelor.component.transaction.promotion.PromotionMgr) NamingMgr.getInstance().lookupManager("PromotionMgr");
		}
		return promoMgr;
	}


	private static PromotionEngine promotionEngine()
	{
		if(promotionEngine == null){
			// Created once and reused, unlike the per-call engine in Promotion.
			promotionEngine = new PromotionEngine();
		}
		return promotionEngine;
	}


	/**
	 * Factories are held as providers and fetched with get() at call time, not during static
	 * initialization.
	 */
	private static Provider<Collection.Factory> collectionFactory = new BeanRef<>(Collection.Factory.class);
	private static Provider<Campaign.Factory> campaignFactory = new BeanRef<>(Campaign.Factory.class);
	private static Provider<Promotion.Factory> promotionFactory = new BeanRef<>(Promotion.Factory.class);
	private static Provider<PromotionPlan.Factory> promotionPlanFactory = new BeanRef<>(PromotionPlan.Factory.class);
	private static Provider<DiscountPlan.Factory> discountPlanFactory = new BeanRef<>(DiscountPlan.Factory.class);


	// no instantiation
	private PromotionMgr() { }


	/** Returns all campaigns of the campaign domain. */
	public static Collection getCampaigns()
	{
		return collectionFactory.get().wrap(promoMgr().getCampaigns( DomainProvider.getInstance().getCampaignDomain() ));
	}


	/** Gets the top assignments of all promotions of the campaign domain.
	 * Duplicate promotions are eliminated from the collection. */
	public static Collection getPromotions()
	{
		// Each promotion appears once, represented by its top assignment, even when it is assigned
		// in several places.
		return collectionFactory.get().wrap( promotionEngine().getTopAssignmentsOfUniquePromotions( promoMgr().getPromotionAssignments( DomainProvider.getInstance().getCampaignDomain() ) ) );
	}


	/** Retrieves a campaign by id, or NULL if not existing. */
	public static Campaign getCampaign(String id)
	{
		return campaignFactory.get().wrap( promoMgr().getCampaign( DomainProvider.getInstance().getCampaignDomain(), id ) );
	}


	/** Gets a specific promotion by its ID, or NULL if no top assignment
	 * is found for the specified promotion ID. */
	public static Promotion getPromotion(String id)
	{
		PromotionAssignment assignment = promotionEngine().getTopAssignment(
			promoMgr().getPromotion( DomainProvider.getInstance().getCampaignDomain(), id )
		);
		// A missing top assignment yields null rather than an empty wrapper.
		return (assignment == null) ? null : promotionFactory.get().wrap( assignment );
	}


	/** Returns all active promotions. */
	public static PromotionPlan getActivePromotions()
	{
		return promotionPlanFactory.get().wrap(
			promotionEngine().getActivePromotions()
		);
	}


	/** Returns all active promotions in the specified campaign within the specified time
	 * range. The campaign cannot be NULL. */
	public static PromotionPlan getActivePromotionsForCampaign(Campaign campaign, Date from, Date to)
	{
		// Only the campaign is required here; either date may be null, unlike the customer-based
		// variant, which checks all three arguments.
		NullArgumentException.assertArgs("PromotionMgr.getActivePromotionsForCampaign(Campaign, Date, Date)", campaign);

		return promotionPlanFactory.get().wrap(
			promotionEngine().getActivePromotionsForCampaign(campaign.__impl(), from, to)
		);
	}


	/** Returns all active, customer-based promotions. */
	public static PromotionPlan getActiveCustomerPromotions()
	{
		return promotionPlanFactory.get().wrap(
			promotionEngine().getActiveCustomerPromotions()
		);
	}


	/**
	 * Returns all active, customer-based promotions in the specified campaign within
	 * the specified time range. The campaign and both dates cannot be NULL.
	 */
	public static PromotionPlan getActiveCustomerPromotionsForCampaign(Campaign campaign, Date from, Date to)
	{
		// Campaign and both dates are all required.
		NullArgumentException.assertArgs("PromotionMgr.getActiveCustomerPromotionsForCampaign(Campaign, Date, Date)",
			campaign, from, to);

		return promotionPlanFactory.get().wrap(
			promotionEngine().getActiveCustomerPromotionsForCampaign(campaign.__impl(), from, to)
		);
	}


	/** Returns the promotions that become active within the specified preview time. */
	public static PromotionPlan getUpcomingPromotions(int previewTime)
	{
		return promotionPlanFactory.get().wrap(
			promotionEngine().getUpcomingPromotions(previewTime)
		);
	}


	/** Returns the customer-based promotions that become active within the
	 * specified preview time. */
	public static PromotionPlan getUpcomingCustomerPromotions(int previewTime)
	{
		return promotionPlanFactory.get().wrap(
			promotionEngine().getUpcomingCustomerPromotions(previewTime)
		);
	}


	/**
	 * Creates a discount plan for this line item container for the active
	 * customer promotions of the container.
	 */
	public static DiscountPlan getDiscounts(LineItemCtnr lineItemCtnr)
	{
		NullArgumentException.assertArgs("PromotionMgr.getDiscounts(LineItemCtnr)", lineItemCtnr);

		return discountPlanFactory.get().wrap(
			promotionEngine().calculateDiscountPlan(
				lineItemCtnr.__impl(),
				promotionEngine().getActiveCustomerPromotions( lineItemCtnr.__impl() )
			)
		);
	}


	/**
	 * Creates a discount plan for this line item container for the specified
	 * promotion plan.
	 */
	public static DiscountPlan getDiscounts(LineItemCtnr lineItemCtnr, PromotionPlan promotionPlan)
	{
		NullArgumentException.assertArgs("PromotionMgr.getDiscounts(LineItemCtnr,PromotionPlan)", lineItemCtnr, promotionPlan);

		return discountPlanFactory.get().wrap(
			promotionEngine().calculateDiscountPlan( lineItemCtnr.__impl(), promotionPlan.__impl() )
		);
	}


	/**
	 * Calculates the discount plan of the specified container and applies it.
	 */
	public static void applyDiscounts(LineItemCtnr lineItemCtnr)
	{
		NullArgumentException.assertArgs("PromotionMgr.applyDiscounts(LineItemCtnr)", lineItemCtnr);

		// Recalculates the plan from the container's active customer promotions and applies it in
		// one step. The intermediate plan is not returned.
		promotionEngine().applyDiscountPlan( getDiscounts( lineItemCtnr ).__impl() );
	}


	/**
	 * Applies the discount plan, as created with {@link #getDiscounts(LineItemCtnr)}
	 * or {@link #getDiscounts(LineItemCtnr, PromotionPlan)}.
	 */
	public static void applyDiscounts(DiscountPlan discountPlan)
	{
		NullArgumentException.assertArgs("PromotionMgr.applyDiscounts(DiscountPlan)", discountPlan);

		// Applies the given plan as-is, without recalculating it against the container's current
		// state.
		promotionEngine().applyDiscountPlan( discountPlan.__impl() );
	}
}
