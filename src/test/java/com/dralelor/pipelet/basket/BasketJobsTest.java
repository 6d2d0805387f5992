/*
 * Runs GetBasket and other basket jobs end to end through PipelineRunner; each run is a list of
 * steps whose named results are read back from the Result. agent prefixes steps that mark the
 * request secure and put a back-office user on its session. runWith runs against a temporary copy
 * of the bundled data file. age and orphan are public static so that steps can call them by full
 * name through HERE. Several tests create a customer in one run and look it up by login in later
 * runs.
 */
package com.dralelor.pipelet.basket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.core.quota.QuotaExceededException;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * GetBasket's restore and currency paths, the basket script API and data-file baskets, run through the runner.
 */
public class BasketJobsTest
{
    private static final String ADD = "P=@Basket.createProductLineItem(hat-straw)";
    private static final String REMOVE = "X=@Basket.removeProductLineItem(@P)";
    private static final String HERE = "com.dralelor.pipelet.basket.BasketJobsTest.";

    /** Runner step: the basket as a visit left it eight days ago, past the data file's seven days. */
    public static Basket age(Basket basket)
    {
        // Eight days is 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms; the L suffix makes the product a
        // long from the first factor.
        basket.setLastModified(new Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
        return basket;
    }

    /** Runner step: the basket without its customer. */
    public static Basket orphan(Basket basket)
    {
        basket.setCustomer(null);
        return basket;
    }

    static Result run(String... steps) throws Exception
    {
        return PipelineRunner.run(steps);
    }

    /** The steps after those that make the request secure and give the session that back-office user. */
    static String[] agent(String agent, String... steps)
    {
        // The five prefix steps run first so that later steps can use Req, Ses and Agent; for
        // example, agent("jdoe", "A") gives six steps ending in "A".
        return Stream.concat(Stream.of("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()", "Ses=@Req.getSession()",
            "X=@Req.setSecure(true)", "Agent=!AgentUser:" + agent, "X=@Ses.setUser(@Agent)"), Stream.of(steps)).toArray(String[]::new);
    }

    /** Runs the steps on the bundled data file with one line added (a later line wins). */
    static Result runWith(String line, String... steps) throws Exception
    {
        Path data = Files.createTempFile("site", ".properties");
        try (InputStream in = SiteData.class.getResourceAsStream("/site.properties"))
        {
            // The newline before the added line keeps it separate even if the bundled file does
            // not end with one.
            Files.writeString(data, new String(in.readAllBytes(), StandardCharsets.UTF_8) + "\n" + line + "\n");
            // The --data argument goes ahead of the steps, so the temporary file is named before
            // any step runs.
            return run(Stream.concat(Stream.of("--data=" + data), Stream.of(steps)).toArray(String[]::new));
        }
        finally
        {
            // Runs in finally, before the file is deleted, whether or not the run threw, so the
            // temporary file is not left selected after it is gone.
            SiteData.use(null);
            Files.delete(data);
        }
    }

    @Test
    void getBasketKeepsTheRestoredBasketOpen() throws Exception
    {
        // Creates erin; later runs in this test look her up by login.
        run("Login=erin", "Password=secret123", "CreateCustomer");
        // GetBasket is called twice and CreateOrder runs last, so the whole run completes only if
        // the kept basket can still be ordered.
        Result r = run("CurrentCustomer=!Customer:erin", "Old=!Basket:erin-cart", "GetBasket", "GetBasket", "CreateOrder");
        assertEquals(1, r.exit);
        // persistence type Time restores the anonymous visitor's basket
        r = runWith("preference.BasketPersistenceType=Time", "Old=!Basket:hat", "C=@Old.getCustomer()", "CurrentCustomer=@C.__impl()", "GetBasket", "GetBasket");
        assertEquals(1, r.exit);
        // The restored basket is the very object loaded as Old, and status 0 shows it was left
        // open.
        assertSame(r.get("Old"), r.get("Basket"));
        assertEquals(0, ((Basket)r.get("Old")).getStatus());
        // a session basket handed to the logged-in customer still closes the customer's older basket
        r = run(agent("helper", "Old=!Basket:erin-cart", "Anon=!Basket:hat", "C=@Anon.getCustomer()", "CurrentCustomer=@C.__impl()",
            "GetBasket:Create=true", ADD, "Customer=!Customer:erin", "LoginOnBehalfCustomer", "GetBasket"));
        assertEquals(1, r.exit);
        // A positive status is what these tests take as closed, unlike the 0 of the open basket
        // above.
        assertTrue(((Basket)r.get("Old")).getStatus() > 0);
    }

    @Test
    void getBasketReplacesAnExpiredSessionBasketAndAdoptsOneWithoutCustomer() throws Exception
    {
        run("Login=erin", "Password=secret123", "CreateCustomer");
        // the expired session basket is closed and the customer's stored basket comes in its place
        Result r = run("CurrentCustomer=!Customer:erin", "GetBasket:Create=true", ADD, "S=" + HERE + "age(@Basket)", "Old=!Basket:erin-cart", "GetBasket");
        assertEquals(1, r.exit);
        assertSame(r.get("Old"), r.get("Basket"));
        // S still holds the aged basket, so a positive status confirms it was closed rather than
        // reused.
        assertTrue(((Basket)r.get("S")).getStatus() > 0);
        // a session basket without a customer passes to the logged-in customer as an anonymous one does
        r = run(agent("helper", "Customer=!Customer:erin", "LoginOnBehalfCustomer", "CurrentCustomer=@Customer", "GetBasket:Create=true", ADD,
            "S=" + HERE + "orphan(@Basket)", "GetBasket"));
        assertEquals(1, r.exit);
        assertSame(r.get("S"), r.get("Basket"));
        assertSame(r.get("Customer"), ((Basket)r.get("Basket")).getCustomer());
    }

    @Test
    void getBasketAlignsTheCurrencyInBackOfficeSessionsOnly() throws Exception
    {
        // The meter is read before the agent run and checked after it, so exactly one currency
        // change is expected from that run; the plain run afterwards is not checked against the
        // meter.
        Meter meter = Kernel.getInstance().getBean(MetricRegistry.class).meter(GetBasket2.METRIC_CHANGE_CURRENCY_BASKET);
        run("Login=erin", "Password=secret123", "CreateCustomer");
        String[] usd = { "CurrentCustomer=!Customer:erin", "Old=!Basket:erin-cart", "CurrencyCode=USD", "SetSessionCurrency", "GetBasket" };
        long count = meter.getCount();
        Basket basket = (Basket)run(agent("jdoe", usd)).get("Basket");
        assertEquals("USD", basket.getCurrencyCode());
        // its lines are priced again from the site's USD book
        assertEquals(new Money("USD", "14.00"), basket.getProductLineItems().iterator().next().getBasePrice());
        assertEquals(count + 1, meter.getCount());
        // The same steps without the agent prefix leave the stored basket in EUR.
        assertEquals("EUR", ((Basket)run(usd).get("Basket")).getCurrencyCode());
    }

    @Test
    void basketNotesAreWrittenBySessionUser() throws Exception
    {
        Result r = run(agent("jdoe", "Basket=!Basket:hat", "N=@Basket.addNote(Gift,Wrap it)", "N=@Basket.addNote(Delivery,At the door)",
            "Notes=@Basket.getNotes()"));
        // Each note ends with the login of the session user that the agent prefix set.
        assertEquals(List.of("Gift: Wrap it (by jdoe)", "Delivery: At the door (by jdoe)"), ((dw.util.List<?, ?>)r.get("Notes")).__impl());
    }

    @Test
    void emptyingBasketFilledInSameRequestChargesQuota() throws Exception
    {
        // nanoTime gives a fresh login per run, so the new customer has no stored basket from
        // earlier runs.
        String login = "quota-" + System.nanoTime();
        Result r = run("Login=" + login, "Password=secret123", "CreateCustomer", "CurrentCustomer=@Customer", "GetBasket:Create=true", ADD, REMOVE);
        assertTrue(((Basket)r.get("Basket")).isEmpty());
        // A limit of 0 allows no add-then-remove within one request on a basket that is counted.
        String limit = "quota.api.basket.addRemoveInSameRequest=0";
        // a basket that held items before is not counted
        assertEquals(1, ((Basket)runWith(limit, "Basket=!Basket:hat", ADD, REMOVE).get("Basket")).getProductLineItems().size());
        QuotaExceededException e = assertThrows(QuotaExceededException.class,
            () -> runWith(limit, "CurrentCustomer=!Customer:" + login, "GetBasket:Create=true", ADD, REMOVE));
        assertTrue(e.getMessage().contains("api.basket.addRemoveInSameRequest"));
    }

    @Test
    void bankAccountOfDataFileBasketIsPlainOnlyForOwnerOnSecureRequest() throws Exception
    {
        run("Login=gina", "Password=secret123", "CreateCustomer");
        // nanoTime keeps the order number unique, so the payment instrument looked up by it
        // belongs to this run's order.
        String no = "BA-" + System.nanoTime();
        Result r = run(agent("helper", "Basket=!Basket:gina-bank", "OrderNo=" + no, "CreateOrder", "P=!PaymentInstrument:" + no,
            "Masked=@P.getBankAccountNumber()", "Customer=!Customer:gina", "LoginOnBehalfCustomer", "Account=@P.getBankAccountNumber()",
            "Licence=@P.getBankAccountDriversLicense()", "X=@Req.setSecure(false)", "Insecure=@P.getBankAccountDriversLicense()"));
        // Before the owner is logged in on behalf, only the last four digits of the account number
        // show.
        assertEquals("******************3000", r.get("Masked"));
        assertEquals("DE89370400440532013000", r.get("Account"));
        assertEquals("D1234567", r.get("Licence"));
        // Once the request is no longer secure, the licence is masked again except for its last
        // four characters.
        assertEquals("****4567", r.get("Insecure"));
    }
}
