// Stand-in for the platform's shipping order status feed import task: records "shippingOrderNo,status" set the status.
package com.dralelor.component.impex.ordercenter.shipping;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.impex.ordercenter.ImportFeedTaskDef;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.component.oms.ShippingOrderTn;

public class ShippingOrderStatusImportFeedTaskDef extends ImportFeedTaskDef
{
    @Override
    public FeedType getFeedType()
    {
        return FeedType.ShippingOrderStatus;
    }

    @Override
    protected String apply(Domain domain, String[] fields)
    {
        if (fields.length != 2)
        {
            return "expected shippingOrderNo,status";
        }
        ShippingOrderTn so = store().shippingOrders(SalesOrderTnMgrDelegating.site(domain)).get(fields[0]);
        if (so == null)
        {
            return "unknown shipping order " + fields[0];
        }
        if (!ShippingOrderTn.STATUSES.contains(fields[1]))
        {
            return "invalid status " + fields[1];
        }
        so.setStatus(fields[1]);
        return null;
    }
}
