// Stand-in for the platform's reservation calculator: reserves a basket's stock and hands it to the order.
package com.dralelor.beehive.bts.capi.orderprocess.inventory;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;

import org.joda.time.DateTime;

public interface ReservationCalculator
{
    void reserve(Basket basket);

    void reserve(Basket basket, Integer minutes);

    void prepareFinalize(String basketUUID, String orderUUID, DateTime date, boolean orderExported);
}
