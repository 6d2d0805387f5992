// Stand-in for the platform's shipping order creator: one shipping order per shipment of each selected, placed order.
package com.dralelor.component.oms.shipping;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants.OrderStatus;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.ShippingOrderCreationOptionsRX;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.SystemObjectQueryMgr;
import com.dralelor.beehive.core.capi.paging.PageableIterator;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.component.oms.ShippingOrderTn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Component
public class ShippingOrderCreator
{
    /** Orders in these statuses are not shipped. */
    private static final EnumSet<OrderStatus> NOT_SHIPPED = EnumSet.of(OrderStatus.CREATED, OrderStatus.FAILED, OrderStatus.CANCELLED, OrderStatus.REPLACED);

    @Autowired
    private SalesOrderTnMgrDelegating store;

    @Autowired
    private SystemObjectQueryMgr queryMgr;

    /** Creates the shipping orders of the orders the query selects, in the sort order; returns how many orders were processed. */
    public int create(Domain orderDomain, ShippingOrderCreationOptionsRX options, ShippingOrderCreationListener listener)
    {
        PageableIterator<Object> orders = queryMgr.queryAndSortSystemObjects(orderDomain.getDomainID(), "Order", options.getQuery(), options.getSort(), new Object[0]);
        int processed = 0;
        while (orders.hasNext())
        {
            createShippingOrdersForOrder((Order)orders.next(), true, listener);
            processed++;
        }
        return processed;
    }

    public ShippingOrderCreationResult createShippingOrdersForOrder(Order order, boolean lockOrder, ShippingOrderCreationListener listener)
    {
        String orderNo = order.getDocumentNo();
        String site = SalesOrderTnMgrDelegating.site(DomainProvider.getInstance().getOrderDomain());
        List<String> created = new ArrayList<>();
        boolean shipped = store.shippingOrders(site).values().stream().anyMatch(so -> so.getSalesOrderNo().equals(orderNo));
        if (!shipped && NOT_SHIPPED.stream().noneMatch(status -> status.getStatus() == order.getStatus()))
        {
            for (LineItemGroup shipment : order.getLineItemGroups())
            {
                Map<String, Integer> items = new LinkedHashMap<>();
                for (ProductLineItem pli : shipment.getProductLineItems())
                {
                    items.merge(pli.getProductID(), pli.getQuantityValue().intValue(), Integer::sum);
                }
                if (!items.isEmpty())
                {
                    ShippingOrderTn so = new ShippingOrderTn(orderNo + "-" + (created.size() + 1), orderNo, ShippingOrderTn.STATUSES.get(0), items);
                    store.addShippingOrder(site, so);
                    created.add(so.getShippingOrderNo());
                }
            }
        }
        ShippingOrderCreationReason reason = created.isEmpty() ? ShippingOrderCreationReason.noneCreated : ShippingOrderCreationReason.created;
        ShippingOrderCreationResult result = new ShippingOrderCreationResult(orderNo, reason, created);
        if (listener != null)
        {
            listener.notify(result);
        }
        return result;
    }
}
