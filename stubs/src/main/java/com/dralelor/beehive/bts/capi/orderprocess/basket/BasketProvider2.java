// Stand-in for the platform's newer basket provider: finds or creates a customer's basket.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.foundation.customer.Customer;

public interface BasketProvider2
{
    void getBasket(Customer customer, Domain domain, CustomerBasketAccess out);

    Basket createBasket(Customer customer, Domain domain);
}
