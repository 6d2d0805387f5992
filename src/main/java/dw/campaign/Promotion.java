package dw.campaign;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.component.transaction.promotion.ProductPromotion;
import com.dralelor.component.transaction.promotion.PromotionAssignment;
import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.compatibility.ExclusivityType;
import com.dralelor.component.transaction.promotion.dao.PromotionPO;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemAttributeValue;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;

import dw.catalog.Product;
import dw.catalog.ProductOptionModel;
import dw.content.MarkupText;
import dw.content.MediaFile;
import dw.object.CustomAttributes;
import dw.object.ExtensibleObject;
import dw.util.Collection;
import dw.util.List;
import dw.value.Money;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Wraps a PromotionAssignment, not the promotion itself. Name, callout, details, campaign, dates,
 * rank and exclusivity come from the assignment. ID, promotion class, tags, custom attributes and
 * the active flag are read through getPromotion().
 */
@SystemObject(ormClass=PromotionPO.class, contentObject=true, searchDef="promotiondao", displayName=@Localized(text="Promotion"), description=@Localized(text="Object type representing promotions."))
public class Promotion extends ExtensibleObject<PromotionAssignment,Promotion.Factory>
{
// BUILDER_CODE //
public static class Factory extends AbstractFactory<Promotion, PromotionAssignment>
{
	@Autowired private Collection.Factory collectionFactory;
	@Autowired private List.Factory listFactory;
	@Autowired private Money.Factory moneyFactory;
	@Autowired private Campaign.Factory campaignFactory;
	@Autowired private MarkupText.Factory markupTextFactory;
	@Autowired private MediaFile.Factory mediaFileFactory;
	
	public Collection.Factory getCollectionFactory(){ return collectionFactory; }
	public List.Factory getListFactory(){ return listFactory; }
	public Money.Factory getMoneyFactory(){ return moneyFactory; }
	public Campaign.Factory getCampaignFactory(){ return campaignFactory; }
	public MarkupText.Factory getMarkupTextFactory(){ return markupTextFactory; }
	public MediaFile.Factory getMediaFileFactory(){ return mediaFileFactory; }


	@Override
	public Promotion ctor(PromotionAssignment iobj){
		// Each call builds a new wrapper around the given assignment.
		return new Promotion(this, iobj);
	}
}
// END_BUILDER_CODE //

	/** Possible value for 'qualifier-match-mode' parameter in promotion resources. */
	public static final String QUALIFIER_MATCH_MODE_ANY = "any";
	/** Possible value for 'qualifier-match-mode' parameter in promotion resources. */
	public static final String QUALIFIER_MATCH_MODE_ALL = "all";


	protected Promotion(Promotion.Factory factory, PromotionAssignment iobj){
		super(factory, iobj);
	}
	
	
	/** The unique id of the promotion. */
	@SystemAttribute(displayName=@Localized(text="ID"),
			mandatory=true, fieldLength=50)
	public String getID()
	{
		// The ID belongs to the promotion, so every assignment of the same promotion reports the
		// same ID.
		return LegacyUtils.safeGet(this.impl.getPromotion().getID());
	}
	
	
	/** A promotion image, or NULL if no image is defined. (empty for deserialization) */
	@SystemAttribute(displayName=@Localized(text="Image"), type="image", queryable=false)
	public MediaFile getImage()
	{
		if(impl.getImage() != null) {
			// The factory is called only for an existing image; otherwise null is returned
			// directly.
			return this.__factory().getMediaFileFactory().wrap(impl.getImage());
		}

		return null;
	}


	/** The name of the promotion. */
	@SystemAttribute(displayName=@Localized(text="Name"),
			localizable=true, direct=false
		)
	public String getName()
	{
		return impl.getName();
	}
	
	
	/** The callout message of the promotion, or NULL if no callout is message is defined (empty for deserialization). */
	@SystemAttribute(displayName=@Localized(text="Callout Message"),
			type="html", fieldHeight=3,
			localizable=true, direct=false
		)
	public MarkupText getCalloutMsg()
	{
		return this.__factory().getMarkupTextFactory().wrap( impl.getCalloutMsg() );
	}
	
	
	/** The details of the promotion, or NULL if no details are defined (empty for deserialization). */
	@SystemAttribute(displayName=@Localized(text="Promotion Details"),
			type="html", fieldHeight=3,
			localizable=true, direct=false
		)
	public MarkupText getDetails()
	{
		return this.__factory().getMarkupTextFactory().wrap( impl.getDetails() );
	}


	/** The campaign in which the priomotion is associated. */
	public Campaign getCampaign()
	{
		return this.__factory().getCampaignFactory().wrap( impl.getCampaign() );
	}


	/** Indicates that promotion and promotion assignment are enabled. */
	public boolean isEnabled()
	{
		// Both flags must be true, so disabling either the assignment or the promotion disables
		// the result.
		return impl.isEnabled() && impl.getPromotion().isEnabled();
	}


	/** Indicates whether the promotion is currently active. */
	public boolean isActive()
	{
		// Unlike isEnabled, only the promotion's own state is consulted here.
		return impl.getPromotion().isActive();
	}


	/** The time from which the promotion is (most likely) active, or NULL 
	 * if not defined. Note, the promotion may be inactive if the current 
	 * date is before this date, as queried with {@link #isActive}. */
	public Date getStartDate() { return impl.getEffectiveValidFrom(); }


	/** The time until which the promotion is (most likely) active, or NULL 
	 * if no end date is defined. Note, the promotion may be inactive if 
	 * the current date is after this date, as queried with {@link #isActive}. */
	public Date getEndDate() { return impl.getEffectiveValidTo(); }


	/** Indicates whether the promotion is based on coupons. */
	public boolean isBasedOnCoupons()
	{
		return impl.getQualifiers().isEffectivelyCouponBased();
	}
	
	
	/** Indicates whether the promotion is based on source codes. */
	public boolean isBasedOnSourceCodes()
	{
		return impl.getQualifiers().isEffectivelySourceCodeGroupBased();
	}


	/** Indicates whether the promotion is based on customer groups. */
	public boolean isBasedOnCustomerGroups()
	{
		return impl.getQualifiers().isEffectivelyCustomerGroupBased();
	}
	
	
	/** The exclusivity setting of the promotion, one of {@link #EXCLUSIVITY_NO}, 
	 * {@link #EXCLUSIVITY_CLASS} or {@link #EXCLUSIVITY_GLOBAL}. */
	@SystemAttribute(capiName="exclusivity", displayName=@Localized(text="Exclusivity"), mandatory=true, type="enum-of-string", values={
		@SystemAttributeValue(value="NO", defaultValue = true, displayName=@Localized(text = "Can be combined with any promotion")),
		@SystemAttributeValue(value="CLASS", displayName=@Localized(text = "Cannot be combined with promotions of same class")),
		@SystemAttributeValue(value="GLOBAL", displayName=@Localized(text = "Cannot be combined with any promotion"))
	}, immutableValueList=true )
	public String getExclusivity()
	{
		// The enum name is returned, so results compare directly with the EXCLUSIVITY_* constants.
		return impl.getExclusivityType().name();
	}


	/** Only promotions that are non-exclusive are qualified. The value NO is returned */
	public static final String EXCLUSIVITY_NO = ExclusivityType.NO.name();
	/** Only promotions that do not share any promotion class with other promotions 
	 * are qualified. The value CLASS is returned. 
	 * @see #getPromotionClass() */
	public static final String EXCLUSIVITY_CLASS = ExclusivityType.CLASS.name();
	/* Exclusive promotions are always qualified, no matter what other promotions qualify. The value GLOBAL is returned.*/
	public static final String EXCLUSIVITY_GLOBAL = ExclusivityType.GLOBAL.name();


	/** The rank that is assigned to the promotion. The rank is used in case of conflicts
	 * when selecting among multiple applicable promotions. The promotion with highest rank is 
	 * applied, in cases where multiple promotions of a class cannot be combined. In cases where 
	 * different promotions of different classes are selected to be applied together, all the winners 
	 * (for each class) are applied. For example when a product, order and shipping promotion 
	 * are applicable in an order, where the product and shipping promotions are combinable with 
	 * each other while the order promotion cannot be combined with any other promotion, then 
	 * the item, order and shipping are calculated based on the winners. */
	@SystemAttribute(displayName=@Localized(text="Rank"), type="enum-of-int", hidden=true, values={
		@SystemAttributeValue(value = "10"),
		@SystemAttributeValue(value = "20"),
		@SystemAttributeValue(value = "30"),
		@SystemAttributeValue(value = "40"),
		@SystemAttributeValue(value = "50", defaultValue = true),
		@SystemAttributeValue(value = "60"),
		@SystemAttributeValue(value = "70"),
		@SystemAttributeValue(value = "80"),
		@SystemAttributeValue(value = "90"),
		@SystemAttributeValue(value = "100")
	} )
	public Integer getRank()
	{
		return (impl.getRankObj() == null) ? null : impl.getRankObj();
	}


	/** The promotion class of the promotion.
	 * @see #PROMOTION_CLASS_PRODUCT
	 * @see #PROMOTION_CLASS_ORDER
	 * @see #PROMOTION_CLASS_SHIPPING */
	public String getPromotionClass()
	{
		// A promotion without a class yields null instead of failing on name().
		return (impl.getPromotion().getPromotionClass() == null) ? null : impl.getPromotion().getPromotionClass().name();
	}


	/**
	 * These values equal the PromotionClass names returned by getPromotionClass.
	 */
	public static final String PROMOTION_CLASS_PRODUCT = PromotionClass.PRODUCT.name();
	public static final String PROMOTION_CLASS_ORDER = PromotionClass.ORDER.name();
	public static final String PROMOTION_CLASS_SHIPPING = PromotionClass.SHIPPING.name();


	/** The customer groups to which this promotion applies, or an empty collection 
	 * if the promotion is not based on customer groups. */
	public Collection getCustomerGroups()
	{
		// Included groups are read only when the promotion is effectively customer-group based;
		// otherwise the empty list is returned without touching the qualifiers.
		if (!isBasedOnCustomerGroups()) {
			return this.__factory().getListFactory().getEmptyList();
		}
		else {
			return this.__factory().getCollectionFactory().wrap( impl.getQualifiers().getIncludedCustomerGroups() );
		}
	}


	/** The source code groups to which this promotion applies, or an empty
	 * collection if the promotion is not based on source codes. */
	public Collection getSourceCodeGroups()
	{
		// Same rule as for customer groups: source code groups are read only when source-code
		// based.
		if (!isBasedOnSourceCodes()) {
			return this.__factory().getListFactory().getEmptyList();
		}
		else {
			return this.__factory().getCollectionFactory().wrap( impl.getQualifiers().getIncludedSourceCodeGroups() );
		}
	}
	
	
	/** The coupons to which this promotion applies, or an empty
	 * collection if the promotion is not based on coupons. */
	public Collection getCoupons()
	{
		// Same rule: coupons are read only when the promotion is effectively coupon based.
		if (!isBasedOnCoupons()) {
			return this.__factory().getListFactory().getEmptyList();
		}
		else {
			return this.__factory().getCollectionFactory().wrap( impl.getQualifiers().getIncludedCoupons() );
		}
	}


	/** The match mode of the promotion. The promotion is only returned when the
	 * requirements for the match mode are met. Default is 'any', meaning either 
	 * the customer qualifies for any qualifying object based on customer group, 
	 * source code or coupon. A value of 'all' implies that the customer must be 
	 * qualified by all qualifying objects that the promotion is defined with. */
	public String getQualifierMatchMode()
	{
		// Only the match-all flag is checked, so every other configuration reports "any".
		return impl.getQualifiers().isMatchAll() ?
			QUALIFIER_MATCH_MODE_ALL : QUALIFIER_MATCH_MODE_ANY;
	}


	/** Retrieves the promotional price for a specific product, or NULL if the product is
	 * not assigned to the promotion or no applicable price found. For products associated
	 * with variation groups to plus one variant dimension, the last seen price of an arbitrary
	 * variant is returned. To get the real price for the associated product, use 
	 * {@link #getPromotionalPrice(Product,ProductOptionModel)}. */
	public Money getPromotionalPrice(Product product)
	{
		// The cast requires a product promotion. For an order or shipping promotion it fails with
		// a ClassCastException after the null check passes.
		NullArgumentException.assertArgs("Promotion.getPromotionalPrice()", product);

		return this.__factory().getMoneyFactory().wrap(
			promotionEngine().getPromotionalPrice((ProductPromotion)this.impl.getPromotion(), product.__impl() )
		);
	}


	/** Retrieves the promotional price for a specific product, or NULL if the product
	 * is not assigned to the promotion or no applicable price found. This returns the
	 * promotional price of the the selected product option. The product option specifies
	 * the product options required to obtain the final price. Only for variation groups,
	 * the final price is equivalent to the promotional price of the variant. */
	public Money getPromotionalPrice(Product product, ProductOptionModel optionModel)
	{
		NullArgumentException.assertArgs("Promotion.getPromotionalPrice()", product, optionModel);

		// The same cast rule applies here. The option model is passed through so the returned
		// price reflects the selected options.
		return this.__factory().getMoneyFactory().wrap(
			promotionEngine().getPromotionalPrice((ProductPromotion)this.impl.getPromotion(), product.__impl(), optionModel.__impl() )
		);
	}


// LEGACY //
	/** @deprecated Use {@link #isBasedOnCoupons} instead. */
	@Deprecated
	public boolean isBasedOnCoupon() { return this.isBasedOnCoupons(); }

	
	/** @deprecated Use {@link #getCalloutMsg()} instead. */
	@SystemAttribute(capiName="calloutMsg", displayName=@Localized(text="Description"),
			type="html", fieldHeight=3, 
			localizable=true, direct=false
		)
	@Deprecated
	public MarkupText getDescription()
	{
		return this.getCalloutMsg();
	}


	/** @deprecated Use {@link #getDetails()} instead. */
	@SystemAttribute(capiName="details", displayName=@Localized(text="Conditional Description"),
			type="html",
			localizable=true, direct=false
		)
	@Deprecated
	public MarkupText getConditionalDescription()
	{
		return this.getDetails();
	}
// END_LEGACY //


	private static PromotionEngine promotionEngine()
	{
		// A fresh engine is created for every price lookup, so no engine state carries over
		// between calls.
		return new PromotionEngine();
	}


// EXTENSIBLE_OBJECT //
	@Override
	public synchronized CustomAttributes getCustom()
	{
		// Built lazily on first access and kept for later calls. The method is synchronized so
		// that concurrent first callers share one attribute object. The attributes are bound to
		// the promotion, not the assignment.
		if (customAttrs == null) {
			customAttrs = new ExtensibleObject.ExtensibleObjectAttributes<>(
				this.impl.getPromotion(), this.__factory().<ObjectWrapper>getGenericObjectWrapper()
			);
		}
		return customAttrs;
	}
// END_EXTENSIBLE_OBJECT //


// PERSITENT_OBJECT //
	@Override
	public Date getLastModified() 
	{
		Date lm1 = impl.getLastModified();
		Date lm2 = impl.getPromotion().getLastModified();
		// Returns the later of the assignment's and the promotion's modification dates, and both
		// must be non-null. For example, an assignment changed at 10:00 and a promotion changed at
		// 11:00 give 11:00. Equal dates return the assignment's date.
		return lm1.before(lm2) ? lm2 : lm1;
	}
// END_PERSISTENT_OBJECT //


// TAGGABLE_OBJECT //
	@SystemAttribute( displayName=@Localized(text="Tags"), type="set-of-string", direct=false, localizable=false )
	public String[] getTags()
	{
		return (impl.getPromotion().getTags() == null) ? new String[0] : impl.getPromotion().getSortedTags().toArray( new String[impl.getPromotion().getTags().length] );
	}
// END_TAGGABLE_OBJECT //
}
