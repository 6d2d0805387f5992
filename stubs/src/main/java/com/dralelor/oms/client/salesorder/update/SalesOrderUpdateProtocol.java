// Stand-in for the order-management client's update protocol: injected orders become sales orders of the namespace's site.
package com.dralelor.oms.client.salesorder.update;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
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

    public SalesOrderTn injectOrder(OrderInjectRequest request)
    {
        OrderXO order = request.getOrder();
        if (order == null || order.orderNo == null)
        {
            throw new IllegalArgumentException("order to inject has no order number");
        }
        SalesOrderTn so = new SalesOrderTn(order.orderNo, order.customerNo, order.status, order.items);
        String siteDataDomainName = "Sites-" + request.getNamespace().getName();
        Domain siteDataDomain = DomainProvider.getInstance().getDomains().stream()
            .filter(domain -> domain.getDomainName().equals(siteDataDomainName)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no site for namespace " + request.getNamespace().getName()));
        salesOrders.addSalesOrder(SalesOrderTnMgrDelegating.site(siteDataDomain), so);
        return so;
    }
}
