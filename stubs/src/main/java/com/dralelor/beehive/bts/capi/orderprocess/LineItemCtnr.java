// Stand-in for the platform's line item container: what baskets and orders share.
package com.dralelor.beehive.bts.capi.orderprocess;

import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.component.foundation.customer.Customer;

import java.util.Collection;

public interface LineItemCtnr
{
    String getUUID();

    int getStatus();

    Customer getCustomer();

    LineItemGroup getStandardLineItemGroup();

    Collection<LineItemGroup> getLineItemGroups();

    Collection<ProductLineItem> getProductLineItems();

    Collection<GiftCertificateLineItem> getGiftCertificateLineItems();
}
