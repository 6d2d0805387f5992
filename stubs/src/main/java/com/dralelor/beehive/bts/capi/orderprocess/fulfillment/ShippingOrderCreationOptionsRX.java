// Stand-in for the platform's shipping order creation options record: which orders to take and in which order.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public interface ShippingOrderCreationOptionsRX
{
    String getQuery();

    void setQuery(String query);

    String getSort();

    void setSort(String sort);
}
