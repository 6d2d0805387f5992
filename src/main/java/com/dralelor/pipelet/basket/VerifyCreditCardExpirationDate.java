/*
 * Checks only an expiry month and year taken from the dictionary through PaymentMgr, and signals
 * the result solely through the exit code. Missing inputs throw. Unlike VerifyCreditCard, it
 * writes no Status to the dictionary, so callers cannot tell why the check failed.
 */
package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyCreditCardExpirationDate extends Pipelet
{
    public static final String DN_EXPIRATION_YEAR = "ExpirationYear";
    public static final String DN_EXPIRATION_MONTH = "ExpirationMonth";
    @Autowired
    private PaymentMgr paymentMgr;

    public int execute(PipelineDictionary dict)
            throws PipeletExecutionException
    {
        Number expirationMonth = (Number) dict.get(DN_EXPIRATION_MONTH);
        if (null == expirationMonth)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'ExpirationMonth' not available in pipeline dictionary.");
        }
        Number expirationYear = (Number) dict.get(DN_EXPIRATION_YEAR);
        if (null == expirationYear)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'ExpirationYear' not available in pipeline dictionary.");
        }

        // Both values go through intValue, which truncates any fractional part before the check.
        if (!paymentMgr.verifyExpiryMonthYear(expirationMonth.intValue(), expirationYear.intValue()))
            return PIPELET_ERROR;
        return PIPELET_NEXT;
    }
}
