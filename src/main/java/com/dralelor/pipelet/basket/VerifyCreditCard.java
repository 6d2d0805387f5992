/*
 * Checks a card number and an expiry month and year from the dictionary through PaymentMgr, and
 * writes a Status describing the outcome. The three inputs are mandatory, and a missing one throws
 * before any check runs. The number is checked first, and the first failed check ends the call. So
 * when both the number and the date are invalid, only the number error is reported.
 */
package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyCreditCard extends Pipelet
{
    public static final String DN_CARD_NUMBER = "CardNumber";
    public static final String DN_EXPIRATION_MONTH = "ExpirationMonth";
    public static final String DN_EXPIRATION_YEAR = "ExpirationYear";
    public static final String DN_STATUS = "Status";
    private static final String STATUS_CODE_CC_NUMBER_INVALID = "CREDITCARD_INVALID_CARD_NUMBER";
    private static final String STATUS_CODE_EXP_DATE_INVALID = "CREDITCARD_INVALID_EXPIRATION_DATE";
    @Autowired
    private PaymentMgr paymentMgr;

    /**
     * Wrong value types fail with a ClassCastException at the casts. Month and year are read
     * through intValue, so a fractional Number is truncated, for example 12.7 becomes 12.
     */
    public int execute(PipelineDictionary dict)
            throws PipeletExecutionException
    {
        String cardNumber = (String) dict.get(DN_CARD_NUMBER);
        if (null == cardNumber)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'CardNumber' not available in pipeline dictionary.");
        }
        Number expirationMonth = (Number) dict.get(DN_EXPIRATION_MONTH);
        if (null == expirationMonth)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'ExpirationMonth' not available in pipeline dictionary.");
        }
        Number expirationYear = (Number) dict.get(DN_EXPIRATION_YEAR);
        if (null == expirationYear)
        {
            throw new PipeletExecutionException("Mandatory input parameter 'ExpirationYear' not available in pipeline dictionary.");
        }

        if (!paymentMgr.verifyCreditcardCheckSum(cardNumber))
        {
            // Written under the literal "Status", which matches DN_STATUS.
            dict.put("Status", new Status(Status.ERROR, STATUS_CODE_CC_NUMBER_INVALID));
            return PIPELET_ERROR;
        }
        if (!paymentMgr.verifyExpiryMonthYear(expirationMonth.intValue(), expirationYear.intValue()))
        {
            dict.put("Status", new Status(Status.ERROR, STATUS_CODE_EXP_DATE_INVALID));
            return PIPELET_ERROR;
        }

        // On success an OK status replaces any earlier Status entry, so later steps see a fresh
        // value.
        dict.put("Status", new Status(Status.OK));
        return PIPELET_NEXT;
    }
}
