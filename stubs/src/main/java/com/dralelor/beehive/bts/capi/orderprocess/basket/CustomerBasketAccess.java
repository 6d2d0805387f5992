// Stand-in for the platform's basket lookup result: a customer's current and stored basket.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

public interface CustomerBasketAccess
{
    Basket getCurrentBasket();

    Basket getStoredBasket();
}
