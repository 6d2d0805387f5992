package dw.order;

import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPOFactory;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.core.quota.Quota;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;
import com.google.common.base.Preconditions;

import dw.system.Site;
import dw.util.List;

import java.util.Calendar;

import javax.inject.Provider;

/**
 * The <code>BasketMgr</code> class contains methods to access and manipulate
 * the current session basket.
 * Note that this class has API for 'On Behalf Of' pattern.
 */
public class BasketMgr
	extends API
{

    /**
     * Each provider is read through get() at the point of use, not at class load.
     */
    private static Provider<BasketMgrImpl> refBasketMgrImpl =
        new BeanRef<BasketMgrImpl>(BasketMgrImpl.class);
    private static Provider<OrderProcessMgrImpl> refOrderProcessMgrImpl =
        new BeanRef<OrderProcessMgrImpl>(OrderProcessMgrImpl.class);
    private static Provider<Basket.Factory> refBasketFactory =
        new BeanRef<Basket.Factory>(Basket.Factory.class);
    private static Provider<BasketPOFactory> refBasketPOFactory =
        new BeanRef<BasketPOFactory>(BasketPOFactory.class);
    private static Provider<List.Factory> listFactory =
        new BeanRef<List.Factory>(List.Factory.class);

    /**
     * Constructor.
     */
    private BasketMgr()
    {
    }

    /**
     * Retrieves a basket, by identifier.
     *
     * @param uuid -
     *            the unique key of the basket.
     * @return a basket referenced by given id, or null.
     */
    public static Basket getBasket(final String uuid)
    {
        // The authorization and session-customer checks run before the lookup, but the customer
        // they return is not used to filter the basket.
        checkAuthenticated();
        return refBasketMgrImpl.get().getBasket(uuid);
    }

    /**
     * Returns the stored basket of the current session. If there is no
     * current basket, this method returns null.
     * 
     * @return The stored basket of the current session or null, if none.
     */
    public static Basket getStoredBasket()
    {
        // Unlike getBasket, getBaskets, createAgentBasket and deleteBasket, this and the two
        // methods below do not call checkAuthenticated.
        return refBasketMgrImpl.get().getStoredBasket();
    }

    /**
     * Gets the current basket or null.
     *
     * @return a reference to the current basket, or null if none exists.
     */
    public static Basket getCurrentBasket()
    {
        return refBasketMgrImpl.get().getCurrentBasket();
    }

    /**
     * Get the current basket or create a new one, if none exists.
     *
     * @return a reference to the current or new basket.
     */
    public static Basket getCurrentOrNewBasket()
    {
        return refBasketMgrImpl.get().getCurrentOrNewBasket();
    }
    
    /**
     * Create the new basket based on given order.
     * 
     * @param order
     *            The order to prepopulate the basket from.
     * @return A basket prepopulated from the delivered order.
     * @throws CreateBasketFromOrderException
     *             if creation of basket is not possible.
     */
    public static Basket createBasketFromOrder(Order order)
    	throws CreateBasketFromOrderException
    {   
        // The site calendar's underlying object is cast to java.util.Calendar; anything else fails
        // with ClassCastException.
        final Calendar basketCalendar =
            (java.util.Calendar) Site.getCalendar().__impl();
        
        return refBasketMgrImpl.get().createBasketFromOrder(order.__impl(), basketCalendar);
    }
    
    /**
     * Checks that the user may act on behalf of the session customer and
     * returns that customer; throws IllegalStateException otherwise.
     */
    private static Customer checkAuthenticated()
    {
    	// Both checks throw IllegalStateException. The second one lets anonymous customers
    	// through, so it only rejects a non-anonymous customer who is not authenticated.
    	final BasketMgrImpl basketMgr = refBasketMgrImpl.get();
    	
        Preconditions.checkState
		(
				basketMgr.authorizeCreateOrderOnBehalfOf(),
		 		"user not authorized to act on behalf of customer"
		);
        
        final Customer customer =
            basketMgr.ensureSessionCustomer();
        Preconditions.checkState(customer.isAnonymous() ||
        		customer.isAuthenticated(),
                "session customer must be authenticated");
        return customer;
    }

    /**
     * Gets the open session baskets.
     *
     * @return the open baskets, sorted
     */
    public static List getBaskets()
    {
        final Customer customer = checkAuthenticated();
        final java.util.List impls = getBaskets(customer);
        return listFactory.get().wrap(impls);
    }

    private static java.util.List getBaskets(final Customer customer)
    {
    	// Only baskets that pass predicateOpenBaskets are returned, already sorted by the factory.
    	return refBasketPOFactory.get().getSortedBaskets(
                customer.getUUID(),
                BasketPOFactory.predicateOpenBaskets);
    }

    /**
     * Create a new agent basket for the current session customer.
     *
     * @return the new basket.
     */
    public static Basket createAgentBasket()
    {
        final Customer customer = checkAuthenticated();

        // the new basket must stay within the open basket quota
        Quota.get("api.basket.agentMaxOpenCustomerBaskets")
            .check(getBaskets(customer).size() + 1);
        final com.dralelor.beehive.bts.capi.orderprocess.basket.Basket impl =
                refBasketMgrImpl.get().
                createAgentBasket(customer);
        return refBasketFactory.get().wrap(impl);
    }

    /**
     * Deletes a basket for the current session customer.
     *
     * @param basket - the basket to delete.
     */
    public static void deleteBasket(final Basket basket)
    {
        // Null is rejected before any authorization check runs.
        Preconditions.checkNotNull(basket, "basket must not be null");

        final Customer customer = checkAuthenticated();
        // The basket's customer ID must equal the session customer's UUID, so a basket belonging
        // to another customer is refused with IllegalStateException.
        Preconditions.checkState(customer.getUUID().equals(basket.getCustomer().getID()),
                "basket not valid for customer");
        // The basket is invalidated through the order process manager.
        refOrderProcessMgrImpl.get().invalidateBasket(basket.__impl());
    }

}
