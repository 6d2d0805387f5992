package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import dw.system.Site;
import dw.system.Status;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Calls CAPI method
 * {@link com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr#createBasketForOrderEdit(Order)} to create a basket for order edit.
 * Note that a typical pipeline containing this pipelet should also validate the order
 * and basket using pipelet {@link com.dralelor.pipelet.basket.ValidateBasketForOrderEdit}.
 * <p/>
 * The pipelet has no Pipelet Nodes.
 * <p/>
 * <b>Dictionary Input Parameter:</b>
 * <li><b>Order</b> (Order)(mandatory)<br/>
 * An order. The parameter must be specified.
 * </li><br/>
 * <p/>
 * <b>Dictionary Output Parameter:</b>
 * <li><b>Basket</b> (Basket)<br/>
 * The created basket. The parameter is set only if the basket could be created.
 * </li>
 * <li><b>CreateBasketStatus</b> (dw.system.Status)<br/>
 * The status object containing the status of the basket created.
 * The status of the operation.</ol><br/>
 * <p/>
 * This pipelet takes the next link if the basket was created and the error
 * link if the validation for basket creation fails.
 */

public class CreateBasketForOrderEdit extends Pipelet
{
	/**
	 * Pipeline key for this object.
	 */
	public static final String DN_ORDER = "Order";
	
	/**
	 * Pipeline key for this object.
	 */
	public static final String DN_BASKET = "Basket";
	
	/**
	 * Pipeline output key for this object.
	 */
	public static final String DN_CREATE_BASKET_STATUS = "CreateBasketStatus";

	/**
	 * Wraps the internal Status into the dw.system.Status put on the pipeline.
	 */
	@Autowired private Status.Factory statusFactory;
	@Autowired private OrderProcessMgr orderProcessMgr;
	
	/**
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute
	 */
	public int execute(PipelineDictionary dict) throws PipeletExecutionException {
		// Get order contained in pipeline dictionary.
		Order order = (Order) dict.get(DN_ORDER);
		if (null == order)
		{
			throw new PipeletExecutionException(
				"Mandatory input parameter '" + DN_ORDER + "' not available in pipeline dictionary.");
		}

		// The site calendar is unwrapped to the java.util.Calendar the validation takes as current
		// time.
		Calendar currentTime = Site.getCalendar().__impl();

		// Validate input for basket creation.
		com.dralelor.beehive.core.capi.common.Status status = orderProcessMgr.validateCreateBasketForOrderEdit(order, currentTime);
		// On error no basket is created and Basket stays unset; only the status is output.
		if (status.isError()) {
			dict.put(DN_CREATE_BASKET_STATUS, statusFactory.ctor(status));
			return PIPELET_ERROR;
		}
		
		// Associate basket and order.
		Basket basket = orderProcessMgr.createBasketForOrderEdit(order);

		// Put basket and status to pipeline dictionary.
		dict.put(DN_BASKET, basket);
		// The validation status is reported on success too; the creation call returns no status of
		// its own.
		dict.put(DN_CREATE_BASKET_STATUS, statusFactory.ctor(status));
		return PIPELET_NEXT;
	}	
}
