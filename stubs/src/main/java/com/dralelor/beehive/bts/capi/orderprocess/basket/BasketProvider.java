// Stand-in for the platform's basket providers (beans basketTouchProvider, basketNonTouchProvider, basketTouchProvider2): the session's basket and a customer's baskets.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPOFactory;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.kernel.Kernel;

public class BasketProvider implements BasketProvider2
{
    private final OrderProcessMgrImpl orderProcessMgr;

    public BasketProvider(OrderProcessMgrImpl orderProcessMgr)
    {
        this.orderProcessMgr = orderProcessMgr;
    }

    private static SessionMgr sessionMgr()
    {
        return Kernel.getInstance().getBean(SessionMgr.class);
    }

    /** The open basket whose UUID the current session holds under "BasketUUID" (the argument is not used). */
    public Basket getSessionBasket(Object unused)
    {
        Object uuid = sessionMgr().getCurrentSession().getObject("BasketUUID");
        return uuid == null ? null : Kernel.getInstance().getBean(BasketPOFactory.class).getBasket(uuid.toString());
    }

    /** The customer's basket that became the order of that number in that domain. */
    public Basket getOrderedBasketForCustomer(Customer customer, String orderDocumentNo, String orderDomainID)
    {
        return Kernel.getInstance().getBean(BasketPOFactory.class).getSortedBaskets(customer.getUUID(), b -> true).stream()
            .filter(b -> orderDocumentNo.equals(b.getOrderNo()) && orderDomainID.equals(DomainProvider.getInstance().getOrderDomain().getDomainID()))
            .findFirst().orElse(null);
    }

    /** The current basket is the session's basket of this customer, else the customer's open basket; the stored one is the customer's open basket when it differs. */
    @Override
    public void getBasket(Customer customer, Domain domain, CustomerBasketAccess out)
    {
        Basket stored = orderProcessMgr.getBasketByCustomer(customer);
        Basket current = getSessionBasket(null);
        if (current == null || current.getCustomer() == null || !current.getCustomer().getUUID().equals(customer.getUUID()))
        {
            current = stored;
        }
        if (current != null)
        {
            sessionMgr().getCurrentSession().putObject("BasketUUID", current.getUUID());
        }
        ((CustomerBasketAccessImpl)out).setCurrentBasket(current);
        ((CustomerBasketAccessImpl)out).setStoredBasket(stored != current ? stored : null);
    }

    /** A new basket in the session's currency, held by the session. */
    @Override
    public Basket createBasket(Customer customer, Domain domain)
    {
        BasketPO basket = orderProcessMgr.createBasket(customer, domain, sessionMgr().getSessionCurrencyCode());
        sessionMgr().getCurrentSession().putObject("BasketUUID", basket.getUUID());
        return basket;
    }
}
