/*
 * Looks up the current customer's baskets and publishes them to the pipeline dictionary, creating
 * a current basket only when configured to. execute reads the customer and the basket domain, asks
 * the injected basket provider to fill a CustomerBasketAccess, and then takes the current and
 * stored basket from it. Before the baskets are published, each one has its currency brought in
 * line with the session, and a meter is marked for each basket whose currency code changed. The
 * Create flag is read once in init and shared by later execute calls. init must therefore run
 * before execute.
 */
package com.dralelor.pipelet.basket;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketCurrencyManager;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccess;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccessImpl;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Get or create basket
 *
 */
public abstract class GetBasket2 extends Pipelet
{

    public final static String DN_BASKET = "Basket";
    public final static String DN_STORED_BASKET = "StoredBasket";
    public final static String CN_CREATE = "Create";
    private final static String METRIC_CHANGE_CURRENCY = "api.pipelet.usage.GetBasket.currencyUpdate";
    public final static String METRIC_CHANGE_CURRENCY_STOREDBASKET = MetricRegistry
            .name(METRIC_CHANGE_CURRENCY, "stored_basket");
    public final static String METRIC_CHANGE_CURRENCY_BASKET = MetricRegistry.name(METRIC_CHANGE_CURRENCY, "basket");
    /**
     * Set only by init; false unless the Create configuration value is exactly the string "true".
     */
    private boolean create;
    @Autowired
    private MetricRegistry metricRegistry;
    @Autowired
    private SessionMgr sessionMgr;
    @Autowired
    private BasketCurrencyManager basketCurrencyManager;
    @Qualifier("basketTouchProvider2")
    @Autowired
    private BasketProvider2 basketTouchProvider;

    public void init()
    {
        // The comparison is case-sensitive and null-tolerant, so a missing value or "TRUE" both
        // leave create false.
        this.create = "true".equals(this.getConfiguration().get(CN_CREATE));
    }

    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        Customer customer = (Customer) dict.get("CurrentCustomer");
        if (customer == null)
        {
            throw new PipeletExecutionException("Could not get customer from dictionary.");
        }

        Domain basketDomain = DomainProvider.getInstance().getBasketDomain();
        if (basketDomain == null)
        {
            throw new PipeletExecutionException("Could not get basket domain from DomainProvider.");
        }

        CustomerBasketAccess customerBasketAccess = new CustomerBasketAccessImpl();
        // The provider returns nothing; its results are read back from the access object it
        // filled.
        basketTouchProvider.getBasket(customer, basketDomain, customerBasketAccess);
        Basket basket = customerBasketAccess.getCurrentBasket();
        Basket storedBasket = customerBasketAccess.getStoredBasket();
        // The codes are captured before updateCurrency so metricCurrencyChange can compare before
        // and after.
        String currentBasketCurrency = getCurrency(basket);
        String storedBasketCurrency = getCurrency(storedBasket);
        // update currency where needed
        updateCurrency(basket);
        updateCurrency(storedBasket);
        // record a metric for each basket whose currency was changed
        metricCurrencyChange(basket, currentBasketCurrency, METRIC_CHANGE_CURRENCY_BASKET);
        metricCurrencyChange(storedBasket, storedBasketCurrency, METRIC_CHANGE_CURRENCY_STOREDBASKET);

        boolean debug = Logger.isLogScopeEnabled(LogScope.DEBUG);

        // A basket created below is not passed through updateCurrency or the metric, because those
        // steps have already run.
        if (basket == null)
        {
            if (!this.create)
            {
                if (debug)
                {
                    Logger.log(LogScope.DEBUG, "bc_api", this,
                            "[GetBasket] No basket found or created for " + customer.getUUID() + ".");
                }

                // Returning here leaves Basket and StoredBasket in the dictionary as they were,
                // since the put calls are skipped.
                return PIPELET_ERROR;
            }
            else
            {
                if (debug)
                {
                    Logger.log(LogScope.DEBUG, "bc_api", this,
                            "[GetBasket] Create a new basket for customer " + customer.getUUID() + ".");
                }

                basket = basketTouchProvider.createBasket(customer, basketDomain);
            }
        }

        if (debug)
        {
            Logger.log(LogScope.DEBUG, "bc_api", this,
                    "[GetBasket] Basket " + basket.getUUID() + " found or created for customer " + customer.getUUID()
                            + ".");
        }

        // Null baskets remove their key, so a value from an earlier step cannot survive under
        // Basket or StoredBasket.
        put(dict, basket, DN_BASKET);
        put(dict, storedBasket, DN_STORED_BASKET);

        return PIPELET_NEXT;
    }

    /**
     * Does nothing for a null basket or outside a storefront session that is not a
     * business-manager session. The old code is read before the manager call so the log can show
     * the change, while the new code in the log comes from the session.
     */
    private void updateCurrency(Basket basket)
    {
        if (basket == null)
        {
            return;
        }

        if (sessionMgr.isStorefrontButNoBusinessManagerSession())
        {
            String basketCurrencyCode = basket.getCurrencyCode();
            boolean updatedCurrency = basketCurrencyManager.updateCurrency(basket, true);

            if (updatedCurrency)
            {
                String sessionCurrencyCode = sessionMgr.getSessionCurrencyCode();

                Logger.log(LogScope.DEBUG, "bc_api", this,
                        "[GetBasket]: Session and Basket currencies disagreed. Changing the basket currency from: "
                                + basketCurrencyCode
                                + " to: "
                                + sessionCurrencyCode
                                + " for basket with ID:"
                                + basket.getUUID());
            }
        }
    }

    /**
     * Marks the named meter at most once per call. For example, an initial "USD" that is now "EUR"
     * marks it once. A null initial code against a non-null current code also counts as a change.
     */
    private void metricCurrencyChange(Basket basket, String initialCurrency,
            String metricName)
    {
        if (basket == null)
        {
            return;
        }
        if (!Objects.equals(initialCurrency, basket.getCurrencyCode()))
        {
            metricRegistry.meter(metricName).mark();
        }
    }

    /**
     * Writes the basket under the key, or removes the key when the basket is null.
     */
    private void put(PipelineDictionary dict, Basket basket, String key)
    {
        if (basket == null)
        {
            dict.remove(key);
        }
        else
        {
            dict.put(key, basket);
        }
    }

    private String getCurrency(Basket basket)
    {
        return (basket == null) ? null : basket.getCurrencyCode();
    }
}
