// Stand-in for the platform's refusal of a gift certificate ID that is already taken.
package com.dralelor.beehive.giftcert.capi;

public class GiftCertificateMerchantIDNotUniqueException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GiftCertificateMerchantIDNotUniqueException(String message)
    {
        super(message);
    }
}
