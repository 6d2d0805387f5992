// Stand-in for the platform's failure to create a gift certificate.
package com.dralelor.beehive.giftcert.capi;

public class GiftCertificateCreateException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GiftCertificateCreateException(String message)
    {
        super(message);
    }
}
