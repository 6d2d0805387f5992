package com.dralelor.pipelet.order;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentProcessor;
import com.dralelor.beehive.bpc.capi.payment.PaymentTransaction;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentTransactionPO;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentTransactionPOFactory;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import java.util.Iterator;

/**
 * Creates/updates a payment transaction. Uses the basket and the payment processor currently in the context. 
 * If the basket's payment instrument already has a transaction, it does update it.   
 *
 * <b>Exit Status Codes</b><br>
 * 1 : Payment transaction successfully created<br>
 * 2 : No payment instrument defined<br>
 *
 * <table border="1">
 * <tr><th>Dictionary Name</th><th>Type</th><th>Description</th><th>Mandatory</th><th>Out</th></tr>
 * <tr><td>Basket</td><td><code>Basket</code></td><td>The basket containing the payment transaction.</td><td>True</td><td>False</td></tr>
 * <tr><td>PaymentProcessor</td><td><code>PaymentProcessor</code></td><td>Payment processor.</td><td>True</td><td>False</td></tr>
 * <tr><td>PaymentTransaction</td><td><code>PaymentTransaction</code></td><td>The payment transaction.</td><td>False</td><td>True</td></tr>
 * </table>
 * 
 * @deprecated
 */
@Deprecated
public class CreatePaymentTransaction extends Pipelet
{
    /** Dictionary name 'Basket' */    
    public static final String DN_BASKET = "Basket";
    
    /** Dictionary name 'PaymentProcessor' */    
    public static final String DN_PAYMENT_PROCESSOR = "PaymentProcessor";
    
    /** Dictionary name 'PaymentTransaction' */    
    public static final String DN_PAYMENT_TRANSACTION = "PaymentTransaction";
    
    /**
     * Creates the transaction or updates it
     * 
     * @deprecated
     */
    @Deprecated
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        // The processor is checked before the basket, so when both are missing the error names
        // PaymentProcessor.
        PaymentProcessor paymentProcessor = (PaymentProcessor) dict.get(DN_PAYMENT_PROCESSOR);
        
        if (null == paymentProcessor)
        {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_PAYMENT_PROCESSOR + "' not available in pipeline dictionary.");
        }
        
        Basket basket = (Basket) dict.get(DN_BASKET);
        
        if (null == basket)
        {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_BASKET + "' not available in pipeline dictionary.");
        }
        
        // Only the first non-null payment instrument is used; any further instruments are ignored.
        LineItemCtnrPaymentInstrument paymentInstrument = getPaymentInstrumentInfo(basket);
        
        //first check if basket already contains payment information
        if(paymentInstrument == null)
        {
            Logger.log(LogScope.ERROR, "bc_api", this, "Payment transaction could not be created for basket, since basket does not define a payment instrument.");
            return PIPELET_ERROR;
        }
        
        //continue initializing the transaction
        PaymentTransaction pt = paymentInstrument.getPaymentTransaction();
        //check for existing
        if(pt == null)
        {
            //create a new one
            BasketPaymentTransactionPOFactory factory =
                (BasketPaymentTransactionPOFactory) NamingMgr.getInstance().lookupFactory(BasketPaymentTransactionPO.class);
            // The cast requires the instrument to be a BasketPaymentInstrumentPO; any other
            // implementation fails with ClassCastException.
            pt = factory.create(basket.getDomain(), (BasketPaymentInstrumentPO) paymentInstrument);
            paymentInstrument.setPaymentTransaction(pt);
        }
        // The status is reset to 0 and the processor replaced on both new and reused transactions,
        // so an existing transaction is reinitialised rather than kept as it was.
        pt.setStatus(0);
        pt.setPaymentProcessor(paymentProcessor);
        
        //publish the transaction in the pipedictionary for the processor to consume
        dict.put(DN_PAYMENT_TRANSACTION, pt);
        
        return PIPELET_NEXT;
    }
    
    /**
     * Returns the first non-null instrument, or null when the iterator is null, empty, or yields
     * only nulls.
     */
    private LineItemCtnrPaymentInstrument getPaymentInstrumentInfo(Basket basket)
    {
        LineItemCtnrPaymentInstrument paymentInstrument = null;
        
        Iterator iter = basket.createPaymentInstrumentsIterator();
        while(iter != null && iter.hasNext())
        {
            paymentInstrument = (LineItemCtnrPaymentInstrument) iter.next();
            if(paymentInstrument != null)
            {
                break;
            }
        }
        
        return paymentInstrument;
    }
}
