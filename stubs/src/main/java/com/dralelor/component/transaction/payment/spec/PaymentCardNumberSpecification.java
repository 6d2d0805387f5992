// Stand-in for the platform's card number rule: a pattern of digits and whether the checksum applies.
package com.dralelor.component.transaction.payment.spec;

import java.util.regex.Pattern;

public class PaymentCardNumberSpecification
{
    private final Pattern pattern;
    private final boolean checksum;

    public PaymentCardNumberSpecification(String pattern, boolean checksum)
    {
        this.pattern = Pattern.compile(pattern);
        this.checksum = checksum;
    }

    public boolean evaluate(String cardNumber)
    {
        return cardNumber != null && pattern.matcher(cardNumber.replace(" ", "")).matches();
    }

    public boolean isChecksumVerificationEnabled()
    {
        return checksum;
    }
}
