/*
 * Hands the mandatory 'Order' to the order process manager's placeOrder and maps the outcome to an
 * exit code: true gives PIPELET_NEXT, while false or any throwable is logged and gives
 * PIPELET_ERROR. Only a missing 'Order' entry throws a PipeletExecutionException, and the
 * dictionary is never changed.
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
 * Places an order. This step is useful for initial order creation and
 * for post processing.
 *
 * <b>Exit Status Codes</b><br>
 *
 * 1 : Success <i>(PIPLET_NEXT)</i><br>
 * 2 : Failed<br>
 *
 *
 * <table border="1">
 * <tr><th>Dictionary Name</th><th>Type</th><th>Description</th><th>Mandatory</th><th>Out</th></tr>
 * <tr><td>Order</td><td><code>Order</code></td><td>The order.</td><td>True</td><td>False</td></tr>
 * </table>
 *
 */
public class PlaceOrder extends Pipelet
{
	/** Dictionary name 'Order' */
    public static final String DN_ORDER = "Order";

	@Autowired
    private OrderProcessMgr orderProcessMgr;

    public PlaceOrder()
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
     */
    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        Order order = (Order) dict.get(DN_ORDER);
        if (null == order)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'Order' not available in pipeline dictionary.");
        }

        try
        {
            // The boolean result is the only success signal, and no exception escapes this block
            // because the catch takes Throwable, so even an Error becomes PIPELET_ERROR.
            if ( orderProcessMgr.placeOrder(order) )
            {
                return PIPELET_NEXT;
            }
            else
            {
                Logger.log( LogScope.ERROR, "bc_api", this, "[PlaceOrder] Unable to place order." );
                return PIPELET_ERROR;
            }
        } catch (Throwable t) {
            // Unlike the false branch, this log call receives the throwable, so its stack trace is
            // recorded.
            Logger.log(LogScope.ERROR, "bc_api", this, "[PlaceOrder] Unable to place order: " + t.getMessage(), t);
            return PIPELET_ERROR;
        }
    }
}
