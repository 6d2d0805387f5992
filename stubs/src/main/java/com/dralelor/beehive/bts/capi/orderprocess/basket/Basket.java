// Stand-in for the platform's basket: a customer's open line item container.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderBusinessType;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderChannelType;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public interface Basket extends LineItemCtnr
{
    boolean isEmpty();

    Domain getDomain();

    void setCustomer(Customer customer);

    Date getLastModified();

    void setLastModified(Date date);

    void setLastTouched(Date date);

    String getCurrencyCode();

    void setCurrencyCode(String currencyCode);

    boolean isCurrencyOutdated(Session session);

    Iterable<CouponLineItem> getCouponLineItems();

    Iterable<StaticAddress> getStaticAddresses();

    void setInvoiceToAddress(StaticAddress address);

    void removeAllPaymentInstruments();

    void setBuyerEmail(String email);

    Collection<LineItemCtnrPaymentInstrument> getPaymentInstruments();

    Iterator<LineItemCtnrPaymentInstrument> createPaymentInstrumentsIterator();

    Date getInventoryReservationExpiry();

    String getOrderNoBeingEdited();

    Order getOrderBeingEdited();

    void setBusinessType(OrderBusinessType type);

    void setChannelType(OrderChannelType type);

    boolean isAgentBasket();

    Object createNote(String createdByUserId, String subject, String text);

    Collection<?> getNotes();
}
