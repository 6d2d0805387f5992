/*
 * Checks a card number's checksum through PaymentMgr and reports the result only through the exit
 * code. A missing number throws, and nothing is written back to the dictionary.
 */
package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyCreditCardNumber extends Pipelet
{
    public static final String DN_CARD_NUMBER = "CardNumber";
    @Autowired
    private PaymentMgr paymentMgr;

    public int execute(PipelineDictionary dict)
            throws PipeletExecutionException
    {
        String cardNumber = (String) dict.get(DN_CARD_NUMBER);
        if (null == cardNumber)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'CardNumber' not available in pipeline dictionary.");
        }
        if (!paymentMgr.verifyCreditcardCheckSum(cardNumber))
            return PIPELET_ERROR;
        return PIPELET_NEXT;
    }
}
