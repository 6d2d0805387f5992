// Stand-in for the platform's gift certificate line item: a gift certificate bought in a basket.
package com.dralelor.beehive.giftcert.capi;

import com.dralelor.beehive.bts.capi.orderprocess.LineItem;

public interface GiftCertificateLineItem extends LineItem
{
    void setGiftCertificateId(String id);

    Object getProductListItem();
}
