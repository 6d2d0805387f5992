// Stand-in for the platform's gift certificate.
package com.dralelor.beehive.giftcert.capi;

public interface GiftCertificate
{
    String getId();

    void setStatus(int status);
}
