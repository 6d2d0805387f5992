// Stand-in for the platform's return feed import task: records "orderNo,item,quantity" return items of sales orders.
package com.dralelor.component.impex.ordercenter.returns;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.impex.ordercenter.ImportFeedTaskDef;
import com.dralelor.component.oms.SalesOrderTn;

public class ReturnImportFeedTaskDef extends ImportFeedTaskDef
{
    @Override
    public FeedType getFeedType()
    {
        return FeedType.Return;
    }

    @Override
    protected String apply(Domain domain, String[] fields)
    {
        if (fields.length != 3)
        {
            return "expected orderNo,item,quantity";
        }
        SalesOrderTn so = store().getSalesOrder(domain, fields[0]);
        if (so == null)
        {
            return "unknown order " + fields[0];
        }
        Integer ordered = so.getItems().get(fields[1]);
        if (ordered == null)
        {
            return "item " + fields[1] + " not in order " + fields[0];
        }
        int quantity;
        try
        {
            quantity = Integer.parseInt(fields[2]);
        }
        catch(NumberFormatException e)
        {
            quantity = 0;
        }
        if (quantity <= 0 || so.getReturns().getOrDefault(fields[1], 0) + quantity > ordered)
        {
            return "invalid quantity " + fields[2] + " of " + ordered + " ordered";
        }
        so.getReturns().merge(fields[1], quantity, Integer::sum);
        return null;
    }
}
