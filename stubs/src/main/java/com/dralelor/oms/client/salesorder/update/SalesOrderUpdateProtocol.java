// Stand-in for the order-management client's update protocol: injected orders become sales orders of the namespace's site.
package com.dralelor.oms.client.salesorder.update;

import com.dralelor.beehive.core.capi.domain.DomainMgr;
import com.dralelor.component.oms.SalesOrderTn;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.oms.client.salesorder.injection.OrderXO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalesOrderUpdateProtocol
{
    @Autowired
    private SalesOrderTnMgrDelegating salesOrders;

    @Autowired
    private DomainMgr domainMgr;

    public SalesOrderTn injectOrder(OrderInjectRequest request)
    {
        OrderXO order = request.getOrder();
        SalesOrderTn so = new SalesOrderTn(order.orderNo, order.customerNo, order.status, order.items);
        salesOrders.addSalesOrder(SalesOrderTnMgrDelegating.site(domainMgr.getDomainByName("Sites-" + request.getNamespace().getName())), so);
        return so;
    }
}
