/*
 * Checks a card's expiry date, number and, optionally, security code, and collects every failure
 * into one Status rather than stopping at the first one. The number is first matched against the
 * specification that the PaymentCard supplies, and the checksum is checked only when that
 * specification enables it. The security-code check runs only when init has read
 * VerifySecurityCode as true and the card defines a code length. The Status is always written, and
 * its error state picks the exit.
 */
package com.dralelor.pipelet.basket;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.common.StatusItem;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.component.transaction.payment.PaymentCard;
import com.dralelor.component.transaction.payment.spec.PaymentCardNumberSpecification;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Verify payment card
 *
 */
public class VerifyPaymentCard extends Pipelet
{
    public static final String DN_PAYMENT_CARD = "PaymentCard";
    public static final String DN_CARD_NUMBER = "CardNumber";
    public static final String DN_EXPIRATION_MONTH = "ExpirationMonth";
    public static final String DN_EXPIRATION_YEAR = "ExpirationYear";
    public static final String DN_CARD_SECURITY_CODE = "CardSecurityCode";
    public static final String DN_STATUS = "Status";
    public static final String CN_VERIFY_SECURITY_CODE = "VerifySecurityCode";

    /**
     * Parsed with Boolean.valueOf, which ignores case, so "TRUE" enables the check and a missing
     * value disables it.
     */
    private boolean cfg_verifySecurityCode = false;
    @Autowired
    private PaymentMgr paymentMgr;

    public int execute(
            PipelineDictionary dict)
            throws PipeletExecutionException
    {
        Number expirationYear = (Number) dict.get(DN_EXPIRATION_YEAR);
        if (null == expirationYear)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'ExpirationYear' not available in pipeline dictionary.");
        }
        Number expirationMonth = (Number) dict.get(DN_EXPIRATION_MONTH);
        if (null == expirationMonth)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'ExpirationMonth' not available in pipeline dictionary.");
        }

        String cardNumber = (String) dict.get(DN_CARD_NUMBER);
        if (null == cardNumber)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'CardNumber' not available in pipeline dictionary.");
        }
        PaymentCard paymentCard = (PaymentCard) dict.get(DN_PAYMENT_CARD);
        if (null == paymentCard)
        {
            throw new PipeletExecutionException(
                    "Mandatory input parameter 'PaymentCard' not available in pipeline dictionary.");
        }
        // The security code is optional at this point, and null only matters if the code check
        // runs.
        String csc = (String) dict.get(DN_CARD_SECURITY_CODE);
        Status status = new Status();
        // verify expiration date
        if (!paymentMgr.verifyExpiryMonthYear(expirationMonth.intValue(), expirationYear.intValue()))
        {
            status.addItem(new StatusItem(Status.ERROR, "CREDITCARD_INVALID_EXPIRATION_DATE"));
        }
        // verify card number
        PaymentCardNumberSpecification spec = paymentCard.getCardNumberSpecification();
        // The checksum is skipped when the number fails the specification. This keeps the
        // invalid-number error from being added twice.
        if (!spec.evaluate(cardNumber))
        {
            status.addItem(new StatusItem(Status.ERROR, "CREDITCARD_INVALID_CARD_NUMBER"));
        }
        else
        {

            if (spec.isChecksumVerificationEnabled())
            {
                if (!paymentMgr.verifyCreditcardCheckSum(cardNumber))
                {
                    status.addItem(new StatusItem(Status.ERROR, "CREDITCARD_INVALID_CARD_NUMBER"));
                }
            }
        }

        // A card whose code length object is null skips the check even when it is configured. This
        // also keeps getSecurityCodeLength from being read for such cards.
        if (this.cfg_verifySecurityCode && paymentCard.getSecurityCodeLengthObj() != null)
        {
            int cscLength = paymentCard.getSecurityCodeLength();
            // Surrounding spaces are trimmed before the length test. For example, " 123 " passes
            // for a length of 3, while null, an empty string or "12" fail.
            if (StringUtils.isEmpty(csc) || csc.trim().length() != cscLength)
            {
                status.addItem(new StatusItem(Status.ERROR, "CREDITCARD_INVALID_SECURITY_CODE"));
            }
        }

        // An empty Status is still written on success, which replaces any earlier value under
        // Status.
        dict.put(DN_STATUS, status);
        return status.isError() ? PIPELET_ERROR : PIPELET_NEXT;
    }

    public void init() throws PipelineInitializationException
    {
        this.cfg_verifySecurityCode = Boolean.valueOf((String) getConfiguration().get(CN_VERIFY_SECURITY_CODE));
    }
}
