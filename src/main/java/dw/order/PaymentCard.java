package dw.order;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.core.capi.common.StatusItem;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.component.transaction.payment.dao.PaymentCardPO;
import com.dralelor.component.transaction.payment.spec.PaymentCardNumberSpecification;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemObject;

import dw.content.MarkupText;
import dw.content.MediaFile;
import dw.customer.Customer;
import dw.object.ExtensibleObject;
import dw.system.Status;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Represents a payment card, such as a credit card or debit card.
 *
 * Scripts can use the {@link #verify(int,int,String) verify} functions of the card to validate
 * the card number, the expiry date and -if applicable- the card security code. For each validation error a {@link Status} item is added:
 *
 *     CREDITCARD_INVALID_EXPIRATION_DATE (expiry date invalid)
 *     CREDITCARD_INVALID_CARD_NUMBER (card number specification or checksum violated)
 *     CREDITCARD_INVALID_SECURITY_CODE (security code missing or not matching the configured length)
 */
@SystemObject(
    ormClass = PaymentCardPO.class,
    contentObject = true,
    description = @Localized(
        text = "Object type representing payment cards."
    ),
    displayName = @Localized(
        text = "PaymentCard"
    )
)
public class PaymentCard extends ExtensibleObject<com.dralelor.component.transaction.payment.PaymentCard, PaymentCard.Factory>
{
    /**
     * The wrap helpers and paymentMgr() are private, but PaymentCard can still call them through
     * __factory() because it is the enclosing class.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<PaymentCard, com.dralelor.component.transaction.payment.PaymentCard>
    {
        @Autowired
        private MarkupText.Factory markupTextFactory;

        @Autowired
        private MediaFile.Factory mediaFileFactory;

        @Autowired
        private Status.Factory statusFactory;

        @Autowired
        private PaymentMgr paymentMgr;

        private MediaFile wrap(final com.dralelor.beehive.core.capi.domain.MediaFile mediaFile)
        {
            return mediaFileFactory.wrap(mediaFile);
        }

        private MarkupText wrap(final com.dralelor.beehive.core.capi.domain.MarkupText markupText)
        {
            return markupTextFactory.wrap(markupText);
        }

        private Status wrap(final com.dralelor.beehive.core.capi.common.Status status)
        {
            return statusFactory.wrap(status);
        }

        private PaymentMgr paymentMgr()
        {
            return paymentMgr;
        }

        @Override
        public PaymentCard ctor(final com.dralelor.component.transaction.payment.PaymentCard iobj)
        {
            return new PaymentCard(this, iobj);
        }
    }

    /**
     * Visible for subclasses.
     */
    protected PaymentCard(final PaymentCard.Factory factory, final com.dralelor.component.transaction.payment.PaymentCard iobj)
    {
        super(factory, iobj);
    }

    @SystemAttribute(
        displayName = @Localized(text = "Type"),
        mandatory = true
    )
    public String getCardType()
    {
        return LegacyUtils.safeGet(impl.getCardType());
    }

    @SystemAttribute(
        displayName = @Localized(text = "Name"),
        localizable = true,
        direct = false
    )
    public String getName()
    {
        return LegacyUtils.safeGet(impl.getName());
    }

    @SystemAttribute(
        displayName = @Localized(text = "Description"),
        localizable = true,
        direct = false,
        type = "html"
    )
    public MarkupText getDescription()
    {
        return __factory().wrap(impl.getDescription());
    }

    @SystemAttribute(displayName = @Localized(text = "Image"), queryable = false, type = "image")
    public MediaFile getImage()
    {
        // A card without an image yields null instead of a wrapped empty file.
        return impl.getImage() == null ? null : __factory().wrap(impl.getImage());
    }

    public boolean isActive()
    {
        return impl.isEnabled();
    }

    /**
     * A null customer or amount is passed on as null rather than rejected.
     */
    public boolean isApplicable(final Customer customer, final String countryCode, final Number paymentAmount)
    {
        com.dralelor.component.foundation.customer.Customer customerImpl = null;
        BigDecimal paymentAmountImpl = null;

        if (customer != null)
        {
            customerImpl = customer.__impl();
        }

        if (paymentAmount != null)
        {
            // BigDecimal.valueOf(double) takes the double's shortest decimal form, so 0.1 stays 0.1 and
            // not 0.1000000000000000055511151231257827….
            paymentAmountImpl = BigDecimal.valueOf(paymentAmount.doubleValue());
        }

        return __factory().paymentMgr().isApplicablePaymentCard(impl, customerImpl, countryCode, paymentAmountImpl);
    }

    /**
     * Verifies the expiration data of the credit card by testing whether the expiration date is not in the past and verifies that the card
     * number complies with the credit card specification and checksum algorithm.
     *
     * @param expiresMonth
     * @param expiresYear
     * @param cardNumber
     * @return the status of this verify operation.
     */
    public Status verify(final int expiresMonth, final int expiresYear, final String cardNumber)
    {
        // A null security code length makes __verify skip the security code check entirely.
        com.dralelor.beehive.core.capi.common.Status status = __verify(expiresMonth, expiresYear, cardNumber, null, null);
        return __factory().wrap(status);
    }

    /**
     * Verifies the credit card data.
     * @param expiresMonth
     * @param expiresYear
     * @param cardNumber
     * @param csc the card security code
     * @return the status of this verify operation.
     */
    public Status verify(final int expiresMonth, final int expiresYear, final String cardNumber, final String csc)
    {
        // obtain the number of digits required by this credit card
        Integer cscLength = __impl().getSecurityCodeLengthObj();

        // The CSC is checked only when the card has a configured length. If
        // getSecurityCodeLengthObj returns null, the passed code is ignored.
        com.dralelor.beehive.core.capi.common.Status status = __verify(expiresMonth, expiresYear, cardNumber, csc, cscLength);
        return __factory().wrap(status);
    }

    /**
     * Verifies the expiration data, the card number and, if configured, the security code of a credit card.
     *
     * @param expiresMonth
     *            the expiration month of the credit card
     * @param expiresYear
     *            the expiration year of the credit card
     * @param cardNumber
     *            the credit card number
     * @param cvn the card security code (also known as Card Verification Number - CVN)
     * @param cscLength the number of digits used for the card security code. Can be NULL to indicate that no CSC check should be performed.
     * @return the status of this verify operation.
     */
    private com.dralelor.beehive.core.capi.common.Status __verify(final int expiresMonth, final int expiresYear, final String cardNumber, final String cvn, final Integer cscLength)
    {
        // Every check adds its own error item without returning early, so one status can report an
        // invalid expiry, number and security code together.
        com.dralelor.beehive.core.capi.common.Status status = new com.dralelor.beehive.core.capi.common.Status();
        PaymentMgr paymentMgr = __factory().paymentMgr();

        if (!paymentMgr.verifyExpiryMonthYear(expiresMonth, expiresYear))
        {
            status.addItem(new StatusItem(com.dralelor.beehive.core.capi.common.Status.ERROR, "CREDITCARD_INVALID_EXPIRATION_DATE"));
        }

        final PaymentCardNumberSpecification spec = __impl().getCardNumberSpecification();
        // The specification is always evaluated. The checksum is verified only when the
        // specification enables it, and the || stops at the first failure.
        if (!spec.evaluate(cardNumber) || (spec.isChecksumVerificationEnabled() && !paymentMgr.verifyCreditcardCheckSum(cardNumber)))
        {
            status.addItem(new StatusItem(com.dralelor.beehive.core.capi.common.Status.ERROR, "CREDITCARD_INVALID_CARD_NUMBER"));
        }
        if (cscLength != null)
        {
            // card security check is configured
            int cvnLength = cscLength;

            // card security code MUST be passed and match the configured card security code length
            if (StringUtils.isEmpty(cvn) || cvn.trim().length() != cvnLength)
            {
                status.addItem(new StatusItem(com.dralelor.beehive.core.capi.common.Status.ERROR, "CREDITCARD_INVALID_SECURITY_CODE"));
            }
        }


        // An empty status means every configured check passed.
        return status;
    }


}
