// Stand-in for the platform's order process manager: baskets and orders and the changes between them.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.internal.orderprocess.OrderInitializer;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Calendar;

public interface OrderProcessMgr
{
    Order getOrder(String orderNo, Domain orderDomain);

    boolean placeOrder(Order order);

    void failOrder(Order order);

    Status undoFailOrder(Order order);

    Status cancelOrder(Order order);

    Status undoCancelOrder(Order order);

    boolean isOrderStatusChangeFromFailedToCancelledEnabled();

    Order createOrder(Basket basket, String orderNo, OrderInitializer initializer);

    Order createOrder(Basket basket, String orderNo, OrderInitializer initializer, boolean createCustomerNo);

    Order createOrder(Basket basket, Domain orderDomain, String orderNo, OrderInitializer initializer, boolean createCustomerNo);

    void markTransactionRollbackOnly();

    String createOrderNo();

    String createOrderSequenceNo();

    void sendOrderStatusMail(Order order, String orderNo, String details);

    void sendOrderStatusMail(String subject, Order order, String basketUUID, String details);

    void invalidateBasket(Basket basket);

    void storeTransaction();

    void verifyCoupons(Basket basket, Order order);

    void removeLineItemGroupWithLineItems(LineItemGroup group);

    long getBasketModificationInterval();

    String getBasketPersistenceType(Domain domain);

    Basket getBasketByCustomer(Customer customer);

    boolean isBasketExpired(Basket basket);

    void onCustomerLogin(Basket basket, Customer customer);

    Basket createBasket(Customer customer, Domain basketDomain, String currencyCode);

    ProductLineItem createProductLineItem(LineItemCtnr ctnr, String productID);

    void removeProductLineItem(ProductLineItem item);

    void removeStaticAddress(StaticAddress address);

    Status validateCreateBasketForOrderEdit(Order order, Calendar now);

    Basket createBasketForOrderEdit(Order order);

    void startCheckout(Basket basket);

    ServiceLineItem createServiceLineItem(LineItemCtnr ctnr, String name);

    void removeServiceLineItem(ServiceLineItem item);

    StaticAddress createStaticAddress(LineItemCtnr ctnr);

    void cleanUpStaticAddresses(LineItemCtnr ctnr);
}
