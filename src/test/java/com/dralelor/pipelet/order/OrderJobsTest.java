/*
 * Runs basket, order, payment, inventory and gift certificate pipelets as step sequences through
 * PipelineRunner, then checks the returned dictionary entries and domain objects directly.
 * Fixtures are fetched by name (!Basket:hat, !Customer:login, !Product:scarf), and created data
 * outlives each run. Order numbers, logins and certificate IDs therefore come from unique, since a
 * taken order number or certificate ID is refused. Two tests change kernel or transaction state,
 * the basket provider switch and the transaction listener, and reset it in finally. Reserved
 * amounts are compared with compareTo, so BigDecimal scale does not matter.
 */
package com.dralelor.pipelet.order;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentTransaction;
import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProviderLogicSwitch;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.transaction.Transaction;
import com.dralelor.beehive.xcs.capi.product.ProductMgr;
import com.dralelor.beehive.xcs.internal.inventory.FinalizeInventoryTransactionListener;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.kernel.Kernel;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The basket, order, payment and gift certificate pipelets, run through the runner.
 */
class OrderJobsTest
{
    /**
     * Shared by all tests, so two values made in the same nanosecond remainder still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    static String unique(String prefix)
    {
        // The nanoTime part is cut to its last six digits and SEQ adds a running count. For
        // example, prefix "GC", nanoTime 5000123456789 and count 3 give 456789 and "GC-456789-3".
        return prefix + "-" + System.nanoTime() % 1000000 + "-" + SEQ.incrementAndGet();
    }

    static Result run(String... steps) throws Exception
    {
        return PipelineRunner.run(steps);
    }

    static int status(Object order)
    {
        // Throws ClassCastException when the entry is not an Order.
        return ((Order)order).getStatus();
    }

    /** A customer made by CreateCustomer; later runs fetch it with !Customer:login. */
    static String customer(String login) throws Exception
    {
        // The exit value is ignored, so the helper returns the login whatever CreateCustomer did.
        // Callers only need the customer to be fetchable afterwards.
        run("Login=" + login, "Password=secret123", "CreateCustomer");
        return login;
    }

    @Test
    void getBasketLegacyPath() throws Exception
    {
        String login = customer(unique("gb"));
        // A fresh customer has no basket, so GetBasket without Create goes to exit 2 and sets no
        // Basket.
        Result r = run("CurrentCustomer=!Customer:" + login, "GetBasket");
        assertEquals(2, r.exit);
        assertNull(r.get("Basket"));

        // Create=true makes a basket, and the second plain GetBasket in the same run returns that
        // very instance.
        r = run("CurrentCustomer=!Customer:" + login, "GetBasket:Create=true", "First=@Basket", "GetBasket");
        assertEquals(1, r.exit);
        assertSame(r.get("First"), r.get("Basket"));
        assertEquals("EUR", ((Basket)r.get("Basket")).getCurrencyCode());

        // the session's basket of another registered customer is not handed over
        String other = customer(unique("gb"));
        assertEquals(2, run("CurrentCustomer=!Customer:" + login, "GetBasket:Create=true", "CurrentCustomer=!Customer:" + other, "GetBasket").exit);
        // an empty basket of an earlier visit is dropped, not restored
        assertEquals(2, run("CurrentCustomer=!Customer:" + login, "GetBasket").exit);
        // r still holds the earlier run, so First is the basket made there. A status above 0 means
        // it is no longer open; an open basket reads 0, as createOrderPlacesOrderFromBasket shows.
        assertTrue(((Basket)r.get("First")).getStatus() > 0);
        // Without CurrentCustomer the pipelet throws.
        assertThrows(PipeletExecutionException.class, () -> run("GetBasket"));
    }

    @Test
    void getBasketRestoresStoredBasketAndDropsMethodsOfOtherCurrency() throws Exception
    {
        customer("dora");
        // The dora-cart fixture starts with the "standard" shipping method on its standard group.
        Basket stored = (Basket)run("Stored=!Basket:dora-cart").get("Stored");
        assertEquals("standard", stored.getStandardLineItemGroup().getShippingMethodID());

        // restoring clears the methods; the EUR-only PAYPAL and the EUR shipping method are given to the open basket again
        Result r = run("CurrentCustomer=!Customer:dora", "GetBasket", "PaymentMethod=PAYPAL", "CreateBasketPaymentInstrument");
        // The stored basket itself is returned, not a copy.
        assertSame(stored, r.get("Basket"));
        // Puts the shipping method back by hand, since the restore in the previous run cleared it.
        stored.getStandardLineItemGroup().setShippingMethod(new ShippingMethod("standard"));
        // Writes the stored basket's UUID into the session under BasketUUID, so GetBasket finds it
        // as the session basket rather than as a stored one. The entry is not removed afterwards.
        r = run("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()", "Ses=@Req.getSession()",
            "X=@Ses.putObject(BasketUUID," + stored.getUUID() + ")", "CurrentCustomer=!Customer:dora", "GetBasket");
        assertEquals(1, r.exit);
        assertSame(stored, r.get("Basket"));
        // the session's USD basket keeps neither the EUR shipping method nor the EUR-only PAYPAL instrument
        assertNull(stored.getStandardLineItemGroup().getShippingMethod());
        assertTrue(stored.getPaymentInstruments().isEmpty());
    }

    @Test
    void getBasketNewProviderPath() throws Exception
    {
        // The switch is a kernel bean shared by every test, so finally turns it off again even
        // when an assertion fails.
        BasketProviderLogicSwitch logicSwitch = Kernel.getInstance().getBean(BasketProviderLogicSwitch.class);
        logicSwitch.setUseNewBasketProvider(true);
        try
        {
            String login = customer(unique("gb2"));
            Result r = run("CurrentCustomer=!Customer:" + login, "GetBasket");
            assertEquals(2, r.exit);
            // Both Basket and StoredBasket must be absent; the check reads dict directly.
            assertFalse(r.dict.get("Basket") != null || r.dict.get("StoredBasket") != null);

            r = run("CurrentCustomer=!Customer:" + login, "GetBasket:Create=true", "First=@Basket", "GetBasket");
            assertEquals(1, r.exit);
            assertSame(r.get("First"), r.get("Basket"));

            customer("erin");
            Basket stored = (Basket)run("Stored=!Basket:erin-cart").get("Stored");
            // The session currency is set to USD first, so the restored erin-cart is returned as
            // the same instance with its currency changed to USD.
            r = run("CurrentCustomer=!Customer:erin", "CurrencyCode=USD", "SetSessionCurrency", "GetBasket");
            assertEquals(1, r.exit);
            assertSame(stored, r.get("Basket"));
            assertEquals("USD", stored.getCurrencyCode());
        }
        finally
        {
            logicSwitch.setUseNewBasketProvider(false);
        }
    }

    @Test
    void createOrderPlacesOrderFromBasket() throws Exception
    {
        String no = unique("CO");
        // Kept holds the basket, because a successful CreateOrder removes Basket from the
        // dictionary.
        Result r = run("Basket=!Basket:two-shirts", "Kept=@Basket", "OrderNo=" + no, "CreateOrder");
        assertEquals(1, r.exit);
        Order order = (Order)r.get("Order");
        assertNull(r.get("Basket"));
        assertEquals(no, order.getDocumentNo());
        assertEquals(OrderStatus.NEW.getStatus(), order.getStatus());
        assertTrue(((Basket)r.get("Kept")).getStatus() > 0);
        // Exactly one shirt-blue is held under the order's UUID.
        assertEquals(0, new BigDecimal("1").compareTo(ReservationCalculatorProvider.getInstance().getReserved(order.getUUID()).get("shirt-blue")));
        LineItemGroup shipment = order.getStandardLineItemGroup();
        // toPlainString keeps the scale, so a value of 33.5 with one decimal would fail this
        // check.
        assertEquals("33.50", shipment.getNetPrice().getValue().toPlainString());
        assertEquals("6.37", shipment.getTax().getValue().toPlainString());

        // a taken number, an empty basket and short stock are refused; the short basket stays open
        assertEquals(2, run("Basket=!Basket:hat", "OrderNo=" + no, "CreateOrder").exit);
        // A fresh customer's new basket is empty.
        assertEquals(2, run("CurrentCustomer=!Customer:" + customer(unique("co")), "GetBasket:Create=true", "CreateOrder").exit);
        r = run("Basket=!Basket:greedy", "CreateOrder");
        assertEquals(2, r.exit);
        // The greedy basket asks for more than is in stock; its status stays 0, so it remains
        // open.
        assertEquals(0, ((Basket)r.get("Basket")).getStatus());
        assertThrows(PipeletExecutionException.class, () -> run("CreateOrder"));
    }

    @Test
    void createOrder2PlaceOrderAndFailOrder() throws Exception
    {
        String no = unique("CO2");
        // CreateOrder2 leaves the order in CREATED, and PlaceOrder moves it to NEW.
        Result r = run("Basket=!Basket:hat", "OrderNo=" + no, "CreateOrder2");
        assertEquals(1, r.exit);
        assertEquals(OrderStatus.CREATED.getStatus(), status(r.get("Order")));

        // Fetches the order by number through dw.order.OrderMgr and replaces Order with the result
        // of __impl() before PlaceOrder runs.
        r = run("Order=dw.order.OrderMgr.getOrder(" + no + ")", "Order=@Order.__impl()", "PlaceOrder");
        assertEquals(1, r.exit);
        assertEquals(OrderStatus.NEW.getStatus(), status(r.get("Order")));
        // FailOrder on an order that is already placed still exits 1 but leaves it NEW. Only the
        // unplaced order below becomes FAILED.
        r = run("Order=dw.order.OrderMgr.getOrder(" + no + ")", "Order=@Order.__impl()", "PlaceOrder", "FailOrder");
        assertEquals(1, r.exit);
        assertEquals(OrderStatus.NEW.getStatus(), status(r.get("Order")));

        r = run("Basket=!Basket:hat", "CreateOrder2", "FailOrder");
        assertEquals(1, r.exit);
        assertEquals(OrderStatus.FAILED.getStatus(), status(r.get("Order")));
        assertEquals(2, run("Basket=!Basket:greedy", "CreateOrder2").exit);
        assertThrows(PipeletExecutionException.class, () -> run("PlaceOrder"));
        assertThrows(PipeletExecutionException.class, () -> run("FailOrder"));
    }

    @Test
    void cancelOrderRefusals() throws Exception
    {
        // Each refusal is told apart by the code in CancelOrderStatus, read through the code
        // helper.
        Result r = run("Basket=!Basket:hat", "CreateOrder2", "CancelOrder");
        assertEquals(2, r.exit);
        assertEquals("ORDER_NOT_PLACED", code(r));
        r = run("Basket=!Basket:hat", "CreateOrder2", "FailOrder", "CancelOrder");
        assertEquals("ORDER_FAILED", code(r));

        // An order holding a gift certificate is refused unless CancelGiftCertificateOrders=true.
        // With it, the order is cancelled and CancelCode is stored on the order.
        r = run("Basket=!Basket:gift", "CreateOrder", "CancelOrder");
        assertEquals(2, r.exit);
        assertEquals("CANCEL_ORDER_GC", code(r));
        r = run("Basket=!Basket:gift", "CreateOrder", "CancelCode=damaged", "CancelOrder:CancelGiftCertificateOrders=true");
        assertEquals(1, r.exit);
        assertEquals(OrderStatus.CANCELLED.getStatus(), status(r.get("Order")));
        assertEquals("damaged", ((com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO)r.get("Order")).getCancelCode());
        // Cancelling the same order a second time reports ORDER_CANCELLED.
        r = run("Basket=!Basket:hat", "CreateOrder", "CancelOrder", "CancelOrder");
        assertEquals("ORDER_CANCELLED", code(r));
    }

    private static String code(Result r)
    {
        // CancelOrderStatus holds a dw.system.Status, which is a different type from the core
        // Status used in the card checks.
        return ((dw.system.Status)r.get("CancelOrderStatus")).getCode();
    }

    @Test
    void createOrderNoGivesFreshNumbers() throws Exception
    {
        // First keeps the first number before the second CreateOrderNo overwrites OrderNo. Both
        // numbers are eight digits and differ.
        Result r = run("CreateOrderNo", "First=@OrderNo", "CreateOrderNo");
        assertEquals(1, r.exit);
        assertTrue(r.get("OrderNo").toString().matches("\\d{8}"));
        assertNotEquals(r.get("First"), r.get("OrderNo"));
    }

    @Test
    void creditCardChecks() throws Exception
    {
        // The spaced number passes, so the spaces do not fail the check.
        Result r = run("CardNumber=4111 1111 1111 1111", "ExpirationMonth=#12", "ExpirationYear=#2099", "VerifyCreditCard");
        assertEquals(1, r.exit);
        assertFalse(((Status)r.get("Status")).isError());
        // Changing only the last digit breaks the checksum.
        r = run("CardNumber=4111111111111112", "ExpirationMonth=#12", "ExpirationYear=#2099", "VerifyCreditCard");
        assertEquals("CREDITCARD_INVALID_CARD_NUMBER", ((Status)r.get("Status")).getCode());
        // A month and year long past are refused as an expiration date.
        r = run("CardNumber=4111111111111111", "ExpirationMonth=#1", "ExpirationYear=#2020", "VerifyCreditCard");
        assertEquals("CREDITCARD_INVALID_EXPIRATION_DATE", ((Status)r.get("Status")).getCode());
        assertThrows(PipeletExecutionException.class, () -> run("ExpirationMonth=#1", "ExpirationYear=#2020", "VerifyCreditCard"));

        // 79927398713 passes the Luhn checksum, while a letter in place of a digit is refused.
        assertEquals(1, run("CardNumber=79927398713", "VerifyCreditCardNumber").exit);
        assertEquals(2, run("CardNumber=7992739871x", "VerifyCreditCardNumber").exit);
        // A two-digit year of 99 is accepted; month 13 is refused.
        assertEquals(1, run("ExpirationMonth=#12", "ExpirationYear=#99", "VerifyCreditCardExpirationDate").exit);
        assertEquals(2, run("ExpirationMonth=#13", "ExpirationYear=#2099", "VerifyCreditCardExpirationDate").exit);
        assertThrows(PipeletExecutionException.class, () -> run("ExpirationMonth=#12", "VerifyCreditCardExpirationDate"));
    }

    @Test
    void verifyPaymentCardReportsEachFailedCheck() throws Exception
    {
        String[] valid = { "PaymentCard=!PaymentCard:Visa", "CardNumber=4111111111111111", "ExpirationMonth=#12", "ExpirationYear=#2099" };
        // A security code with surrounding spaces passes when VerifySecurityCode is on.
        Result r = run(valid[0], valid[1], valid[2], valid[3], "CardSecurityCode= 123 ", "VerifyPaymentCard:VerifySecurityCode=true");
        assertEquals(1, r.exit);
        r = run(valid[0], "CardNumber=5111111111111118", "ExpirationMonth=#1", "ExpirationYear=#2001", "CardSecurityCode=12",
            "VerifyPaymentCard:VerifySecurityCode=true");
        assertEquals(2, r.exit);
        // Three faulty inputs yield three Status items, so the check does not stop at the first
        // failure.
        assertEquals(3, ((Status)r.get("Status")).getItems().size());
        // without the configuration the security code is not checked; the store card skips the checksum
        assertEquals(1, run(valid[0], valid[1], valid[2], valid[3], "VerifyPaymentCard").exit);
        assertEquals(1, run("PaymentCard=!PaymentCard:Store", "CardNumber=91234567", valid[2], valid[3], "VerifyPaymentCard").exit);
        assertThrows(PipeletExecutionException.class, () -> run(valid[1], valid[2], valid[3], "VerifyPaymentCard"));
    }

    @Test
    void createGiftCertificate() throws Exception
    {
        String id = unique("GC");
        Result r = run("Amount=#25.0", "RecipientEmail=ann@example.com", "OrderNo=0815", "ID=" + id, "CreateGiftCertificate");
        assertEquals(1, r.exit);
        // toString begins with the given ID, the currency and the amount.
        assertTrue(r.get("GiftCertificate").toString().startsWith("GiftCertificate " + id + " EUR 25.0"));
        // The ID is already used by the certificate above.
        assertEquals(2, run("Amount=#10.0", "RecipientEmail=bob@example.com", "OrderNo=0816", "ID=" + id, "CreateGiftCertificate").exit);
        assertEquals(2, run("Amount=#-1.0", "RecipientEmail=bob@example.com", "OrderNo=0817", "CreateGiftCertificate").exit);
        // A blank ID lets the pipelet generate one starting with GC.
        r = run("Amount=#5.0", "RecipientEmail=bob@example.com", "OrderNo=0818", "ID= ", "CreateGiftCertificate");
        assertTrue(r.get("GiftCertificate").toString().startsWith("GiftCertificate GC"));
        // Without RecipientEmail the pipelet throws.
        assertThrows(PipeletExecutionException.class, () -> run("Amount=#5.0", "OrderNo=0819", "CreateGiftCertificate"));
    }

    @Test
    void paymentInstrumentAndTransaction() throws Exception
    {
        // The transaction is created for the instrument made in the step before.
        Result r = run("Basket=!Basket:hat", "PaymentMethod=PAYPAL", "CreateBasketPaymentInstrument",
            "PaymentProcessor=!PaymentProcessor:PAYPAL", "CreatePaymentTransaction");
        assertEquals(1, r.exit);
        Basket basket = (Basket)r.get("Basket");
        LineItemCtnrPaymentInstrument instrument = (LineItemCtnrPaymentInstrument)r.get("PaymentInstrument");
        assertEquals(1, basket.getPaymentInstruments().size());
        assertEquals("PAYPAL", basket.getPaymentInstruments().iterator().next().getPaymentMethod());
        PaymentTransaction transaction = (PaymentTransaction)r.get("PaymentTransaction");
        assertSame(transaction, instrument.getPaymentTransaction());
        assertEquals("PAYPAL", transaction.getPaymentProcessor().getID());

        // A new basket without an instrument gives exit 2 for CreatePaymentTransaction.
        assertEquals(2, run("CurrentCustomer=!Customer:" + customer(unique("pt")), "GetBasket:Create=true", "PaymentProcessor=!PaymentProcessor:PAYPAL",
            "CreatePaymentTransaction").exit);
        // A missing PaymentMethod and a missing PaymentProcessor each throw.
        assertThrows(PipeletExecutionException.class, () -> run("Basket=!Basket:hat", "CreateBasketPaymentInstrument"));
        assertThrows(PipeletExecutionException.class, () -> run("Basket=!Basket:hat", "CreatePaymentTransaction"));
    }

    @Test
    void reserveInventoryAndUpdateStockLevel() throws Exception
    {
        // Reserving twice still holds only one shirt-blue, so a repeated reservation does not add
        // to the first.
        Result r = run("Basket=!Basket:two-shirts", "ReserveInventoryForOrder", "ReserveInventoryForOrder");
        assertEquals(1, r.exit);
        Basket basket = (Basket)r.get("Basket");
        assertNotNull(basket.getInventoryReservationExpiry());
        assertEquals(0, BigDecimal.ONE.compareTo(ReservationCalculatorProvider.getInstance().getReserved(basket.getUUID()).get("shirt-blue")));
        assertEquals(2, run("Basket=!Basket:greedy", "ReserveInventoryForOrder").exit);
        assertThrows(PipeletExecutionException.class, () -> run("ReserveInventoryForOrder"));

        assertEquals(1, run("Product=!Product:scarf", "Quantity=#3", "UpdateStockLevel").exit);
        // A change of -1000 is refused; a missing Quantity throws.
        assertEquals(2, run("Product=!Product:scarf", "Quantity=#-1000", "UpdateStockLevel").exit);
        assertThrows(PipeletExecutionException.class, () -> run("Product=!Product:scarf", "UpdateStockLevel"));

        // inside an inventory-finalizing transaction the bundle and its parts are reserved under the basket scope
        Transaction tx = ORMEngine.getInstance().getTransactionManager().getCurrentTransaction();
        // The listener is set on the current transaction and cleared in finally, so later tests
        // run without it.
        tx.setTransactionListener(new FinalizeInventoryTransactionListener(unique("scope")));
        try
        {
            BigDecimal hats = ProductsReserved.hat();
            assertEquals(1, run("Product=!Product:summer-set", "Quantity=#1", "UpdateStockLevel").exit);
            // One summer-set raises the straw hat's reserved amount by 2, so each set holds two
            // hats.
            assertEquals(0, hats.add(new BigDecimal(2)).compareTo(ProductsReserved.hat()));
            // One hundred sets need more hats than are available.
            assertEquals(2, run("Product=!Product:summer-set", "Quantity=#100", "UpdateStockLevel").exit);
        }
        finally
        {
            tx.setTransactionListener(null);
        }
    }

    /** What is reserved of the straw hat, under any scope. */
    private static final class ProductsReserved
    {
        static BigDecimal hat()
        {
            // Reads the reserved amount from the hat's inventory record in the site domain, summed
            // over every scope.
            return Kernel.getInstance().getBean(ProductMgr.class).getProductBySKU("hat-straw").getAvailabilityModel(DomainProvider.getInstance().getSiteDomain())
                .getInventoryRecord().getReserved();
        }
    }

    @Test
    void createBasketForOrderEdit() throws Exception
    {
        String no = unique("ED");
        // The edit basket knows the order number it edits and copies both product line items of
        // two-shirts.
        Result r = run("Basket=!Basket:two-shirts", "OrderNo=" + no, "CreateOrder", "CreateBasketForOrderEdit", "Edited=@Basket.getOrderNoBeingEdited()");
        assertEquals(1, r.exit);
        assertEquals(no, r.get("Edited"));
        assertEquals(2, ((Basket)r.get("Basket")).getProductLineItems().size());
        assertFalse(((dw.system.Status)r.get("CreateBasketStatus")).isError());

        // An order from CreateOrder2 that has not been placed is refused with ORDER_NOT_EDITABLE.
        r = run("Basket=!Basket:hat", "CreateOrder2", "CreateBasketForOrderEdit");
        assertEquals(2, r.exit);
        assertEquals("ORDER_NOT_EDITABLE", ((dw.system.Status)r.get("CreateBasketStatus")).getCode());
        assertThrows(PipeletExecutionException.class, () -> run("CreateBasketForOrderEdit"));
    }

    @Test
    void refusedReservationHoldsNothing() throws Exception
    {
        BigDecimal hats = ProductsReserved.hat();
        // Each pipelet gets the short basket, and after each refusal the hat reservation must
        // equal its starting amount. The step name is the failure message.
        for (String step : new String[] { "ReserveInventoryForOrder", "CreateOrder", "CreateOrder2" })
        {
            assertEquals(2, run("Basket=!Basket:short", step).exit);
            assertEquals(0, hats.compareTo(ProductsReserved.hat()), step);
        }
        // Calling OrderMgr.createOrder directly throws CreateOrderException and must also leave
        // nothing reserved.
        assertThrows(dw.order.CreateOrderException.class, () -> run("Basket=!Basket:short", "O=dw.order.OrderMgr.createOrder(@Basket)"));
        assertEquals(0, hats.compareTo(ProductsReserved.hat()));
    }

    @Test
    void createCustomerNoNumbersTheOrdersCustomer() throws Exception
    {
        // CreateCustomerNo=true gives the order's customer a number, and the next created customer
        // gets the following one, e.g. 1041 then 1042.
        Result r = run("Basket=!Basket:hat", "CreateOrder:CreateCustomerNo=true", "Login=" + unique("cn"), "Password=secret123", "CreateCustomer");
        long no = Long.parseLong(((Order)r.get("Order")).getCustomer().getProfile().getCustomerNo());
        assertEquals(String.valueOf(no + 1), ((Customer)r.get("Customer")).getProfile().getCustomerNo());
        // Without that configuration the order's customer has no number.
        assertNull(((Order)run("Basket=!Basket:hat", "CreateOrder2").get("Order")).getCustomer().getProfile().getCustomerNo());
    }

    @Test
    void orderFromEditBasketReplacesEditedOrder() throws Exception
    {
        // Old keeps the first order while the edit basket becomes a new placed order. Cancelling
        // Old afterwards reports ORDER_REPLACED.
        Result r = run("Basket=!Basket:hat", "CreateOrder", "Old=@Order", "CreateBasketForOrderEdit", "CreateOrderNo", "CreateOrder2", "PlaceOrder",
            "Order=@Old", "CancelOrder");
        assertEquals(2, r.exit);
        assertEquals("ORDER_REPLACED", ((dw.system.Status)r.get("CancelOrderStatus")).getCode());
    }

    @Test
    void allocationHoldsNoMoreThanTheOrder() throws Exception
    {
        String no = unique("AL");
        BigDecimal hats = ProductsReserved.hat();
        // The order item ID is the order number plus "-default-1", and allocateInventory(false)
        // runs on the placed order's item.
        Result r = run("Basket=!Basket:hat", "OrderNo=" + no, "CreateOrder", "Item=!OrderItem:" + no + "-default-1", "A=@Item.allocateInventory(false)");
        assertNotNull(r.get("A"));
        // The reservation rises by exactly one hat above the start, matching the order's quantity.
        assertEquals(0, BigDecimal.ONE.compareTo(ProductsReserved.hat().subtract(hats)));
    }

    @Test
    void createOrder2RedeemsCouponCodes() throws Exception
    {
        // Placing the order redeems SUMMER10-D, so adding the same code to another basket exits 2
        // with COUPON_CODE_ALREADY_REDEEMED.
        Result r = run("Basket=!Basket:two-shirts", "CouponCode=SUMMER10-D", "AddCouponToBasket2", "CreateOrderNo", "CreateOrder2", "PlaceOrder",
            "Basket=!Basket:hat", "AddCouponToBasket2");
        assertEquals(2, r.exit);
        assertEquals("COUPON_CODE_ALREADY_REDEEMED", ((Status)r.get("Status")).getCode());
    }
}
