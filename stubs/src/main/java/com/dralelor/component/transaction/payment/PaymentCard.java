// Stand-in for the platform's payment card: a card type with its number rule and security code length.
package com.dralelor.component.transaction.payment;

import com.dralelor.beehive.core.capi.domain.MarkupText;
import com.dralelor.beehive.core.capi.domain.MediaFile;
import com.dralelor.component.transaction.payment.spec.PaymentCardNumberSpecification;

public interface PaymentCard
{
    String getCardType();

    String getName();

    MarkupText getDescription();

    MediaFile getImage();

    boolean isEnabled();

    Integer getSecurityCodeLengthObj();

    int getSecurityCodeLength();

    PaymentCardNumberSpecification getCardNumberSpecification();
}
