// Stand-in for the platform's basket lookup result holder, filled by the basket provider.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

public class CustomerBasketAccessImpl implements CustomerBasketAccess
{
    private Basket currentBasket;
    private Basket storedBasket;

    @Override
    public Basket getCurrentBasket()
    {
        return currentBasket;
    }

    public void setCurrentBasket(Basket basket)
    {
        currentBasket = basket;
    }

    @Override
    public Basket getStoredBasket()
    {
        return storedBasket;
    }

    public void setStoredBasket(Basket basket)
    {
        storedBasket = basket;
    }
}
