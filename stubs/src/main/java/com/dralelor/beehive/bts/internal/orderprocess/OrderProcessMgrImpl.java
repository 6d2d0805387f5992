// Stand-in for the platform's order process manager: baskets and orders in memory, order numbers from a sequence, status changes, order edit and the basket rules of the data file.
package com.dralelor.beehive.bts.internal.orderprocess;

import com.dralelor.api.util.LoggingHelper;
import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bpc.internal.payment.OrderPaymentInstrumentPO;
import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.ServiceLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderItemStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderExportStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketLineItemGroupPO;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPOFactory;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderLineItemGroupPO;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.SystemObjectQueryMgr;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.capi.product.ProductMgr;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerMgr;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;
import com.dralelor.component.transaction.promotion.orderprocess.CouponLineItemPO;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component("OrderProcessMgr")
public class OrderProcessMgrImpl implements OrderProcessMgr
{
    /** What baskets and orders share: customer, currency, shipments, addresses and payment instruments. */
    public abstract static class Ctnr implements LineItemCtnr
    {
        private final String uuid = UUID.randomUUID().toString();
        private final Domain domain;
        private Customer customer;
        private String currencyCode;
        private int status;
        private final List<BasketLineItemGroupPO> groups = new ArrayList<>();
        private final List<StaticAddress> addresses = new ArrayList<>();
        private final List<LineItemCtnrPaymentInstrument> instruments = new ArrayList<>();
        private StaticAddress invoiceTo;
        private String buyerEmail;

        protected Ctnr(Domain domain, Customer customer, String currencyCode)
        {
            this.domain = domain;
            this.customer = customer;
            this.currencyCode = currencyCode;
        }

        /** Takes over the shipments, items, price adjustments and payment instruments of another container. */
        public void copyFrom(Ctnr source, String documentNo)
        {
            groups.clear();
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (BasketLineItemGroupPO group : source.groups)
            {
                BasketLineItemGroupPO copy = this instanceof Order ? new OrderLineItemGroupPO(group.getId(), this) : new BasketLineItemGroupPO(group.getId(), this);
                group.copyTo(copy, documentNo, copies);
                copies.put(group, copy);
                groups.add(copy);
            }
            PromotionLineItemMgr promotionLineItemMgr = Kernel.getInstance().getBean(PromotionLineItemMgr.class);
            List<PriceAdjustment> adjustments = new ArrayList<>();
            for (PriceAdjustment a : promotionLineItemMgr.getPriceAdjustments(source))
            {
                adjustments.add(new PriceAdjustment(this, a.getPromotionID(), a.getPrice(), (ProductLineItem)copies.get(a.getLineItem()),
                    (LineItemGroup)copies.get(a.getLineItemGroup()), a.isAdhoc()));
            }
            promotionLineItemMgr.replacePromotionPriceAdjustments(this, Set.of(), adjustments);
            for (LineItemCtnrPaymentInstrument instrument : source.instruments)
            {
                if (this instanceof Order)
                {
                    instruments.add(new OrderPaymentInstrumentPO((Order)this, (PaymentMgr.Instrument)instrument));
                }
            }
        }

        @Override
        public String getUUID()
        {
            return uuid;
        }

        @Override
        public int getStatus()
        {
            return status;
        }

        public void setStatus(int status)
        {
            this.status = status;
        }

        public Domain getDomain()
        {
            return domain;
        }

        @Override
        public Customer getCustomer()
        {
            return customer;
        }

        public void setCustomer(Customer customer)
        {
            this.customer = customer;
        }

        public String getCurrencyCode()
        {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode)
        {
            this.currencyCode = currencyCode;
        }

        @Override
        public LineItemGroup getStandardLineItemGroup()
        {
            return groups.isEmpty() ? null : groups.get(0);
        }

        @Override
        public Collection<LineItemGroup> getLineItemGroups()
        {
            return new ArrayList<>(groups);
        }

        public void addGroup(BasketLineItemGroupPO group)
        {
            groups.add(group);
        }

        public void removeGroup(LineItemGroup group)
        {
            groups.remove(group);
        }

        @Override
        public Collection<ProductLineItem> getProductLineItems()
        {
            return groups.stream().flatMap(g -> g.getProductLineItems().stream()).toList();
        }

        @Override
        public Collection<GiftCertificateLineItem> getGiftCertificateLineItems()
        {
            return groups.stream().flatMap(g -> g.getGiftCertificateLineItems().stream()).toList();
        }

        /** The live list of payment instruments. */
        public List<LineItemCtnrPaymentInstrument> paymentInstruments()
        {
            return instruments;
        }

        /** The live list of addresses. */
        public List<StaticAddress> staticAddresses()
        {
            return addresses;
        }

        public StaticAddress getInvoiceToAddress()
        {
            return invoiceTo;
        }

        public void setInvoiceToAddress(StaticAddress address)
        {
            invoiceTo = address;
        }

        public void setBuyerEmail(String email)
        {
            buyerEmail = email;
        }
    }

    @Autowired
    private BasketPOFactory basketPOFactory;

    @Autowired
    private ProductMgr productMgr;

    @Autowired
    private CustomerMgr customerMgr;

    @Autowired
    private CurrencyMgr currencyMgr;

    @Autowired
    private PaymentMgr paymentMgr;

    private final Map<String, OrderPO> orders = new LinkedHashMap<>();
    private long nextOrderNo = Long.parseLong(SiteData.get("order.firstNo", "1"));

    public OrderProcessMgrImpl()
    {
        SiteData.kind("ShippingMethod", id -> SiteData.ids("shipping").contains(id) ? new ShippingMethod(id) : null);
        SiteData.kind("Basket", this::basketFromData);
        SiteData.kind("Shipment", no -> orders.containsKey(no) ? orders.get(no).getStandardLineItemGroup() : null);
        SiteData.kind("OrderItem", this::orderItem);
        SiteData.kind("PaymentInstrument", no -> orders.containsKey(no) ? orders.get(no).paymentInstruments().stream().findFirst().orElse(null) : null);
        SystemObjectQueryMgr.source("Order", this::getOrders);
    }

    @Bean("basketTouchProvider")
    public BasketProvider basketTouchProvider()
    {
        return new BasketProvider(this);
    }

    @Bean("basketNonTouchProvider")
    public BasketProvider basketNonTouchProvider()
    {
        return new BasketProvider(this);
    }

    @Bean("basketTouchProvider2")
    public BasketProvider basketTouchProvider2()
    {
        return new BasketProvider(this);
    }

    /**
     * A new basket as the data file describes it (basket.<id>.items=<sku>:<quantity>,...; customer=<login>,
     * currency, shipping=<method>, payment=<method>, card=<number>, bankAccount=<number>, driversLicense=<number>, giftcerts=<amount>,...).
     */
    private BasketPO basketFromData(String id)
    {
        String key = "basket." + id;
        if (SiteData.get(key + ".items") == null && SiteData.get(key + ".giftcerts") == null)
        {
            return null;
        }
        String login = SiteData.get(key + ".customer");
        Customer customer = login == null ? customerMgr.createAnonymousCustomer(DomainProvider.getInstance().getCustomerList())
            : customerMgr.getCustomerByLogin(login, DomainProvider.getInstance().getCustomerList());
        String currency = SiteData.get(key + ".currency", currencyMgr.getSiteCurrency(DomainProvider.getInstance().getSiteDomain()).getMnemonic());
        BasketPO basket = createBasket(customer, DomainProvider.getInstance().getBasketDomain(), currency);
        BasketLineItemGroupPO group = (BasketLineItemGroupPO)basket.getStandardLineItemGroup();
        for (String item : SiteData.list(key + ".items"))
        {
            String[] parts = item.split(":");
            group.add(createProductLineItem(basket, parts[0], new BigDecimal(parts.length > 1 ? parts[1] : "1")));
        }
        for (String amount : SiteData.list(key + ".giftcerts"))
        {
            group.add(new BasketLineItemGroupPO.GiftItem(new Money(currency, amount), null));
        }
        String shipping = SiteData.get(key + ".shipping");
        group.setShippingMethod(shipping == null ? null : new ShippingMethod(shipping));
        String payment = SiteData.get(key + ".payment");
        if (payment != null)
        {
            PaymentMgr.Instrument instrument = (PaymentMgr.Instrument)paymentMgr.createLineItemCtnrPaymentInstrument(basket.getDomain(), basket);
            instrument.setPaymentMethod(payment);
            instrument.setCreditCardNumber(SiteData.get(key + ".card"));
            instrument.setBankAccount(SiteData.get(key + ".bankAccount"), SiteData.get(key + ".driversLicense"));
        }
        return basket;
    }

    /** The script view (dw OrderItem) of the order item of that ID (<order number>-<shipment>-<n>). */
    @SuppressWarnings("unchecked")
    private synchronized Object orderItem(String itemID)
    {
        for (OrderPO order : orders.values())
        {
            for (ProductLineItem item : order.getProductLineItems())
            {
                if (itemID.equals(item.getItemID()))
                {
                    return ((SimpleAdapterFactory<?, Object>)Kernel.getInstance().getBean("dw.order.OrderItem$Factory")).ctor(item);
                }
            }
        }
        return null;
    }

    /** A line item of the product at its price in the basket's currency for that quantity. */
    private BasketLineItemGroupPO.Item createProductLineItem(BasketPO basket, String sku, BigDecimal quantity)
    {
        return new BasketLineItemGroupPO.Item(sku, quantity, price(basket, sku, quantity), null);
    }

    /** The product's price in the basket's currency for that quantity, zero when the product has none. */
    private Money price(BasketPO basket, String sku, BigDecimal quantity)
    {
        Product product = productMgr.getProductBySKU(sku);
        Money price = product.getPriceModel(basket.getCurrencyCode()).getPrice(new Quantity(quantity, product.getUnit()));
        return price.isAvailable() ? price : new Money(basket.getCurrencyCode(), BigDecimal.ZERO);
    }

    /** Prices the basket's product line items again in its currency, the way a new line is priced. */
    public void repriceProductLineItems(BasketPO basket)
    {
        for (ProductLineItem item : basket.getProductLineItems())
        {
            ((BasketLineItemGroupPO.Item)item).setBasePrice(price(basket, item.getProductID(), item.getQuantityValue()));
        }
    }

    private synchronized Collection<?> getOrders(String domainID)
    {
        return orders.values().stream().filter(o -> o.getDomainID().equals(domainID)).toList();
    }

    @Override
    public synchronized Order getOrder(String orderNo, Domain orderDomain)
    {
        OrderPO order = orders.get(orderNo);
        return order != null && order.getDomain().equals(orderDomain) ? order : null;
    }

    @Override
    public boolean placeOrder(Order order)
    {
        if (order.getStatus() != OrderStatus.CREATED.getStatus())
        {
            return false;
        }
        order.getProductLineItems().forEach(item -> item.setStatus(OrderItemStatus.NEW));
        ((OrderPO)order).setStatus(OrderStatus.NEW.getStatus());
        return true;
    }

    @Override
    public void failOrder(Order order)
    {
        if (order.getStatus() != OrderStatus.CREATED.getStatus())
        {
            throw new IllegalStateException("Order " + order.getDocumentNo() + " is not in status CREATED and cannot be failed.");
        }
        ((OrderPO)order).setStatus(OrderStatus.FAILED.getStatus());
    }

    @Override
    public Status undoFailOrder(Order order)
    {
        if (order.getStatus() != OrderStatus.FAILED.getStatus())
        {
            return new Status(Status.ERROR, "ORDER_NOT_FAILED", "Order " + order.getDocumentNo() + " has not been failed.");
        }
        ((OrderPO)order).setStatus(OrderStatus.CREATED.getStatus());
        return new Status(Status.OK);
    }

    /** Placed orders, and failed ones when that change is enabled, become CANCELLED. */
    @Override
    public Status cancelOrder(Order order)
    {
        int status = order.getStatus();
        if (status != OrderStatus.NEW.getStatus() && !(status == OrderStatus.FAILED.getStatus() && isOrderStatusChangeFromFailedToCancelledEnabled()))
        {
            return new Status(Status.ERROR, "ORDER_NOT_CANCELLABLE", "Order " + order.getDocumentNo() + " cannot be cancelled in status " + status + ".");
        }
        ((OrderPO)order).setStatus(OrderStatus.CANCELLED.getStatus());
        return new Status(Status.OK);
    }

    @Override
    public Status undoCancelOrder(Order order)
    {
        if (order.getStatus() != OrderStatus.CANCELLED.getStatus())
        {
            return new Status(Status.ERROR, "ORDER_NOT_CANCELLED", "Order " + order.getDocumentNo() + " has not been cancelled.");
        }
        ((OrderPO)order).setStatus(((OrderPO)order).getStatusBeforeCancel());
        return new Status(Status.OK);
    }

    @Override
    public boolean isOrderStatusChangeFromFailedToCancelledEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("preference.FailedOrderCancellable", "false"));
    }

    @Override
    public Order createOrder(Basket basket, String orderNo, OrderInitializer initializer)
    {
        return createOrder(basket, DomainProvider.getInstance().getOrderDomain(), orderNo, false);
    }

    @Override
    public Order createOrder(Basket basket, String orderNo, OrderInitializer initializer, boolean createCustomerNo)
    {
        return createOrder(basket, DomainProvider.getInstance().getOrderDomain(), orderNo, createCustomerNo);
    }

    /** As the others, but short stock fails with CreateException. */
    @Override
    public Order createOrder(Basket basket, Domain orderDomain, String orderNo, OrderInitializer initializer, boolean createCustomerNo)
    {
        try
        {
            return createOrder(basket, orderDomain, orderNo, createCustomerNo);
        }
        catch(ItemNotAvailableException e)
        {
            throw new CreateException(e.getMessage(), e);
        }
    }

    /**
     * Reserves the basket's stock, then copies the basket into a CREATED order under a free number,
     * closes the basket, redeems its coupon codes and replaces the order it edits; with createCustomerNo
     * a customer without a number gets one.
     */
    private synchronized Order createOrder(Basket basket, Domain orderDomain, String orderNo, boolean createCustomerNo)
    {
        String documentNo = orderNo != null ? orderNo : createOrderNo();
        if (orders.containsKey(documentNo))
        {
            throw new CreateException("Order number " + documentNo + " is already taken.");
        }
        ReservationCalculatorProvider.getInstance().getReservationCalculator(orderDomain.getSite()).reserve(basket);
        OrderPO order = new OrderPO(orderDomain, documentNo, (Ctnr)basket);
        orders.put(documentNo, order);
        ((BasketPO)basket).setOrderNo(documentNo);
        ((BasketPO)basket).setStatus(2);
        verifyCoupons(basket, order);
        if (basket.getOrderBeingEdited() != null)
        {
            ((OrderPO)basket.getOrderBeingEdited()).setStatus(OrderStatus.REPLACED.getStatus());
        }
        if (createCustomerNo && order.getCustomer() != null)
        {
            customerMgr.assignCustomerNo(order.getCustomer());
        }
        return order;
    }

    /**
     * An order is made whole or not at all (the stock is reserved first); the callers mark the rollback
     * only after such a failed making, or after refreshing reservations the basket already holds, so
     * nothing is left to undo.
     */
    @Override
    public void markTransactionRollbackOnly()
    {
    }

    @Override
    public synchronized String createOrderNo()
    {
        return createOrderSequenceNo();
    }

    @Override
    public synchronized String createOrderSequenceNo()
    {
        String no;
        do
        {
            no = String.format("%08d", nextOrderNo++);
        }
        while (orders.containsKey(no));
        return no;
    }

    @Override
    public void sendOrderStatusMail(Order order, String orderNo, String details)
    {
        sendOrderStatusMail("[Order Status] " + orderNo, order, null, details);
    }

    @Override
    public void sendOrderStatusMail(String subject, Order order, String basketUUID, String details)
    {
        Logger.log(LogScope.INFO, "bc_transaction", this, "Order status mail " + subject + (basketUUID == null ? "" : " basket " + basketUUID) + ": " + details);
    }

    @Override
    public void invalidateBasket(Basket basket)
    {
        ((BasketPO)basket).setStatus(Math.max(1, basket.getStatus()));
    }

    /** Nothing is kept outside memory, so there is nothing to write. */
    @Override
    public void storeTransaction()
    {
    }

    /** The basket's coupon codes count as redeemed. */
    @Override
    public void verifyCoupons(Basket basket, Order order)
    {
        for (CouponLineItem item : basket.getCouponLineItems())
        {
            CouponLineItemPO coupon = (CouponLineItemPO)item;
            coupon.getCoupon().getRedeemedCodes().add(coupon.getCouponCode());
        }
    }

    @Override
    public void removeLineItemGroupWithLineItems(LineItemGroup group)
    {
        ((Ctnr)group.getLineItemCtnr()).removeGroup(group);
    }

    @Override
    public long getBasketModificationInterval()
    {
        return Long.parseLong(SiteData.get("preference.BasketModificationIntervalSeconds", "60")) * 1000;
    }

    @Override
    public String getBasketPersistenceType(Domain domain)
    {
        return SiteData.get("preference.BasketPersistenceType", "Session");
    }

    /** The customer's open basket last modified, agent baskets aside. */
    @Override
    public Basket getBasketByCustomer(Customer customer)
    {
        return basketPOFactory.getSortedBaskets(customer.getUUID(), BasketPOFactory.predicateOpenBaskets).stream()
            .filter(b -> !b.isAgentBasket()).findFirst().orElse(null);
    }

    /** Not modified for longer than preference.BasketExpiryMinutes. */
    @Override
    public boolean isBasketExpired(Basket basket)
    {
        long minutes = Long.parseLong(SiteData.get("preference.BasketExpiryMinutes", "10080"));
        return basket.getLastModified().getTime() + minutes * 60000 < System.currentTimeMillis();
    }

    @Override
    public void onCustomerLogin(Basket basket, Customer customer)
    {
        basket.setLastModified(new Date());
    }

    @Override
    public BasketPO createBasket(Customer customer, Domain basketDomain, String currencyCode)
    {
        BasketPO basket = new BasketPO(basketDomain, customer, currencyCode);
        basketPOFactory.add(basket);
        return basket;
    }

    /** One of the product in the basket's standard shipment. */
    @Override
    public ProductLineItem createProductLineItem(LineItemCtnr ctnr, String productID)
    {
        BasketLineItemGroupPO.Item item = createProductLineItem((BasketPO)ctnr, productID, BigDecimal.ONE);
        ((BasketLineItemGroupPO)ctnr.getStandardLineItemGroup()).add(item);
        return item;
    }

    @Override
    public void removeProductLineItem(ProductLineItem item)
    {
        ((BasketLineItemGroupPO)((BasketLineItemGroupPO.Item)item).getLineItemGroup()).items().remove(item);
    }

    @Override
    public void removeStaticAddress(StaticAddress address)
    {
        Ctnr ctnr = (Ctnr)((BasketLineItemGroupPO.Address)address).getLineItemCtnr();
        ctnr.staticAddresses().remove(address);
        for (LineItemGroup group : ctnr.getLineItemGroups())
        {
            if (group.getShipToAddress() == address)
            {
                group.setShipToAddress(null);
            }
        }
    }

    /** A placed order, not exported, within preference.OrderEditMinutes of its creation at that time. */
    @Override
    public Status validateCreateBasketForOrderEdit(Order order, Calendar now)
    {
        if (order.getStatus() != OrderStatus.NEW.getStatus())
        {
            return new Status(Status.ERROR, "ORDER_NOT_EDITABLE", "Order " + order.getDocumentNo() + " is not placed.");
        }
        if (order.getExportStatus() == OrderExportStatus.EXPORTED.getStatus())
        {
            return new Status(Status.ERROR, "ORDER_EXPORTED", "Order " + order.getDocumentNo() + " has been exported.");
        }
        long minutes = Long.parseLong(SiteData.get("preference.OrderEditMinutes", "60"));
        if (((OrderPO)order).getCreationDate().getTime() + minutes * 60000 < now.getTimeInMillis())
        {
            return new Status(Status.ERROR, "ORDER_EDIT_EXPIRED", "Order " + order.getDocumentNo() + " is too old to be edited.");
        }
        return new Status(Status.OK);
    }

    /** A new basket of the order's customer with the order's shipments and items. */
    @Override
    public Basket createBasketForOrderEdit(Order order)
    {
        BasketPO basket = createBasket(order.getCustomer(), DomainProvider.getInstance().getBasketDomain(), ((OrderPO)order).getCurrencyCode());
        basket.copyFrom((OrderPO)order, null);
        basket.setOrderBeingEdited(order);
        return basket;
    }

    @Override
    public void startCheckout(Basket basket)
    {
        basket.setLastModified(new Date());
    }

    @Override
    public ServiceLineItem createServiceLineItem(LineItemCtnr ctnr, String name)
    {
        BasketLineItemGroupPO.Service item = new BasketLineItemGroupPO.Service(name);
        ((BasketLineItemGroupPO)ctnr.getStandardLineItemGroup()).add(item);
        return item;
    }

    @Override
    public void removeServiceLineItem(ServiceLineItem item)
    {
        ((BasketLineItemGroupPO)((BasketLineItemGroupPO.Service)item).getLineItemGroup()).items().remove(item);
        LoggingHelper.markRemoved(item);
    }

    @Override
    public StaticAddress createStaticAddress(LineItemCtnr ctnr)
    {
        StaticAddress address = new BasketLineItemGroupPO.Address(ctnr);
        ((Ctnr)ctnr).staticAddresses().add(address);
        return address;
    }

    /** Drops the addresses neither a shipment nor the invoice uses. */
    @Override
    public void cleanUpStaticAddresses(LineItemCtnr ctnr)
    {
        Ctnr c = (Ctnr)ctnr;
        c.staticAddresses().removeIf(a -> a != c.getInvoiceToAddress() && c.getLineItemGroups().stream().noneMatch(g -> g.getShipToAddress() == a));
    }
}
