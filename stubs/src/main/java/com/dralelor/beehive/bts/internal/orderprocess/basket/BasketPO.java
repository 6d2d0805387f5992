// Stand-in for the platform's stored basket: a customer's open container with dates, currency, edit and agent data, notes and reservation expiry.
package com.dralelor.beehive.bts.internal.orderprocess.basket;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderBusinessType;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderChannelType;
import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.kernel.Kernel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BasketPO extends OrderProcessMgrImpl.Ctnr implements Basket
{
    private Date lastModified = new Date();
    private Date lastTouched;
    private Date inventoryReservationExpiry;
    private Order orderBeingEdited;
    private String orderNo;
    private OrderBusinessType businessType = OrderBusinessType.B2C;
    private OrderChannelType channelType = OrderChannelType.STOREFRONT;
    private boolean agentBasket;
    private final List<Object> notes = new ArrayList<>();

    public BasketPO(Domain domain, Customer customer, String currencyCode)
    {
        super(domain, customer, currencyCode);
        addGroup(new BasketLineItemGroupPO("default", this));
    }

    /** Takes the currency and prices the product line items again in it. */
    @Override
    public void setCurrencyCode(String currencyCode)
    {
        super.setCurrencyCode(currencyCode);
        Kernel.getInstance().getBean(OrderProcessMgrImpl.class).repriceProductLineItems(this);
    }

    @Override
    public boolean isEmpty()
    {
        return getProductLineItems().isEmpty() && getGiftCertificateLineItems().isEmpty();
    }

    @Override
    public Date getLastModified()
    {
        return lastModified;
    }

    @Override
    public void setLastModified(Date date)
    {
        lastModified = date;
    }

    @Override
    public void setLastTouched(Date date)
    {
        lastTouched = date;
    }

    @Override
    public boolean isCurrencyOutdated(Session session)
    {
        return !session.getCurrency().getMnemonic().equals(getCurrencyCode());
    }

    @Override
    public Iterable<CouponLineItem> getCouponLineItems()
    {
        return Kernel.getInstance().getBean(PromotionLineItemMgr.class).getCouponLineItems(this);
    }

    @Override
    public Iterable<StaticAddress> getStaticAddresses()
    {
        return new ArrayList<>(staticAddresses());
    }

    @Override
    public void removeAllPaymentInstruments()
    {
        paymentInstruments().clear();
    }

    @Override
    public Collection<LineItemCtnrPaymentInstrument> getPaymentInstruments()
    {
        return new ArrayList<>(paymentInstruments());
    }

    @Override
    public Iterator<LineItemCtnrPaymentInstrument> createPaymentInstrumentsIterator()
    {
        return getPaymentInstruments().iterator();
    }

    @Override
    public Date getInventoryReservationExpiry()
    {
        return inventoryReservationExpiry;
    }

    public void setInventoryReservationExpiry(Date date)
    {
        inventoryReservationExpiry = date;
    }

    @Override
    public String getOrderNoBeingEdited()
    {
        return orderBeingEdited == null ? null : orderBeingEdited.getDocumentNo();
    }

    @Override
    public Order getOrderBeingEdited()
    {
        return orderBeingEdited;
    }

    public void setOrderBeingEdited(Order order)
    {
        orderBeingEdited = order;
    }

    /** The number of the order made from this basket, or null. */
    public String getOrderNo()
    {
        return orderNo;
    }

    public void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    public OrderBusinessType getBusinessType()
    {
        return businessType;
    }

    @Override
    public void setBusinessType(OrderBusinessType type)
    {
        businessType = type;
    }

    public OrderChannelType getChannelType()
    {
        return channelType;
    }

    @Override
    public void setChannelType(OrderChannelType type)
    {
        channelType = type;
    }

    @Override
    public boolean isAgentBasket()
    {
        return agentBasket;
    }

    public void setAgentBasket(boolean agentBasket)
    {
        this.agentBasket = agentBasket;
    }

    /** A note is a line "subject: text (by user)". */
    @Override
    public Object createNote(String createdByUserId, String subject, String text)
    {
        String note = subject + ": " + text + " (by " + createdByUserId + ")";
        notes.add(note);
        return note;
    }

    @Override
    public Collection<?> getNotes()
    {
        return new ArrayList<>(notes);
    }

    @Override
    public String toString()
    {
        return "Basket " + getUUID() + " " + getCurrencyCode() + (getStatus() > 0 ? " closed" : "") + " " + getProductLineItems();
    }
}
