/*
 * Spring component that finds or creates baskets for the current session's customer and wraps each
 * platform basket into the script Basket type through basketFactory. Lookups go through access(),
 * which first makes sure the session has a customer, creating an anonymous one if it has none,
 * then lets the basket provider fill a CustomerBasketAccessImpl for the basket domain. A basket
 * made from an order is validated first, and agent baskets are created in the session currency and
 * flagged.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.bts.capi.orderprocess.basket.CustomerBasketAccessImpl;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPOFactory;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerMgr;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The work behind BasketMgr: the session customer's baskets.
 */
@Component
public class BasketMgrImpl
{
    /**
     * The qualifier picks the BasketProvider2 bean named basketTouchProvider2.
     */
    @Autowired
    @Qualifier("basketTouchProvider2")
    private BasketProvider2 basketProvider;

    @Autowired
    private BasketPOFactory basketPOFactory;

    @Autowired
    private OrderProcessMgr orderProcessMgr;

    @Autowired
    private SessionMgr sessionMgr;

    @Autowired
    private CustomerMgr customerMgr;

    @Autowired
    private Basket.Factory basketFactory;

    public Basket getBasket(String uuid)
    {
        // Unlike the other getters, this goes by UUID alone and never touches the session
        // customer.
        return basketFactory.wrap(basketPOFactory.getBasket(uuid));
    }

    /**
     * Each call builds a fresh access object and asks the provider again, so stored and current
     * baskets reflect the provider at call time; as a side effect it creates an anonymous session
     * customer when none exists.
     */
    private CustomerBasketAccessImpl access()
    {
        CustomerBasketAccessImpl access = new CustomerBasketAccessImpl();
        basketProvider.getBasket(ensureSessionCustomer(), DomainProvider.getInstance().getBasketDomain(), access);
        return access;
    }

    public Basket getStoredBasket()
    {
        return basketFactory.wrap(access().getStoredBasket());
    }

    public Basket getCurrentBasket()
    {
        return basketFactory.wrap(access().getCurrentBasket());
    }

    public Basket getCurrentOrNewBasket()
    {
        // With no current basket, one is created for the same customer and domain;
        // ensureSessionCustomer runs a second time but returns the customer that access() already
        // set.
        com.dralelor.beehive.bts.capi.orderprocess.basket.Basket basket = access().getCurrentBasket();
        if (basket == null)
        {
            basket = basketProvider.createBasket(ensureSessionCustomer(), DomainProvider.getInstance().getBasketDomain());
        }
        return basketFactory.wrap(basket);
    }

    public Basket createBasketFromOrder(com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order order, Calendar now)
        throws CreateBasketFromOrderException
    {
        // Validation against the given time comes first, so an error stops before any basket
        // exists; code X with message Y becomes the exception text "X: Y".
        Status status = orderProcessMgr.validateCreateBasketForOrderEdit(order, now);
        if (status.isError())
        {
            throw new CreateBasketFromOrderException(status.getCode() + ": " + status.getMessage());
        }
        return basketFactory.wrap(orderProcessMgr.createBasketForOrderEdit(order));
    }

    /**
     * A business user acting for the customer needs the Login_On_Behalf permission on the site;
     * a storefront session (no user) acts for itself.
     */
    public boolean authorizeCreateOrderOnBehalfOf()
    {
        Session session = sessionMgr.getCurrentSession();
        User user = session == null ? null : session.getUser();
        // No session at all counts like a storefront session without a user, so the result is then
        // true.
        return user == null || user.hasPermission("Login_On_Behalf", DomainProvider.getInstance().getSiteID());
    }

    /**
     * The session's customer; a session without one gets a new anonymous customer.
     */
    public Customer ensureSessionCustomer()
    {
        Session session = sessionMgr.getCurrentSession();
        Customer customer = session.getCustomer();
        if (customer == null)
        {
            customer = customerMgr.createAnonymousCustomer(DomainProvider.getInstance().getCustomerList());
            // Storing the new customer on the session makes later calls in that session reuse it
            // instead of creating another anonymous customer.
            session.setCustomer(customer);
        }
        return customer;
    }

    public com.dralelor.beehive.bts.capi.orderprocess.basket.Basket createAgentBasket(Customer customer)
    {
        String currency = sessionMgr.getSessionCurrencyCode();
        // The cast to BasketPO gives access to the agent flag; unlike the other methods, the
        // basket is returned unwrapped as the platform type.
        BasketPO basket = (BasketPO)orderProcessMgr.createBasket(customer, DomainProvider.getInstance().getBasketDomain(), currency);
        basket.setAgentBasket(true);
        return basket;
    }
}
