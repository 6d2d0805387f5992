// Stand-in for the platform's shipment of a basket: its items, ship-to address, method, status and totals (net + tax at the data file's order.taxRate, less the price adjustments of the promotions).
package com.dralelor.beehive.bts.internal.orderprocess.basket;

import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.LineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.ServiceLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderItemStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderItemType;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderLineItem;
import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.component.oms.SalesOrderTn;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.component.oms.ShippingOrderTn;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BasketLineItemGroupPO implements LineItemGroup
{
    /** What the items of a shipment share: the shipment that holds them. */
    public abstract static class Member implements LineItem
    {
        LineItemGroup group;

        public LineItemGroup getLineItemGroup()
        {
            return group;
        }
    }

    /** A product and its quantity at a unit price; in an order also an order item with status and amounts. */
    public static class Item extends Member implements ProductLineItem
    {
        private final String productID;
        private final BigDecimal quantity;
        private Money basePrice;
        private final Object productListItem;
        private String itemID;
        private OrderItemStatus status = OrderItemStatus.CREATED;

        public Item(String productID, BigDecimal quantity, Money basePrice, Object productListItem)
        {
            this.productID = productID;
            this.quantity = quantity;
            this.basePrice = basePrice;
            this.productListItem = productListItem;
        }

        /** A copy for another container, carrying its item ID. */
        Item copy(String id)
        {
            Item copy = new Item(productID, quantity, basePrice, productListItem);
            copy.itemID = id;
            return copy;
        }

        @Override
        public String getProductID()
        {
            return productID;
        }

        @Override
        public BigDecimal getQuantityValue()
        {
            return quantity;
        }

        @Override
        public Money getBasePrice()
        {
            return basePrice;
        }

        public void setBasePrice(Money basePrice)
        {
            this.basePrice = basePrice;
        }

        public Money getNetPrice()
        {
            return new Money(basePrice.getCurrencyMnemonic(), basePrice.getValue().multiply(quantity));
        }

        @Override
        public Object getProductListItem()
        {
            return productListItem;
        }

        @Override
        public boolean isBonusProductLineItem()
        {
            return basePrice.getValue().signum() == 0;
        }

        @Override
        public Object getStatus()
        {
            return status;
        }

        @Override
        public void setStatus(OrderItemStatus status)
        {
            this.status = status;
        }

        @Override
        public OrderItemType getOrderItemType()
        {
            return OrderItemType.PRODUCT;
        }

        @Override
        public String getItemID()
        {
            return itemID;
        }

        /** What the order center's return import recorded for the product in the order's sales order. */
        @Override
        public Quantity getReturnedQuantity()
        {
            Order order = getLineItemCtnr();
            SalesOrderTn so = order == null ? null : oms().getSalesOrder(DomainProvider.getInstance().getOrderDomain(), order.getDocumentNo());
            return new Quantity(BigDecimal.valueOf(so == null ? 0 : so.getReturns().getOrDefault(productID, 0)), null);
        }

        private static SalesOrderTnMgrDelegating oms()
        {
            return Kernel.getInstance().getBean(SalesOrderTnMgrDelegating.class);
        }

        @Override
        public Money getAppeasedAmount()
        {
            return new Money(getCurrencyCode(), BigDecimal.ZERO);
        }

        @Override
        public String getCurrencyCode()
        {
            return basePrice.getCurrencyMnemonic();
        }

        /** The product's items in the shipping orders created for the order, by shipping order number. */
        @Override
        public Map<String, Object> getShippingOrderItems()
        {
            Map<String, Object> items = new LinkedHashMap<>();
            Order order = getLineItemCtnr();
            for (ShippingOrderTn so : order == null ? List.<ShippingOrderTn>of()
                : oms().getShippingOrdersBySalesOrder(DomainProvider.getInstance().getOrderDomain(), order.getDocumentNo()))
            {
                if (so.getItems().containsKey(productID))
                {
                    items.put(so.getShippingOrderNo(), new ShippingOrderTn.Item(so, productID));
                }
            }
            return items;
        }

        @Override
        public Map<String, Object> getInvoiceItems()
        {
            return new LinkedHashMap<>();
        }

        @Override
        public Map<String, Object> getReturnCaseItems()
        {
            return new LinkedHashMap<>();
        }

        @Override
        public Collection<Object> getShippingOrderItemsNotCancelled()
        {
            return getShippingOrderItems().values().stream().filter(i -> !"CANCELLED".equals(((ShippingOrderTn.Item)i).shippingOrder().getStatus())).toList();
        }

        @Override
        public Collection<OrderLineItem> getSplitItems()
        {
            return new ArrayList<>();
        }

        @Override
        public Object getShippingOrderItem()
        {
            return getShippingOrderItems().values().stream().findFirst().orElse(null);
        }

        @Override
        public OrderLineItem getSplitSourceItem()
        {
            return null;
        }

        /** The order holding the item; null while it sits in a basket. */
        @Override
        public Order getLineItemCtnr()
        {
            LineItemCtnr ctnr = group == null ? null : group.getLineItemCtnr();
            return ctnr instanceof Order ? (Order)ctnr : null;
        }

        @Override
        public String toString()
        {
            return "ProductLineItem " + productID + " x " + quantity.stripTrailingZeros().toPlainString() + " at " + basePrice
                + (itemID == null ? "" : " item " + itemID + " " + status);
        }
    }

    /** A named charge of a shipment. */
    public static class Service extends Member implements ServiceLineItem
    {
        private final String name;

        public Service(String name)
        {
            this.name = name;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public void setLineItemGroup(LineItemGroup target)
        {
            if (group != null)
            {
                ((BasketLineItemGroupPO)group).items.remove(this);
            }
            ((BasketLineItemGroupPO)target).add(this);
        }

        @Override
        public String toString()
        {
            return "ServiceLineItem " + name;
        }
    }

    /** A gift certificate bought in a basket. */
    public static class GiftItem extends Member implements GiftCertificateLineItem
    {
        private final Money amount;
        private final Object productListItem;
        private String giftCertificateId;

        public GiftItem(Money amount, Object productListItem)
        {
            this.amount = amount;
            this.productListItem = productListItem;
        }

        @Override
        public void setGiftCertificateId(String id)
        {
            giftCertificateId = id;
        }

        @Override
        public Object getProductListItem()
        {
            return productListItem;
        }

        @Override
        public String toString()
        {
            return "GiftCertificateLineItem " + amount + (giftCertificateId == null ? "" : " " + giftCertificateId);
        }
    }

    /** An address copied into a basket or an order. */
    public static class Address implements StaticAddress
    {
        private final LineItemCtnr ctnr;

        public Address(LineItemCtnr ctnr)
        {
            this.ctnr = ctnr;
        }

        public LineItemCtnr getLineItemCtnr()
        {
            return ctnr;
        }

        @Override
        public String toString()
        {
            return "StaticAddress of " + ctnr.getUUID();
        }
    }

    private final String id;
    private final LineItemCtnr ctnr;
    private final List<LineItem> items = new ArrayList<>();
    private String documentNo;
    private String trackingNumber;
    private int shippingStatus;
    private StaticAddress shipTo;
    private ShippingMethod shippingMethod;
    private boolean gift;
    private String giftMessage;

    public BasketLineItemGroupPO(String id, LineItemCtnr ctnr)
    {
        this.id = id;
        this.ctnr = ctnr;
    }

    /** Adds an item to this shipment. */
    public void add(Member item)
    {
        item.group = this;
        items.add(item);
    }

    /** The live item list. */
    public List<LineItem> items()
    {
        return items;
    }

    /**
     * Copies the shipment with its items into another container; order items get IDs from the document
     * number. Each copied item is put in copies under its original.
     */
    public void copyTo(BasketLineItemGroupPO target, String itemIDPrefix, Map<Object, Object> copies)
    {
        target.documentNo = itemIDPrefix == null ? null : itemIDPrefix + "-" + id;
        target.shippingMethod = shippingMethod;
        target.gift = gift;
        target.giftMessage = giftMessage;
        int n = 0;
        for (LineItem item : items)
        {
            Member copy;
            if (item instanceof Item)
            {
                copy = ((Item)item).copy(itemIDPrefix == null ? null : itemIDPrefix + "-" + id + "-" + ++n);
            }
            else if (item instanceof GiftItem)
            {
                copy = new GiftItem(((GiftItem)item).amount, ((GiftItem)item).productListItem);
                ((GiftItem)copy).giftCertificateId = ((GiftItem)item).giftCertificateId;
            }
            else
            {
                copy = new Service(((Service)item).name);
            }
            target.add(copy);
            copies.put(item, copy);
        }
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getDocumentNo()
    {
        return documentNo;
    }

    @Override
    public String getTrackingNumber()
    {
        return trackingNumber;
    }

    @Override
    public void setTrackingNumber(String trackingNumber)
    {
        this.trackingNumber = trackingNumber;
    }

    private String currency()
    {
        return ((OrderProcessMgrImpl.Ctnr)ctnr).getCurrencyCode();
    }

    private Money money(BigDecimal value)
    {
        return new Money(currency(), value);
    }

    private static BigDecimal tax(BigDecimal net)
    {
        return net.multiply(new BigDecimal(SiteData.get("order.taxRate", "0"))).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal net(ProductLineItem item)
    {
        return ((Item)item).getNetPrice().getValue();
    }

    private BigDecimal merchandise()
    {
        BigDecimal sum = BigDecimal.ZERO;
        for (LineItem item : items)
        {
            if (item instanceof Item)
            {
                sum = sum.add(net((Item)item));
            }
            else if (item instanceof GiftItem)
            {
                sum = sum.add(((GiftItem)item).amount.getValue());
            }
        }
        return sum;
    }

    /** The method's cost when the shipment has something to ship and the cost is in the basket's currency, else zero. */
    private BigDecimal shipping()
    {
        return shippingMethod == null || getProductLineItems().isEmpty() || !currency().equals(shippingMethod.getCurrencyCode())
            ? BigDecimal.ZERO : shippingMethod.getCost().getValue();
    }

    /** The sum of the (negative) prices of the container's price adjustments that pass the filter. */
    private BigDecimal discounts(Predicate<PriceAdjustment> filter)
    {
        BigDecimal sum = BigDecimal.ZERO;
        for (PriceAdjustment adjustment : Kernel.getInstance().getBean(PromotionLineItemMgr.class).getPriceAdjustments(ctnr))
        {
            if (adjustment.getPrice() != null && filter.test(adjustment))
            {
                sum = sum.add(adjustment.getPrice().getValue());
            }
        }
        return sum;
    }

    /** The merchandise after the discounts of this shipment's product line items. */
    private BigDecimal adjustedMerchandise()
    {
        return merchandise().add(discounts(a -> items.contains(a.getLineItem())));
    }

    /** The shipping cost after this shipment's shipping discounts. */
    private BigDecimal adjustedShipping()
    {
        return shipping().add(discounts(a -> a.getLineItemGroup() == this));
    }

    @Override
    public Money getNetPrice()
    {
        return money(adjustedMerchandise().add(adjustedShipping()));
    }

    @Override
    public Money getTax()
    {
        return money(tax(adjustedMerchandise()).add(tax(adjustedShipping())));
    }

    @Override
    public Money getGrossPrice()
    {
        return money(getNetPrice().getValue().add(getTax().getValue()));
    }

    @Override
    public Money getSubtotalNetPrice()
    {
        return money(merchandise());
    }

    @Override
    public Money getSubtotalAfterDiscountsNetPrice()
    {
        return money(adjustedMerchandise());
    }

    @Override
    public Money getSubtotalTax()
    {
        return money(tax(merchandise()));
    }

    @Override
    public Money getSubtotalAfterDiscountsTax()
    {
        return money(tax(adjustedMerchandise()));
    }

    @Override
    public Money getSubtotalGrossPrice()
    {
        return money(merchandise().add(tax(merchandise())));
    }

    @Override
    public Money getSubtotalAfterDiscountsGrossPrice()
    {
        return money(adjustedMerchandise().add(tax(adjustedMerchandise())));
    }

    @Override
    public Money getShippingNetPrice()
    {
        return money(shipping());
    }

    @Override
    public Money getShippingAfterDiscountsNetPrice()
    {
        return money(adjustedShipping());
    }

    @Override
    public Money getShippingTax()
    {
        return money(tax(shipping()));
    }

    @Override
    public Money getShippingAfterDiscountsTax()
    {
        return money(tax(adjustedShipping()));
    }

    @Override
    public Money getShippingGrossPrice()
    {
        return money(shipping().add(tax(shipping())));
    }

    @Override
    public Money getShippingAfterDiscountsGrossPrice()
    {
        return money(adjustedShipping().add(tax(adjustedShipping())));
    }

    /**
     * The merchandise after product discounts and this shipment's share of the order discounts, shared
     * by product net price; prorated, the share of each product line item is rounded on its own.
     */
    @Override
    public Money getMerchandizeTotalAfterOrderDiscounts(boolean prorated)
    {
        BigDecimal orderDiscount = discounts(a -> a.getLineItem() == null && a.getLineItemGroup() == null);
        BigDecimal whole = ctnr.getProductLineItems().stream().map(BasketLineItemGroupPO::net).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<BigDecimal> parts = prorated ? getProductLineItems().stream().map(BasketLineItemGroupPO::net).toList()
            : List.of(getProductLineItems().stream().map(BasketLineItemGroupPO::net).reduce(BigDecimal.ZERO, BigDecimal::add));
        BigDecimal share = BigDecimal.ZERO;
        for (BigDecimal part : whole.signum() == 0 ? List.<BigDecimal>of() : parts)
        {
            share = share.add(orderDiscount.multiply(part).divide(whole, 2, RoundingMode.HALF_UP));
        }
        return money(adjustedMerchandise().add(share));
    }

    @Override
    public Iterator<?> createLineItemsIterator()
    {
        return new ArrayList<>(items).iterator();
    }

    @Override
    public Iterator<?> createIndependentProductLineItemsOrderedByPositionIterator()
    {
        return getProductLineItems().iterator();
    }

    @Override
    public Iterator<?> createGiftCertificateLineItemsIterator()
    {
        return getGiftCertificateLineItems().iterator();
    }

    @Override
    public Iterator<?> createShippingPriceAdjustmentsIterator()
    {
        return Kernel.getInstance().getBean(PromotionLineItemMgr.class).getShippingPriceAdjustments(this).iterator();
    }

    @Override
    public Iterator<?> createServiceLineItemsIterator()
    {
        return items.stream().filter(i -> i instanceof Service).toList().iterator();
    }

    @Override
    public Collection<ProductLineItem> getProductLineItems()
    {
        return items.stream().filter(i -> i instanceof Item).map(i -> (ProductLineItem)i).toList();
    }

    @Override
    public Collection<GiftCertificateLineItem> getGiftCertificateLineItems()
    {
        return items.stream().filter(i -> i instanceof GiftItem).map(i -> (GiftCertificateLineItem)i).toList();
    }

    @Override
    public ServiceLineItem findInServiceLineItemsByName(String name)
    {
        return (ServiceLineItem)items.stream().filter(i -> i instanceof Service && ((Service)i).name.equals(name)).findFirst().orElse(null);
    }

    @Override
    public LineItemCtnr getLineItemCtnr()
    {
        return ctnr;
    }

    @Override
    public int getShippingStatus()
    {
        return shippingStatus;
    }

    @Override
    public void setShippingStatus(int status)
    {
        shippingStatus = status;
    }

    @Override
    public ObjectTypeDefinition getObjectTypeDefinition()
    {
        return new ObjectTypeDefinition("Shipment");
    }

    @Override
    public StaticAddress getShipToAddress()
    {
        return shipTo;
    }

    @Override
    public void setShipToAddress(StaticAddress address)
    {
        shipTo = address;
    }

    @Override
    public String getShippingMethodID()
    {
        return shippingMethod == null ? null : shippingMethod.getID();
    }

    @Override
    public ShippingMethod getShippingMethod()
    {
        return shippingMethod;
    }

    @Override
    public void setShippingMethod(ShippingMethod method)
    {
        shippingMethod = method;
    }

    @Override
    public boolean isGift()
    {
        return gift;
    }

    @Override
    public void setGift(boolean gift)
    {
        this.gift = gift;
    }

    @Override
    public String getGiftMessage()
    {
        return giftMessage;
    }

    @Override
    public void setGiftMessage(String message)
    {
        giftMessage = message;
    }

    @Override
    public String toString()
    {
        return "Shipment " + id + " of " + ctnr.getUUID() + " " + items;
    }
}
