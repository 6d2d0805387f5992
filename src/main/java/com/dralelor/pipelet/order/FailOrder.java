/*
 * Passes the mandatory 'Order' from the dictionary to the order process manager's failOrder. It
 * returns PIPELET_NEXT whether that call succeeds or not, so only a missing order stops the
 * pipeline, with a PipeletExecutionException.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pipelet which marks an order as failed. 
 *
 *
 * <table border="1">
 * <tr><th>Dictionary Name</th><th>Type</th><th>Description</th><th>Mandatory</th><th>Out</th></tr>
 * <tr><td>Order</td><td><code>Order</code></td><td>The order.</td><td>True</td><td>False</td></tr>
 * </table>
 *
 */
public class FailOrder extends Pipelet
{
    public static final String DN_ORDER = "Order";
    
	@Autowired
    private OrderProcessMgr orderProcessMgr;
    
    public FailOrder()
    {
    }

    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        Order order = (Order) dict.get(DN_ORDER);
        if (null == order)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'Order' not available in pipeline dictionary.");
        }

        // Every throwable from failOrder, errors included, is logged with its stack trace and
        // swallowed, so the exit code does not show whether failOrder completed.
        try
        {
            orderProcessMgr.failOrder(order);
        }
        catch (Throwable t)
        {
            Logger.log(LogScope.ERROR, "bc_api", this, "[FailOrder] Error during excecution: " + t.getMessage(), t);
            
        }
        return PIPELET_NEXT;
    }
}
