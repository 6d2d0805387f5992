// Stand-in for the order-management client's request to inject an order into a namespace (a record).
package com.dralelor.oms.client.salesorder.update;

import com.dralelor.core.namespace.Namespace;
import com.dralelor.oms.client.salesorder.injection.OrderXO;

public interface OrderInjectRequest
{
    void setNamespace(Namespace namespace);

    Namespace getNamespace();

    void setOrder(OrderXO order);

    OrderXO getOrder();
}
