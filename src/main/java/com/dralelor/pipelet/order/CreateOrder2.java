/*
 * Turns the basket under 'Basket' into an order through the order process manager and publishes it
 * under 'Order'. It returns PIPELET_NEXT only when the manager returns an order whose status
 * equals the CREATED status. init must run before execute, since it caches the CreateCustomerNo
 * flag and looks up the validator that execute uses first. A rejected basket, an
 * ItemNotAvailableException or a null order ends with PIPELET_ERROR, while any other failure and
 * an unexpected status throw PipeletExecutionException. Each failure after validation calls
 * markTransactionRollbackOnly, and a meter records whether an order number was supplied.
 */
package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.kernel.Kernel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Creates a new order from basket. The basket is supplied in pipeline dictionary in dn 'Basket'.
 *
 * @see Basket
 * @see Order
 *
 * <table border="1">
 * <tr><th>Dictionary Name</th><th>Type</th><th>Description</th><th>Mandatory</th><th>Out</th></tr>
 * <tr><td>OrderNo</td><td>String</td><td>The human-readable order number.</td><td>False</td><td>False</td></tr>
 * <tr><td>Basket</td><td><code>Basket</code></td><td>The order basket.</td><td>True</td><td>False</td></tr>
 * <tr><td>Order</td><td><code>Order</code></td><td>The order.</td><td>False</td><td>True</td></tr>
 * </table>
 *
 * <table border="1">
 * <tr><th>Configuration Name</th><th>Type</th><th>Description</th><th>Default</th></tr>
 * <tr><td>CreateCustomerNo</td><td><code>String</code></td><td>Indicates, if a human-readable customer number
 * is created for new registered customers: true => a human-readable customer number will be generated.</td><td>false</td></tr>
 * </table>
 *
 * <b>Exit Status Codes</b><br>
 *
 * 1 : Order successfully created <i>(PIPLET_NEXT)</i><br>
 * 2 : Basket invalid or order could not be created<br>
 */
public class CreateOrder2 extends Pipelet
{
    /**
     * Set only by init from the "basketValidator" bean; execute dereferences it without a null
     * check, so init must have run first.
     */
    BasketValidator validator;
    /**
     * Taken from the shared holder when the pipelet is constructed; execute marks one of two usage
     * meters on it after each createOrder call that does not throw.
     */
    MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();

    /** Configuration name 'CreateCustomerNo' */
    public final static String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

    /** Configuration name 'CreateCustomerNo' in cached format */
    boolean cfg_createCustomerNo = false;

    /** Dictionary name 'Order' */
    public final static String DN_ORDER = "Order";

    /** Dictionary name 'Basket' */
    public final static String DN_BASKET = "Basket";

    /** Dictionary name 'OrderNo' */
    public final static String DN_ORDER_ID = "OrderNo";

	@Autowired
    private OrderProcessMgr orderProcessMgr;

    /**
     * Reads the configuration and instantiates the validator.
     */
    public void init()
    {
        // Boolean.valueOf on the raw string yields true only for "true" in any letter case; a
        // missing entry (null) or any other text leaves the flag false, which matches the
        // documented default.
        cfg_createCustomerNo = Boolean.valueOf((String) getConfiguration().get(CN_CREATE_CUSTOMER_NO));
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        // Looked up by bean name from the kernel's application context, unlike orderProcessMgr,
        // which is injected.
        validator = (BasketValidator) applicationContext.getBean("basketValidator");
    }

    /*
     * (non-Javadoc)
     * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        // Optional; a null value is passed on to createOrder as is and also selects the
        // OrderNoSequence meter instead of OrderNoProvided.
        String orderID = (String) dict.get(DN_ORDER_ID);
        Basket basket = (Basket) dict.get(DN_BASKET);
        if (null == basket)
        {
            throw new PipeletExecutionException(
                "Mandatory input parameter 'Basket' not available in pipeline dictionary.");
        }

        // An invalid basket returns before any order is created, so this path does not call
        // markTransactionRollbackOnly.
        if (!validator.isBasketValid(basket))
        {
            return PIPELET_ERROR;
        }

        Order order = null;
        try
        {
            order = orderProcessMgr.createOrder(basket, orderID, OrderInitializers.fromSession(), cfg_createCustomerNo);
            // The meter is marked as soon as createOrder returns without throwing, even if it
            // returned null.
            if (orderID == null) {
            	metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoSequence").mark();
            } else {
            	metricRegistry.meter("api.pipelet.usage.CreateOrder2.OrderNoProvided").mark();
            }
        }
        catch (ItemNotAvailableException itemEx)
        {
            // Item availability failures are logged with the exception and mapped to PIPELET_ERROR
            // instead of being rethrown.
            orderProcessMgr.markTransactionRollbackOnly();
            Logger.log(LogScope.ERROR, "bc_api", this, "[CreateOrder] Order " + orderID, itemEx);
            return PIPELET_ERROR;
        }
        catch (Throwable t)
        {
            // Any other throwable is logged by its toString and rethrown wrapped with its cause;
            // the rollback call runs before the exception leaves the pipelet.
            orderProcessMgr.markTransactionRollbackOnly();
            Logger.log(LogScope.ERROR, "bc_api", this, "[CreateOrder] Order " + orderID + " could not be created: " + t.toString());
            throw new PipeletExecutionException(t.getMessage(), t);
        }

        if (order == null)
        {
            orderProcessMgr.markTransactionRollbackOnly();
            Logger.log(LogScope.ERROR, "bc_api", this, "[CreateOrder] Order " + orderID + " could not be created.");
            return PIPELET_ERROR;
        }

        if (order.getStatus() != OrderConstants.OrderStatus.CREATED.getStatus())
        {
            // orderID is overwritten with the order's document number, so the status mail and the
            // exception message use that number rather than the input value.
            orderID = order.getDocumentNo();
            orderProcessMgr.sendOrderStatusMail(null, orderID, "No information available.");
            orderProcessMgr.markTransactionRollbackOnly();

            throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: Unexpected order status.");
        }

        // The basket entry is removed only on success, so on every failure path the basket stays
        // in the dictionary.
        dict.remove(DN_BASKET);

        // Written last, so 'Order' appears in the dictionary only when execute returns
        // PIPELET_NEXT.
        dict.put(DN_ORDER, order);

        return PIPELET_NEXT;
    }
}
