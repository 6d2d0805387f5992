/*
 * Drives the dw.order script API (OrderMgr, BasketMgr, Basket, OrderItem, PaymentInstrument,
 * Shipment, PaymentCard) through the `run` helper shared with OrderJobsTest. Each step of the form
 * "Key=expression" stores its result under Key. Later steps reach that value as "@Key", and the
 * test reads it back from the returned Result. Most tests first create an order under a number
 * from `unique`, in a separate run, and then look it up by that number, so later runs can find it.
 * Adapters are compared through `__impl()`, so two script wrappers count as equal when they wrap
 * the same underlying object.
 */
package com.dralelor.pipelet.order;

import static com.dralelor.pipelet.order.OrderJobsTest.customer;
import static com.dralelor.pipelet.order.OrderJobsTest.run;
import static com.dralelor.pipelet.order.OrderJobsTest.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;

import java.util.ArrayList;
import java.util.List;

import dw.order.CreateOrderException;
import dw.system.Status;
import dw.value.EnumValue;

import org.junit.jupiter.api.Test;

/**
 * The dw.order script API (managers and adapters), run through the runner's script steps.
 */
class OrderScriptApiTest
{
    private static final String MGR = "dw.order.OrderMgr.";

    /**
     * Reduces a Status result to one comparable string: the status code when it is an error,
     * otherwise "OK". It casts without checking, so a key holding something other than a Status
     * fails with ClassCastException.
     */
    private static String code(Result r, String key)
    {
        Status status = (Status)r.get(key);
        return status.isError() ? status.getCode() : "OK";
    }

    /**
     * Unwraps the order adapter and returns the numeric status of the underlying order, which the
     * tests compare with OrderStatus constants.
     */
    private static int status(Result r, String key)
    {
        return ((dw.order.Order)r.get(key)).__impl().getStatus();
    }

    @Test
    void orderMgrLifecycle() throws Exception
    {
        String no = unique("OM");
        // The steps act on one order O in sequence, so each result depends on the ones before it:
        // place (OK), place again (error), fail after placing (error), cancel (OK), cancel again
        // (ORDER_NOT_CANCELLABLE), undo cancel (OK), and undo fail on an order that was never
        // failed (ORDER_NOT_FAILED).
        Result r = run("Basket=!Basket:hat", "O=" + MGR + "createOrder(@Basket," + no + ")", "P=" + MGR + "placeOrder(@O)",
            "P2=" + MGR + "placeOrder(@O)", "F=" + MGR + "failOrder(@O)", "C=" + MGR + "cancelOrder(@O)", "C2=" + MGR + "cancelOrder(@O)",
            "U=" + MGR + "undoCancelOrder(@O)", "UF=" + MGR + "undoFailOrder(@O)", "G=" + MGR + "getOrder(" + no + ")",
            "Q=" + MGR + "queryOrder(documentNo = {0}," + no + ")", "N=" + MGR + "createOrderNo()", "S=" + MGR + "createOrderSequenceNo()",
            "SO=" + MGR + "searchOrders(documentNo = {0},status asc," + no + ")", "SC=@SO.getCount()", "SH=" + MGR + "createShippingOrders(@G)");
        assertEquals("OK", code(r, "P"));
        // Only the fact that the second placeOrder is an error is checked, not its code.
        assertEquals("ERROR", ((Status)r.get("P2")).isError() ? "ERROR" : "OK");
        assertTrue(((Status)r.get("F")).isError());
        assertEquals("OK", code(r, "C"));
        assertEquals("ORDER_NOT_CANCELLABLE", code(r, "C2"));
        assertEquals("OK", code(r, "U"));
        assertEquals("ORDER_NOT_FAILED", code(r, "UF"));
        // The undo of the cancel leaves the fetched order in NEW.
        assertEquals(OrderStatus.NEW.getStatus(), status(r, "G"));
        // getOrder and queryOrder return wrappers of the very same order instance.
        assertSame(((dw.order.Order)r.get("G")).__impl(), ((dw.order.Order)r.get("Q")).__impl());
        // Both values must parse as long. A sequence number drawn after an order number is
        // expected to be numerically larger.
        assertTrue(Long.parseLong((String)r.get("S")) > Long.parseLong((String)r.get("N")));
        // The search on the unique number matches exactly one order.
        assertEquals(1, r.get("SC"));
        assertEquals("OK", code(r, "SH"));
        // An unknown number yields null instead of an exception.
        assertNull(run("G=" + MGR + "getOrder(no-such-order)").get("G"));
        List<Object> processed = new ArrayList<>();
        // processOrders hands each matching order to the callback as args[0]. The second call
        // matches nothing, so the list ends with exactly one entry.
        dw.order.OrderMgr.processOrders(args -> processed.add(args[0]), "documentNo = {0}", no);
        dw.order.OrderMgr.processOrders(args -> processed.add(args[0]), "documentNo = {0}", "no-such-order");
        assertEquals(1, processed.size());
        assertSame(((dw.order.Order)r.get("G")).__impl(), ((dw.order.Order)processed.get(0)).__impl());

        // A new order that is failed before it is ever placed: failOrder succeeds, and
        // undoFailOrder puts it back to CREATED.
        r = run("Basket=!Basket:hat", "O=" + MGR + "createOrder(@Basket)", "F=" + MGR + "failOrder(@O)", "U=" + MGR + "undoFailOrder(@O)");
        assertEquals("OK", code(r, "F"));
        assertEquals(OrderStatus.CREATED.getStatus(), status(r, "O"));

        // @None names a key that was never set, so createOrder gets no basket.
        assertThrows(IllegalArgumentException.class, () -> run("O=" + MGR + "createOrder(@None)"));
        // The basket named greedy cannot be turned into an order.
        assertThrows(CreateOrderException.class, () -> run("Basket=!Basket:greedy", "O=" + MGR + "createOrder(@Basket)"));
        // A basket created freshly for a new customer also fails order creation.
        assertThrows(CreateOrderException.class, () -> run("CurrentCustomer=!Customer:" + customer(unique("om")), "GetBasket:Create=true",
            "O=" + MGR + "createOrder(@Basket)"));
        assertThrows(CreateException.class, () -> run("Basket=!Basket:hat", "O=" + MGR + "createOrder(@Basket," + no + ")"));
    }

    @Test
    void basketApi() throws Exception
    {
        // X serves as a scratch key for calls whose result is not checked. CurrencyCode plus
        // SetSessionCurrency must run before updateCurrency, because the basket takes the
        // session's currency. startCheckout comes before reserveInventory(#15).
        Result r = run("Basket=!Basket:hat", "E=@Basket.getOrderNoBeingEdited()", "EO=@Basket.getOrderBeingEdited()",
            "T=@Basket.setBusinessType(#2)", "X=@Basket.setChannelType(#1)", "A=@Basket.isAgentBasket()", "CurrencyCode=USD", "SetSessionCurrency",
            "X=@Basket.updateCurrency()", "X=@Basket.startCheckout()", "R=@Basket.reserveInventory(#15)", "Exp=@Basket.getInventoryReservationExpiry()");
        // Here the Basket key holds the persistent object itself, not a script wrapper.
        BasketPO basket = (BasketPO)r.get("Basket");
        // A basket made from scratch is not editing any order, so both the number and the order
        // are null.
        assertNull(r.get("E"));
        assertNull(r.get("EO"));
        assertEquals(2, basket.getBusinessType().getCode());
        assertEquals(1, basket.getChannelType().getCode());
        // A basket from the data file is not an agent basket.
        assertEquals(Boolean.FALSE, r.get("A"));
        // USD comes from updateCurrency, which followed the session currency set two steps
        // earlier.
        assertEquals("USD", basket.getCurrencyCode());
        assertFalse(((Status)r.get("R")).isError());
        assertNotNull(r.get("Exp"));

        // The codes are range checked: business type 9 and channel type -1 are refused.
        assertThrows(IllegalArgumentException.class, () -> run("Basket=!Basket:hat", "T=@Basket.setBusinessType(#9)"));
        assertThrows(IllegalArgumentException.class, () -> run("Basket=!Basket:hat", "T=@Basket.setChannelType(#-1)"));
        // A reservation of zero is refused as a state error, not as an argument error.
        assertThrows(IllegalStateException.class, () -> run("Basket=!Basket:hat", "R=@Basket.reserveInventory(#0)"));
        // For the greedy basket, reserveInventory() without a duration reports an error Status,
        // and no expiry is recorded.
        r = run("Basket=!Basket:greedy", "R=@Basket.reserveInventory()", "Exp=@Basket.getInventoryReservationExpiry()");
        assertTrue(((Status)r.get("R")).isError());
        assertNull(r.get("Exp"));
    }

    @Test
    void basketMgr() throws Exception
    {
        String no = unique("BM");
        // The order is made in its own run so that createBasketFromOrder below can edit it.
        run("Basket=!Basket:hat", "OrderNo=" + no, "CreateOrder");
        // The basket list grows from 1 to 2 when an agent basket is created and drops back to 1
        // after deleteBasket. The order fetched by number seeds an edit basket E.
        Result r = run("B=dw.order.BasketMgr.getCurrentOrNewBasket()", "C=dw.order.BasketMgr.getCurrentBasket()",
            "S=dw.order.BasketMgr.getStoredBasket()", "L=dw.order.BasketMgr.getBaskets()", "A=dw.order.BasketMgr.createAgentBasket()",
            "L2=dw.order.BasketMgr.getBaskets()", "AA=@A.isAgentBasket()", "X=dw.order.BasketMgr.deleteBasket(@A)",
            "L3=dw.order.BasketMgr.getBaskets()", "O=" + MGR + "getOrder(" + no + ")", "E=dw.order.BasketMgr.createBasketFromOrder(@O)",
            "EN=@E.getOrderNoBeingEdited()");
        // B is compared as the underlying basket, so C is checked to be the same current basket,
        // not a copy.
        Basket basket = ((dw.order.Basket)r.get("B")).__impl();
        assertSame(basket, ((dw.order.Basket)r.get("C")).__impl());
        assertNull(r.get("S"));
        assertEquals(1, ((dw.util.List<?, ?>)r.get("L")).size());
        assertEquals(2, ((dw.util.List<?, ?>)r.get("L2")).size());
        assertEquals(Boolean.TRUE, r.get("AA"));
        assertEquals(1, ((dw.util.List<?, ?>)r.get("L3")).size());
        // The edit basket reports the number of the order it was created from.
        assertEquals(no, r.get("EN"));

        // A lookup by UUID in a new run finds the same instance, so the basket outlives a single
        // run.
        Result byId = run("G=dw.order.BasketMgr.getBasket(" + basket.getUUID() + ")");
        assertSame(basket, ((dw.order.Basket)byId.get("G")).__impl());
        // another customer's basket, and a null one, cannot be deleted
        assertThrows(IllegalStateException.class, () -> run("G=dw.order.BasketMgr.getBasket(" + basket.getUUID() + ")", "X=dw.order.BasketMgr.deleteBasket(@G)"));
        assertThrows(NullPointerException.class, () -> run("X=dw.order.BasketMgr.deleteBasket(@None)"));
        // a business user without Login_On_Behalf may not act for the session customer
        assertThrows(IllegalStateException.class, () -> run("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()", "Sess=@Req.getSession()",
            "U=new com.dralelor.beehive.core.capi.user.User(viewer)", "X=@Sess.setUser(@U)", "L=dw.order.BasketMgr.getBaskets()"));
        // CreateOrder2 leaves the new order under Order and its number under OrderNo. Building an
        // edit basket from that order throws.
        assertThrows(dw.order.CreateBasketFromOrderException.class, () -> run("Basket=!Basket:hat", "CreateOrder2",
            "O=" + MGR + "getOrder(@OrderNo)", "E=dw.order.BasketMgr.createBasketFromOrder(@Order)"));
    }

    @Test
    void orderItemAndPaymentInstrument() throws Exception
    {
        String no = unique("OI");
        run("Basket=!Basket:hat", "OrderNo=" + no, "CreateOrder");
        Result r = run("I=!OrderItem:" + no + "-default-1", "S=@I.getStatus()", "T=@I.getType()", "ID=@I.getItemID()", "L=@I.getLineItem()",
            "B=@L.isBonusProductLineItem()", "Q=@I.getReturnedQuantity()", "M=@I.getCapturedAmount()", "X=@I.setStatus(SHIPPED)", "S2=@I.getStatus()",
            "AQ=@I.allocateInventory(false)", "SO=@I.getShippingOrderItems()", "SP=@I.getSplitSourceItem()");
        // EnumValue carries both the raw value NEW and the display text New.
        assertEquals("NEW", ((EnumValue)r.get("S")).getValue());
        assertEquals("New", ((EnumValue)r.get("S")).getDisplayValue());
        assertEquals("PRODUCT", ((EnumValue)r.get("T")).getValue());
        assertEquals(no + "-default-1", r.get("ID"));
        assertTrue(r.get("L") instanceof dw.order.ProductLineItem);
        assertEquals(Boolean.FALSE, r.get("B"));
        // Nothing has been returned or captured yet, so both read zero.
        assertEquals(0.0, ((dw.value.Quantity)r.get("Q")).getValue());
        assertEquals("Shipped", ((EnumValue)r.get("S2")).getDisplayValue());
        // allocateInventory(false) allocates the item's quantity of 1.
        assertEquals(1.0, ((dw.value.Quantity)r.get("AQ")).getValue());
        assertEquals(0, ((dw.util.Collection<?, ?>)r.get("SO")).size());
        assertNull(r.get("SP"));
        // Moving the item to LOST is refused with a runtime exception.
        assertThrows(RuntimeException.class, () -> run("I=!OrderItem:" + no + "-default-1", "X=@I.setStatus(LOST)"));

        // The card number is read three times: as created (masked), after the request is marked
        // secure (still masked), and after a user is also set on the session (in full).
        r = run("P=!PaymentInstrument:" + no, "N=@P.getCreditCardNumber()", "Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()",
            "X=@Req.setSecure(true)", "N2=@P.getCreditCardNumber()", "U=new com.dralelor.beehive.core.capi.user.User(jdoe)", "Sess=@Req.getSession()",
            "X=@Sess.setUser(@U)", "N3=@P.getCreditCardNumber()", "BA=@P.getBankAccountNumber()", "T=@P.getPaymentTransaction()",
            "M=@P.getCapturedAmount()");
        assertEquals("************1111", r.get("N"));
        assertEquals("************1111", r.get("N2"));
        assertEquals("4111111111111111", r.get("N3"));
        // The instrument has no bank account number and no transaction.
        assertNull(r.get("BA"));
        assertNull(r.get("T"));
        assertEquals(0.0, ((dw.value.Money)r.get("M")).getValue());
    }

    @Test
    void shipment() throws Exception
    {
        String no = unique("SH");
        run("Basket=!Basket:two-shirts", "OrderNo=" + no, "CreateOrder");
        // Shipping status 2 and tracking number TR-1 are set and read back. The GIFT_WRAP line is
        // counted before and after removeShippingLineItem.
        Result r = run("S=!Shipment:" + no, "ID=@S.getID()", "D=@S.isDefault()", "Net=@S.getTotalNetPrice()", "Gross=@S.getTotalGrossPrice()",
            "MP=@S.getMerchandizeTotalPrice()", "SP=@S.getShippingTotalPrice()", "M=@S.getShippingMethodID()", "X=@S.setShippingStatus(#2)",
            "St=@S.getShippingStatus()", "X=@S.setTrackingNumber(TR-1)", "TN=@S.getTrackingNumber()", "L=@S.createShippingLineItem(GIFT_WRAP)",
            "LID=@L.getID()", "All=@S.getShippingLineItems()", "X=@S.removeShippingLineItem(@L)", "All2=@S.getShippingLineItems()",
            "A=@S.createShippingAddress()", "SA=@S.getShippingAddress()", "PL=@S.getProductLineItems()", "SM=@S.getShippingMethod()");
        assertEquals("default", r.get("ID"));
        assertEquals(Boolean.TRUE, r.get("D"));
        // Net 33.5 is the merchandise total 28.5 plus shipping 5.0.
        assertEquals(33.5, ((dw.value.Money)r.get("Net")).getValue());
        assertEquals(39.87, ((dw.value.Money)r.get("Gross")).getValue());
        assertEquals(28.5, ((dw.value.Money)r.get("MP")).getValue());
        assertEquals(5.0, ((dw.value.Money)r.get("SP")).getValue());
        assertEquals("standard", r.get("M"));
        assertEquals(2, ((EnumValue)r.get("St")).getValue());
        assertEquals("Shipped", ((EnumValue)r.get("St")).getDisplayValue());
        assertEquals("TR-1", r.get("TN"));
        assertEquals("GIFT_WRAP", r.get("LID"));
        // After GIFT_WRAP is created there is one shipping line item; after it is removed there
        // are none.
        assertEquals(1, ((dw.util.Collection<?, ?>)r.get("All")).size());
        assertEquals(0, ((dw.util.Collection<?, ?>)r.get("All2")).size());
        // createShippingAddress returns the same address that getShippingAddress reports
        // afterwards.
        assertSame(((dw.order.OrderAddress)r.get("A")).__impl(), ((dw.order.OrderAddress)r.get("SA")).__impl());
        // The two-shirts basket gives the shipment two product line items.
        assertEquals(2, ((dw.util.Collection<?, ?>)r.get("PL")).size());
        assertEquals("standard", ((dw.order.ShippingMethod)r.get("SM")).getID());

        // the EUR method costs nothing in a basket turned to USD
        r = run("Basket=!Basket:two-shirts", "CurrencyCode=USD", "SetSessionCurrency", "X=@Basket.updateCurrency()", "OrderNo=" + no + "-USD",
            "CreateOrder", "S=!Shipment:" + no + "-USD", "SP=@S.getShippingTotalPrice()");
        // The shipping price follows the order's USD currency.
        assertEquals("USD", ((dw.value.Money)r.get("SP")).__impl().getCurrencyMnemonic());
        assertEquals(0.0, ((dw.value.Money)r.get("SP")).getValue());

        // the basket's price adjustments go with the order: product and order discounts lower the adjusted totals
        String discounted = unique("SD");
        r = run("Basket=!Basket:two-shirts", "CouponCode=SUMMER10", "AddCouponToBasket2", "X=dw.campaign.PromotionMgr.applyDiscounts(@Basket)",
            "OrderNo=" + discounted, "CreateOrder", "S=!Shipment:" + discounted, "AM=@S.getAdjustedMerchandizeTotalNetPrice()",
            "AO=@S.getAdjustedMerchandizeTotalPrice(true)", "Net=@S.getTotalNetPrice()");
        // AM is 28.5 less 4.0 of product discount. AO, 22.05, is 24.5 less 10%. Net 29.5 is 24.5
        // plus the 5.0 shipping.
        assertEquals(24.5, ((dw.value.Money)r.get("AM")).getValue());
        assertEquals(22.05, ((dw.value.Money)r.get("AO")).getValue());
        assertEquals(29.5, ((dw.value.Money)r.get("Net")).getValue());

        assertThrows(IllegalArgumentException.class, () -> run("S=!Shipment:" + no, "X=@S.setShippingStatus(#1)"));
        // The id PRODUCT_SHIPPING is refused for a custom shipping line item.
        assertThrows(CreateException.class, () -> run("S=!Shipment:" + no, "L=@S.createShippingLineItem(PRODUCT_SHIPPING)"));
        // A second BOX line item on the same shipment is a duplicate and fails.
        assertThrows(CreateException.class, () -> run("S=!Shipment:" + no, "L=@S.createShippingLineItem(BOX)", "L=@S.createShippingLineItem(BOX)"));
    }

    @Test
    void paymentCard() throws Exception
    {
        // verify takes month, year, number and an optional security code. V2 breaks several of
        // these and collects three error items. V3, without a code, still passes. isApplicable
        // accepts 100.0 and a missing amount but refuses 6000.0.
        Result r = run("C=!PaymentCard:Visa", "T=@C.getCardType()", "N=@C.getName()", "Act=@C.isActive()",
            "V=@C.verify(#12,#2099,4111111111111111,123)", "V2=@C.verify(#1,#2001,4111111111111112,12)", "V3=@C.verify(#12,#2099,4111111111111111)",
            "A=@C.isApplicable(@None,DE,#100.0)", "A2=@C.isApplicable(@None,DE,#6000.0)", "A3=@C.isApplicable(@None,DE,@None)");
        assertEquals("Visa", r.get("T"));
        assertEquals("Visa", r.get("N"));
        assertEquals(Boolean.TRUE, r.get("Act"));
        assertFalse(((Status)r.get("V")).isError());
        assertEquals(3, ((Status)r.get("V2")).getItems().size());
        assertFalse(((Status)r.get("V3")).isError());
        assertEquals(Boolean.TRUE, r.get("A"));
        assertEquals(Boolean.FALSE, r.get("A2"));
        assertEquals(Boolean.TRUE, r.get("A3"));

        // Amex in FR and the card named Retired are both not applicable.
        r = run("C=!PaymentCard:Amex", "A=@C.isApplicable(@None,FR,#10.0)", "R=!PaymentCard:Retired", "RA=@R.isApplicable(@None,DE,#10.0)");
        assertEquals(Boolean.FALSE, r.get("A"));
        assertEquals(Boolean.FALSE, r.get("RA"));
    }
}
