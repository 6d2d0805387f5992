/*
 * Exposes one line item group of a basket or order as a script-level shipment. Reads and writes go
 * to the wrapped LineItemGroup through __impl(), and results are wrapped into Money, Collection
 * and related types by factories held in the nested Factory. Creating or removing service line
 * items, static addresses and ad hoc price adjustments goes through managers looked up by name and
 * cached in static fields. The service line item name "PRODUCT_SHIPPING" is reserved: it is
 * filtered out of shipping line item lists, rejected on create, ignored on remove and hidden from
 * lookup by ID. The policy-based total getters choose net or gross amounts from TaxMgr's taxation
 * policy.
 */
package dw.order;

import com.dralelor.api.util.LoggingHelper;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ServiceLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.foundation.util.FilterCondition;
import com.dralelor.beehive.foundation.util.FilterIterator;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemAttributeValue;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.core.script.annotations.SystemRelationship;
import com.dralelor.kernel.config.FeatureToggles;

import dw.campaign.PromotionMgr;
import dw.object.ExtensibleObject;
import dw.util.Collection;
import dw.util.Iterator;
import dw.value.EnumValue;
import dw.value.Money;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Object type representing shipments.
 * 
 */

@SystemObject(ormClass=com.dralelor.beehive.bts.internal.orderprocess.basket.BasketLineItemGroupPO.class, ormClass2=com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderLineItemGroupPO.class
        ,searchDef="lineItemGroup"
        ,displayName=@Localized(text="Shipment")
        ,description=@Localized(text="Object type representing shipments.")
        )

public class Shipment extends ExtensibleObject<LineItemGroup, Shipment.Factory> implements com.dralelor.shared.__SharedShipment
{
    /**
     * Holds the injected factories that Shipment methods use to wrap values, reached through
     * __factory(). The Shipment constructor is private, so instances are built through ctor, which
     * pairs this factory with the given LineItemGroup.
     */
    public static class Factory extends AbstractFactory<Shipment,LineItemGroup>
    {
        @Autowired
        private Collection.Factory collectionFactory;
        public Collection.Factory getCollectionFactory() {
            return collectionFactory;
        }

        @Autowired
        private Money.Factory moneyFactory;
        public Money.Factory getMoneyFactory() {
            return moneyFactory;
        }

        @Autowired
        private ShippingMethod.Factory shippingMethodFactory;
        public ShippingMethod.Factory getShippingMethodFactory() {
            return shippingMethodFactory;
        }

        @Autowired
        private PriceAdjustment.Factory priceAdjustmentFactory;
        public PriceAdjustment.Factory getPriceAdjustmentFactory() {
            return priceAdjustmentFactory;
        }

        @Autowired
        private ShippingLineItem.Factory shippingLineItemFactory;
        public ShippingLineItem.Factory getShippingLineItemFactory() {
            return shippingLineItemFactory;
        }

        @Autowired
        private OrderAddress.Factory orderAddressFactory;
        public OrderAddress.Factory getOrderAddressFactory() {
            return orderAddressFactory;
        }

        @Autowired
        private FeatureToggles featureToggles;
        public FeatureToggles getFeatureToggles() {
            return featureToggles;
        }

        @Override
        public Shipment ctor(LineItemGroup iobj) {
            return new Shipment(this, iobj);
        }
    }

    /**
     * Static, so one cached manager is shared by every Shipment instance.
     */
    private static OrderProcessMgr orderMgr = null;
    /**
     * Looks the manager up by the name "OrderProcessMgr" on first use and reuses it afterwards. If
     * the lookup yields null, the field stays null and the lookup is repeated on the next call.
     */
    private static OrderProcessMgr orderMgr()
    {
        if (orderMgr == null)
        {
            orderMgr = (OrderProcessMgr) NamingMgr.getInstance().lookupManager(
                    "OrderProcessMgr");
        }

        return orderMgr;
    }

    private static PromotionLineItemMgr promotionLineItemMgr = null;
    /**
     * Same lazy, static caching as orderMgr(), using the manager name "PromotionLineItemMgr".
     */
    private static PromotionLineItemMgr promotionLineItemMgr()
    {
        if (promotionLineItemMgr == null)
        {
            promotionLineItemMgr = (PromotionLineItemMgr) NamingMgr.getInstance().lookupManager(
                    "PromotionLineItemMgr");
        }
        return promotionLineItemMgr;
    }

    private Shipment(Factory factory, LineItemGroup iobj)
    {
        super(factory,iobj);
    }

    public String getID()
    {
        return LegacyUtils.safeGet(__impl().getId());
    }
    
    @SystemAttribute(displayName = @Localized(text = "Shipment No"),
            capiName="documentNo",
            position = 1010
            )
    public String getShipmentNo()
    {
        // Returns null directly when no document number is set, so safeGet is only called on a
        // present value.
        if(__impl().getDocumentNo()==null)
            return null;

        return LegacyUtils.safeGet(__impl().getDocumentNo());
    }

    public Money getTotalNetPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getNetPrice());
    }

    public Money getTotalTax()
    {
        return __factory().getMoneyFactory().wrap(__impl().getTax());
    }

    public Money getTotalGrossPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getGrossPrice());
    }

    public String getTrackingNumber()
    {
        if(__impl().getTrackingNumber()==null)
            return null;

        return LegacyUtils.safeGet(__impl().getTrackingNumber());
    }

    /**
     * Both branches store the argument as given, so passing null clears the tracking number.
     */
    public void setTrackingNumber(String aValue)
    {
        if (aValue != null)
        {
            __impl().setTrackingNumber(aValue);
        }
        else
        {
            __impl().setTrackingNumber(null);
        }
    }

    /**
     * The deprecated SHIPMENT_* constants hold the same status values as the SHIPPING_STATUS_*
     * constants. These two statuses are the only values setShippingStatus accepts.
     */
    @Deprecated
    public static final int SHIPMENT_NOTSHIPPED = OrderConstants.ShipmentStatus.NOT_SHIPPED.getStatus();
    public static final int SHIPPING_STATUS_NOTSHIPPED = OrderConstants.ShipmentStatus.NOT_SHIPPED.getStatus();
    
    @Deprecated
    public static final int SHIPMENT_SHIPPED = OrderConstants.ShipmentStatus.SHIPPED.getStatus();
    public static final int SHIPPING_STATUS_SHIPPED = OrderConstants.ShipmentStatus.SHIPPED.getStatus();

    /**
     * Each call wraps a newly created iterator, so the collection reflects the line items at the
     * time of the call.
     */
    public Collection getAllLineItems()
    {
        return __factory().getCollectionFactory().wrapIterator(__impl().createLineItemsIterator());
    }
    
    /**
     * Includes only independent product line items, ordered by their position.
     */
    public Collection getProductLineItems()
    {
        return __factory().getCollectionFactory().wrapIterator(__impl().createIndependentProductLineItemsOrderedByPositionIterator());

    }

    /**
     * Always returns an empty collection and never reads the line item group.
     */
    @Deprecated
    public Collection getMerchandizeTotalPriceAdjustments()
    {
        return __factory().getCollectionFactory().wrapIterator(new ArrayList<PriceAdjustment>().iterator());
    }

    public Collection getGiftCertificateLineItems()
    {
        return __factory().getCollectionFactory().wrapIterator(
                        __impl().createGiftCertificateLineItemsIterator());
    }

    /**
     * Checks run in order. A null ID fails the null-argument assertion. An ID already used by one
     * of this shipment's shipping adjustments throws CreateException. An ID that PromotionMgr
     * resolves to an existing promotion also throws CreateException. Only after these checks does
     * the promotion manager create the ad hoc adjustment on this line item group.
     */
    @Deprecated
    public PriceAdjustment createShippingPriceAdjustment( String promotionID )
    {
        NullArgumentException.assertArgs( "Shipment.createShippingPriceAdjustment()", new Object[] {
                promotionID } );

        if( getShippingPriceAdjustmentByPromotionID( promotionID ) != null )
        {
            throw new com.dralelor.beehive.core.capi.common.CreateException(
                    "ShippingPriceAdjustment could not be created since there already exists a line item with this promotion ID. (Shipment.createShippingPriceAdjustment()) " );
        }
        else if( PromotionMgr.getPromotion( promotionID ) != null )
        {
            throw new com.dralelor.beehive.core.capi.common.CreateException(
                    "ShippingPriceAdjustment could not be created since promotion ID is already used for a Dralelor promotion. (Shipment.createShippingPriceAdjustment()) " );
        }

        return __factory().getPriceAdjustmentFactory().castWrap( promotionLineItemMgr().createAdhocShipmentPriceAdjustment(__impl(),
                promotionID ) );
    }

    @Deprecated
    public PriceAdjustment getShippingPriceAdjustmentByPromotionID( String promotionID )
    {
        // A null ID matches nothing, so the method returns null before scanning.
        if( promotionID == null ) return null;

        // Scans linearly and returns the first adjustment whose promotion ID equals the argument,
        // or null if none does.
        for( Iterator i=getShippingPriceAdjustments().iterator(); i.hasNext(); )
        {
            PriceAdjustment priceAdjustment = (PriceAdjustment) i.next();
            if( priceAdjustment.getPromotionID().equals( promotionID ) )
                return priceAdjustment;
        }
        return null;
    }

    @SystemRelationship(detailType=PriceAdjustment.class)
    public Collection getShippingPriceAdjustments()
    {
        return __factory().getCollectionFactory().wrapIterator(__impl().createShippingPriceAdjustmentsIterator());
    }

    @Deprecated
    public void removeShippingPriceAdjustment( PriceAdjustment priceAdjustment )
    {
        // A null argument is ignored.
        if( priceAdjustment != null )
        {
            // Returns early when LoggingHelper reports that the adjustment has already been
            // removed, so removal is never repeated.
            if (LoggingHelper.isRemoved(priceAdjustment.__impl(), this)) return;
            promotionLineItemMgr().removePriceAdjustment( priceAdjustment.__impl() );
        }
    }

    @SystemRelationship(detailType=ShippingLineItem.class)
    public Collection getShippingLineItems()
    {
        // Keeps only ServiceLineItem objects whose name is not "PRODUCT_SHIPPING". Other object
        // types are dropped as well.
        FilterCondition condition = new FilterCondition()
        {
            private static final long serialVersionUID = -2720439295616605865L;

            public boolean isValid(Object obj)
            {
                if( !(obj instanceof ServiceLineItem) )
                    return false;

                return !"PRODUCT_SHIPPING".equals(((ServiceLineItem)obj).getName());
            }
        };

        // FilterIterator applies the condition to the service line items iterator created for this
        // call.
        FilterIterator filter = new FilterIterator(__impl().createServiceLineItemsIterator(), condition);

        return __factory().getCollectionFactory().wrapIterator(filter);
    }

    /**
     * The ID must be non-null, must not be "PRODUCT_SHIPPING" and must not match the name of an
     * existing service line item in this group. Any of these cases throws.
     */
    public ShippingLineItem createShippingLineItem(String id)
    {
        NullArgumentException.assertArgs( "Shipment.createShippingLineItem()", new Object[] { id } );

        if( "PRODUCT_SHIPPING".equals(id) )
        {
            throw new com.dralelor.beehive.core.capi.common.CreateException(
            "ShippingLineItem could not be created since ID is reserved (PRODUCT_SHIPPING)" );
        }
        else if( __impl().findInServiceLineItemsByName(id) != null )
        {
            throw new com.dralelor.beehive.core.capi.common.CreateException(
                    "ShippingLineItem could not be created since there already exists a line item with this ID. (Shipment.createShippingLineItem()) " );
        }

        // The item is created on the line item container, then assigned to this group before it is
        // wrapped.
        ServiceLineItem sli= orderMgr().createServiceLineItem(__impl().getLineItemCtnr(),id);
        sli.setLineItemGroup(__impl());
        return   __factory().getShippingLineItemFactory().wrap(sli);
    }
    
    /**
     * A null argument is ignored.
     */
    public void removeShippingLineItem(ShippingLineItem shippingLineItem)
    {
        if(shippingLineItem==null)
            return;

        //Test if item has just been removed.
        if (LoggingHelper.isRemoved(shippingLineItem.__impl(), this)) return;

        //Disallow removing product shipping line item
        if( "PRODUCT_SHIPPING".equals(shippingLineItem.getID()) )
            return;

        // Reached only for items that are not already removed and whose ID is not the reserved
        // product shipping ID.
        orderMgr().removeServiceLineItem(shippingLineItem.__impl());
    }

    public ShippingLineItem getStandardShippingLineItem()
    {
        // Looks up the service line item named "STANDARD_SHIPPING" through getShippingLineItem.
        return getShippingLineItem("STANDARD_SHIPPING");
    }

    public ShippingLineItem getShippingLineItem(String id)
    {
        // The reserved ID always yields null, so the product shipping item cannot be reached
        // through this method.
        if("PRODUCT_SHIPPING".equals(id))
            return null;

        // Looks up the service line item by name, so IDs and names are the same key here and in
        // createShippingLineItem.
        return  __factory().getShippingLineItemFactory().wrap(__impl().findInServiceLineItemsByName(id));

    }

    @SystemAttribute(displayName = @Localized(text = "Shipping Status"),
                     type = "enum-of-int",
                     position = 1001,
                     mandatory = true,
                     immutableValueList = true,
                     values={
                         @SystemAttributeValue(value="0", displayName=@Localized(text="NOTSHIPPED")),
                         @SystemAttributeValue(value="2", displayName=@Localized(text="SHIPPED"))})
    public EnumValue getShippingStatus()
    {
        // Reads the raw int status and gets its display text from the "shippingStatus" attribute
        // definition. It returns both as an EnumValue; for example, 2 is paired with the text the
        // definition gives for 2.
        int value = __impl().getShippingStatus();
        String displayValue = __impl().getObjectTypeDefinition()
                .getInternalAttributeDefinition("shippingStatus").getDisplayValue(new Integer(value));
        return EnumValue.Factory.instance.ctor(new Integer(value), displayValue);
    }

    public void setShippingStatus(int status)
    {
        // Only the not-shipped and shipped status values pass; any other int throws
        // IllegalArgumentException and leaves the status unchanged.
        if( status != SHIPPING_STATUS_NOTSHIPPED &&
            status != SHIPPING_STATUS_SHIPPED )
        {
            throw new IllegalArgumentException( "Shipment.setShippingStatus: specified shipping status invalid." );
        }

        __impl().setShippingStatus( status );
    }

    /**
     * The merchandize totals read the subtotal fields of the group. The adjusted variants read the
     * subtotal-after-discounts fields.
     */
    public Money getMerchandizeTotalNetPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalNetPrice());
    }

    public Money getAdjustedMerchandizeTotalNetPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalAfterDiscountsNetPrice());
    }

    public Money getMerchandizeTotalTax()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalTax());
    }

    public Money getAdjustedMerchandizeTotalTax()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalAfterDiscountsTax());
    }

    public Money getMerchandizeTotalGrossPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalGrossPrice());
    }

    public Money getAdjustedMerchandizeTotalGrossPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getSubtotalAfterDiscountsGrossPrice());
    }

    /**
     * Creates a new static address on the container and sets it as this group's ship-to address.
     * Only then, and only when the basket static address cleanup toggle is on, it asks the manager
     * to clean up the container's static addresses. The new address is returned wrapped.
     */
    public OrderAddress createShippingAddress()
    {
        StaticAddress sa = orderMgr().createStaticAddress(__impl().getLineItemCtnr());
        __impl().setShipToAddress(sa);
        if(__factory().getFeatureToggles().isBasketStaticAddressCleanupEnabled())
        {
            orderMgr().cleanUpStaticAddresses(__impl().getLineItemCtnr());
        }

        return  __factory().getOrderAddressFactory().wrap(sa);
    }

    @Override
    @SystemRelationship
    public OrderAddress getShippingAddress()
    {
        return __factory().getOrderAddressFactory().wrap(__impl().getShipToAddress());
    }

    public ShippingMethod getShippingMethod()
    {
        // A missing shipping method ID returns null without calling getShippingMethod on the
        // group.
        if(__impl().getShippingMethodID()==null)
            return null;
        return __factory().getShippingMethodFactory().wrap(__impl().getShippingMethod());
    }

    public String getShippingMethodID()
    {
        if(__impl().getShippingMethodID()==null)
            return null;

        return LegacyUtils.safeGet(__impl().getShippingMethodID());
    }

    /**
     * Null clears the shipping method; otherwise the wrapped object's underlying method is stored.
     */
    public void setShippingMethod( ShippingMethod method )
    {
        if( method == null )
            __impl().setShippingMethod( null );
        else
            __impl().setShippingMethod(method.__impl());
    }

    /**
     * The shipping totals mirror the merchandize totals, reading the shipping fields and their
     * after-discounts variants.
     */
    public Money getShippingTotalNetPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingNetPrice());
    }

    public Money getAdjustedShippingTotalNetPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingAfterDiscountsNetPrice());
    }

    public Money getShippingTotalTax()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingTax());
    }

    public Money getAdjustedShippingTotalTax()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingAfterDiscountsTax());
    }

    public Money getShippingTotalGrossPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingGrossPrice());
    }

    public Money getAdjustedShippingTotalGrossPrice()
    {
        return __factory().getMoneyFactory().wrap(__impl().getShippingAfterDiscountsGrossPrice());
    }

    /**
     * Compares this group's ID with the ID of the container's standard line item group. A null on
     * either side yields false. For example, IDs "a1" and "a1" yield true, and "a1" and "b2" yield
     * false.
     */
    public Boolean isDefault()
    {
        String defaultId=LegacyUtils.safeGet(__impl().getLineItemCtnr().getStandardLineItemGroup().getId());
        String currentId=LegacyUtils.safeGet(__impl().getId());

        return new Boolean(defaultId != null && currentId != null && defaultId.equals(currentId));
    }

    /**
     * Under the net tax policy this returns the adjusted net total; under any other policy it
     * returns the adjusted gross total.
     */
    public Money getAdjustedMerchandizeTotalPrice()
    {
        if(TaxMgr.getTaxationPolicy()==TaxMgr.TAX_POLICY_NET)
            return getAdjustedMerchandizeTotalNetPrice();
        else
            return getAdjustedMerchandizeTotalGrossPrice();
    }
    
    /**
     * With false, this behaves like the no-argument overload. With true, it returns the total
     * after order-level discounts, passing false to the group. getProratedMerchandizeTotalPrice
     * passes true to the same call.
     */
    public Money getAdjustedMerchandizeTotalPrice( boolean applyOrderLevelAdjustments )
    {
        if( !applyOrderLevelAdjustments )
            return getAdjustedMerchandizeTotalPrice();
          
        return __factory().getMoneyFactory().wrap( __impl().getMerchandizeTotalAfterOrderDiscounts(false) );
    }

    public Money getProratedMerchandizeTotalPrice()
    {
        return __factory().getMoneyFactory().wrap( __impl().getMerchandizeTotalAfterOrderDiscounts(true) );
    }

    /**
     * Chooses adjusted net or gross shipping total by tax policy, in the same way as the
     * merchandize variant.
     */
    public Money getAdjustedShippingTotalPrice()
    {
        if(TaxMgr.getTaxationPolicy()==TaxMgr.TAX_POLICY_NET)
            return getAdjustedShippingTotalNetPrice();
        else
            return getAdjustedShippingTotalGrossPrice();
    }

    /**
     * Chooses the unadjusted merchandize total, net or gross, by tax policy.
     */
    public Money getMerchandizeTotalPrice()
    {
        if(TaxMgr.getTaxationPolicy()==TaxMgr.TAX_POLICY_NET)
            return getMerchandizeTotalNetPrice();
        else
            return getMerchandizeTotalGrossPrice();
    }

    /**
     * Chooses the unadjusted shipping total, net or gross, by tax policy.
     */
    public Money getShippingTotalPrice()
    {
        if(TaxMgr.getTaxationPolicy()==TaxMgr.TAX_POLICY_NET)
            return getShippingTotalNetPrice();
        else
            return getShippingTotalGrossPrice();
    }    
    
    @SystemAttribute(displayName = @Localized(text = "Is A Gift"),
                     capiName="gift")
    public boolean isGift()
    {
        return __impl().isGift();
    }

    /**
     * Stores the flag directly on the group, with no check on the gift message.
     */
    public void setGift(boolean isGift)
    {
        __impl().setGift(isGift);
    }

    @SystemAttribute(displayName = @Localized(text = "Gift Message"),
                    capiName="giftMessage")
    public String getGiftMessage()
    {
        // A missing gift message returns null without calling safeGet.
        if(__impl().getGiftMessage()==null)
            return null;

        return LegacyUtils.safeGet(__impl().getGiftMessage());
    }

    /**
     * Both branches store the argument as given, so null clears the gift message.
     */
    public void setGiftMessage(String message)
    {
        if( message ==null)
            __impl().setGiftMessage(null);
        else
            __impl().setGiftMessage( message );
    }
}
