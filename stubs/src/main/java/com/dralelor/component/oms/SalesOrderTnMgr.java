// Stand-in for the platform's order-management sales order manager.
package com.dralelor.component.oms;

import com.dralelor.beehive.core.capi.domain.Domain;

import java.util.List;

public interface SalesOrderTnMgr
{
    List<SalesOrderTn> getOrders(Domain siteDomain, String customerNo);

    SalesOrderTn assignCustomer(Domain siteDomain, SalesOrderTn so, String customerNo);

    List<ShippingOrderTn> getShippingOrdersBySalesOrder(Domain siteDomain, String salesOrderNo);
}
