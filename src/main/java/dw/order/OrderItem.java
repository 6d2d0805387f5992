/*
 * Exposes an order line item to scripts as an adapter: each getter reads from the wrapped
 * OrderLineItem returned by __impl() and converts the result into a script-side type (EnumValue,
 * Quantity, Money, Collection, ShippingOrderItem, LineItem) using factories reached through
 * __factory(). Instances come from the nested Factory, whose Spring-injected factories supply
 * those conversions. Enum attributes pass their constant name through a display-value lookup keyed
 * by adapter class, attribute name and value. The only setter is setStatus, which maps a string to
 * an OrderItemStatus and rejects strings it cannot map, and inventory allocation is delegated to
 * the item's container.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderItemStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderItemType;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderLineItem;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPOSubResourceImpl;
import com.dralelor.component.ordercenter.util.OMSPreconditions;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemAttributeValue;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.util.Collection;
import dw.value.EnumValue;
import dw.value.Money;
import dw.value.Quantity;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Adapter over OrderLineItem; Adapter2 supplies __impl() for the wrapped platform object and
 * __factory() for the Factory below, and every conversion in this class goes through that factory.
 */
@SystemObject(wrapperClass = OrderLineItem.class, description = @Localized(text = "Order specific extensions to line items"), displayName = @Localized(text = "Order Item Extension"))
public class OrderItem extends Adapter2<OrderLineItem, OrderItem.Factory>
{

  /**
   * Holds the injected factories the adapter needs.
   */
  public static class Factory extends SimpleAdapterFactory<OrderItem, OrderLineItem>
  {
    /**
     * Each injected factory converts one kind of platform value into its script type; the adapter
     * reaches them only through the getters below.
     */
    @Autowired
    private Quantity.Factory quantityFactory;

    @Autowired
    private Money.Factory moneyFactory;

    @Autowired
    private Collection.Factory collectionFactory;

    @Autowired
    private ShippingOrderItem.Factory shippingOrderItemFactory;

    /**
     * Used by getLineItem to pick the matching script adapter for a platform line item.
     */
    @Autowired
    private GenericObjectWrapper genericObjectWrapper;

    public Quantity.Factory getQuantityFactory()
    {
      return quantityFactory;
    }

    public Money.Factory getMoneyFactory()
    {
      return moneyFactory;
    }

    public Collection.Factory getCollectionFactory()
    {
      return collectionFactory;
    }

    public ShippingOrderItem.Factory getShippingOrderItemFactory()
    {
      return shippingOrderItemFactory;
    }

    public GenericObjectWrapper getGenericObjectWrapper()
    {
      return genericObjectWrapper;
    }

    /**
     * Called by the SimpleAdapterFactory base to build a new adapter around a platform item; it is
     * the way in to the private constructor.
     */
    @Override
    public OrderItem ctor(OrderLineItem iobj)
    {
      return new OrderItem(this, iobj);
    }
  }

  private OrderItem(Factory factory, OrderLineItem iobj)
  {
    super(factory, iobj);
  }

  /**
   * Derived from the enum constant names, so they equal the value strings that getStatus and
   * getType put into their EnumValue results.
   */
  public static final String STATUS_CREATED = OrderItemStatus.CREATED.name();

  public static final String STATUS_NEW = OrderItemStatus.NEW.name();

  public static final String STATUS_OPEN = OrderItemStatus.OPEN.name();

  public static final String STATUS_BACKORDER = OrderItemStatus.BACKORDER.name();

  public static final String STATUS_CONFIRMED = OrderItemStatus.CONFIRMED.name();

  public static final String STATUS_WAREHOUSE = OrderItemStatus.WAREHOUSE.name();

  public static final String STATUS_SHIPPED = OrderItemStatus.SHIPPED.name();

  public static final String STATUS_CANCELLED = OrderItemStatus.CANCELLED.name();

  public static final String TYPE_PRODUCT = OrderItemType.PRODUCT.name();

  public static final String TYPE_SERVICE = OrderItemType.SERVICE.name();

  /**
   * @param name enum name (e.g. status, type)
   * @param value enum value from below 'values'
   * @return adapter of EnumValue
   */
  protected EnumValue __getEnumValue(String name, String value)
  {
    // The display text comes from a lookup keyed by this adapter's runtime simple class name, the
    // attribute name and the value; for getStatus on a shipped item that is ("OrderItem",
    // "status", "SHIPPED").
    final String displayValue = __getEnumDisplayValue(name, value);
    return EnumValue.Factory.instance.ctor(value, displayValue);
  }

  public String __getEnumDisplayValue(String name, String value)
  {
    // Uses getClass() rather than a fixed string, so the lookup key follows the actual runtime
    // class.
    final String simpleName = this.getClass().getSimpleName();
    return OrderPOSubResourceImpl.getDisplayValue(simpleName, name, value);
  }

  public LineItem<?, ?> getLineItem()
  {
    // The wrapped item is treated as the general line item type so the generic wrapper can choose
    // the matching script adapter; Class.cast then throws ClassCastException if that adapter is
    // not a LineItem, and lets null through.
    com.dralelor.beehive.bts.capi.orderprocess.LineItem item = (com.dralelor.beehive.bts.capi.orderprocess.LineItem) __impl();
    Object o = __factory().getGenericObjectWrapper().wrap(item);
    return LineItem.class.cast(o);
  }

  @SystemAttribute(displayName = @Localized(text = "Status"), type = "enum-of-string", immutableValueList = true, mandatory = true,
      // @formatter:off
      values =
      {
       @SystemAttributeValue(value="NEW", displayName = @Localized(text="NEW")),
       @SystemAttributeValue(value="OPEN", displayName = @Localized(text="OPEN")),
       @SystemAttributeValue(value="BACKORDER", displayName = @Localized(text="BACKORDER")),
       @SystemAttributeValue(value="CONFIRMED", displayName = @Localized(text="CONFIRMED")),
       @SystemAttributeValue(value="WAREHOUSE", displayName = @Localized(text="WAREHOUSE")),
       @SystemAttributeValue(value="SHIPPED", displayName = @Localized(text="SHIPPED")),
       @SystemAttributeValue(value="CANCELLED", displayName = @Localized(text="CANCELLED"))
      }
      // @formatter:on
  )
  public EnumValue getStatus()
  {
    // The platform status is cast to OrderItemStatus, and its constant name, such as "BACKORDER",
    // becomes the EnumValue's value.
    OrderItemStatus status = (OrderItemStatus) __impl().getStatus();
    return __getEnumValue("status", status.name());
  }

  public void setStatus(String status)
  {
    // A string that fromString cannot map yields null, which the check turns into a failure
    // carrying the rejected string before the item's status is touched.
    OrderItemStatus orderItemStatus = OrderItemStatus.fromString(status);
    OMSPreconditions.checkNotNull(orderItemStatus, "OrderItem status cannot be mapped from string '%s'", status);
    __impl().setStatus(orderItemStatus);
  }

  @SystemAttribute(displayName = @Localized(text = "Order Item Type"), type = "enum-of-string", immutableValueList = true, mandatory = true,
      // @formatter:off
      values =
      {
       @SystemAttributeValue(value="PRODUCT", displayName = @Localized(text="PRODUCT")),
       @SystemAttributeValue(value="SERVICE", displayName = @Localized(text="SERVICE"))
      }
      // @formatter:on
  )
  public EnumValue getType()
  {
    OrderItemType type = __impl().getOrderItemType();
    return __getEnumValue("type", type.name());
  }

  @SystemAttribute(displayName = @Localized(text = "ItemID"), mandatory = true)
  public String getItemID()
  {
    return __impl().getItemID();
  }

  public Quantity getReturnedQuantity()
  {
    // The platform quantity is converted by the injected Quantity factory.
    com.dralelor.beehive.foundation.quantity.Quantity returnedQuantity = __impl().getReturnedQuantity();
    return __factory().getQuantityFactory().ctor(returnedQuantity);
  }

  public Collection<?, ?> getShippingOrderItems()
  {
    // Only the map's values view is wrapped, so keys are not exposed; this variant includes
    // cancelled shipping order items.
    Map shippingOrderItems = __impl().getShippingOrderItems();
    return __factory().getCollectionFactory().wrap(shippingOrderItems.values());
  }

  public Collection<?, ?> getShippingOrderItems(boolean includeCancelled)
  {
    // true gives the same result as the no-argument variant; false asks the platform item for only
    // the items not cancelled.
    if (includeCancelled) {
      return getShippingOrderItems();
    }
    java.util.Collection shippingOrderItemsNotCancelled = __impl().getShippingOrderItemsNotCancelled();
    return __factory().getCollectionFactory().wrap(shippingOrderItemsNotCancelled);
  }

  public Money getCapturedAmount()
  {
    // Each amount getter wraps the platform amount with the injected Money factory.
    return __factory().getMoneyFactory().ctor(__impl().getCapturedAmount());
  }

  public Money getRefundedAmount()
  {
    return __factory().getMoneyFactory().ctor(__impl().getRefundedAmount());
  }

  public Money getAppeasedAmount()
  {
    return __factory().getMoneyFactory().ctor(__impl().getAppeasedAmount());
  }

  /**
   * Allocates inventory for this order item. Depending on the partialAllocation flag, the item
   * might be allocated only partially.
   * 
   * @param partialAllocation
   * @return the allocated quantity, or null if the allocation returned none
   */
  public Quantity allocateInventory(boolean partialAllocation)
  {
    // Allocation is done by the item's line item container, keyed by this item's ID, with the
    // partialAllocation flag passed through unchanged.
    final String orderItemID = getItemID();
    com.dralelor.beehive.foundation.quantity.Quantity allocated = __impl().getLineItemCtnr()
        .allocateInventory(orderItemID, partialAllocation);

    // No allocation result maps to null rather than an empty Quantity, so callers must check for
    // null.
    if (allocated == null) {
      return null;
    }
    return __factory().getQuantityFactory().ctor(allocated);
  }

  public Collection<?, ?> getInvoiceItems()
  {
    // Invoice items, like return case items below, are exposed as the values of their platform
    // maps.
    Map invoiceItems = __impl().getInvoiceItems();
    return __factory().getCollectionFactory().ctor(invoiceItems.values());
  }

  public Collection<?, ?> getReturnCaseItems()
  {
    Map returnCaseItems = __impl().getReturnCaseItems();
    return __factory().getCollectionFactory().ctor(returnCaseItems.values());
  }

  /**
   * Returns the <code>ShippingOrderItem</code> for this <code>OrderItem</code>.
   */
  @Deprecated
  public ShippingOrderItem getShippingOrderItem()
  {
    // Wraps the single shipping order item the platform item returns, using the injected
    // ShippingOrderItem factory.
    return __factory().getShippingOrderItemFactory().ctor(__impl().getShippingOrderItem());
  }

  public OrderItem getSplitSourceItem()
  {
    // Wrapped by this same factory, so the split source item is another OrderItem adapter.
    return __factory().wrap(__impl().getSplitSourceItem());
  }

  public Collection<?, ?> getSplitItems()
  {
    // Items split off from this one, wrapped as a collection through the collection factory's
    // ctor.
    java.util.Collection splitItems = __impl().getSplitItems();
    return __factory().getCollectionFactory().ctor(splitItems);
  }
}
