package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentInstrumentInfo;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Calls CAPI method
 * {@link com.dralelor.beehive.bpc.capi.payment.PaymentMgr#createLineItemCtnrPaymentInstrument}.
 * <p>
 * This pipelet creates a new {@link LineItemCtnrPaymentInstrument} and adds it to the pipeline
 * dictionary.
 *<p/>
 * The pipelet has no Pipelet Nodes.
 * <p/>
 * <b>Dictionary Input Parameter:</b>
 * <ul>
 * <li><b>PaymentMethod</b> (String)(mandatory)<br/>
 * Payment method associated with new payment instrument.
 * The parameter must be specified.
 * </li><br/>
 * <li><b>Basket</b> (Basket) (mandatory)<br/>
 * The basket to which the new payment instrument should be associated.
 * The parameter must be specified.
 * </li><br/>
 * <p/>
 * <b>Dictionary Output Parameter:</b>
 * <b>PaymentInstrument</b> (LineItemCtnrPaymentInstrument)<br/>
 * A payment instrument for the given payment method.
 * </li>
 * <p/>
 * This pipelet has one pipeline return link that is taken if the PaymentInstrument was created successfully.
 */
public class CreateBasketPaymentInstrument extends Pipelet {
	/** Pipeline key for basket dictionary object. */
	public static final String DN_BASKET = "Basket";

	/** Pipeline key for this object. */
	public static final String DN_PAYMENT_METHOD = "PaymentMethod";

	/** Pipeline output key for this object. */
	public static final String DN_PAYMENT_INSTRUMENT = "PaymentInstrument";

	@Autowired private PaymentMgr paymentMgr;


	@Override
	public int execute(PipelineDictionary dict) throws PipeletExecutionException {
		// Check mandatory input parameter.
		String paymentMethod = (String) dict.get(DN_PAYMENT_METHOD);
		// Both inputs are checked before any payment instrument is removed, so a missing input
		// leaves the basket unchanged.
		if (null == paymentMethod) {
			throw new PipeletExecutionException(
				"Mandatory input parameter '" + DN_PAYMENT_METHOD + "' not available in pipeline dictionary.");
		}

		// Check mandatory input parameter.
		Basket basket = (Basket) dict.get(DN_BASKET);
		if (null == basket) {
			throw new PipeletExecutionException(
				"Mandatory input parameter '" + DN_BASKET + "' not available in pipeline dictionary.");
		}

		/* We remove all existing Payment Instruments to ensure there is 
		 * only one Payment Instrument added to the basket.
		 */
		Iterator iter = basket.createPaymentInstrumentsIterator();
		// A null iterator is treated the same as a basket with no payment instruments.
		while ((iter != null) && iter.hasNext())
		{
			PaymentInstrumentInfo existingPayment = (PaymentInstrumentInfo) iter.next();
			// Removal happens even if an existing instrument has the same method; removed
			// instruments are not restored if creation below fails.
			paymentMgr.removePaymentInstrumentInfo(existingPayment);
		}

		// Create this object within current request context.
		LineItemCtnrPaymentInstrument paymentInstrument = paymentMgr.createLineItemCtnrPaymentInstrument(
			basket.getDomain(), basket);
		// The method is set only after creation; the new instrument belongs to the basket's
		// domain.
		paymentInstrument.setPaymentMethod(paymentMethod);

		dict.put(DN_PAYMENT_INSTRUMENT, paymentInstrument);

		return PIPELET_NEXT;
	}
}
