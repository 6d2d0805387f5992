// Stand-in for the platform's order: a line item container made from a basket, with its order number and status.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.foundation.quantity.Quantity;

import java.util.Date;

public interface Order extends LineItemCtnr
{
    String getDocumentNo();

    String getDomainID();

    boolean isAnonymous();

    void setCancelCode(String cancelCode);

    void setCancelDescription(String cancelDescription);

    int getExportStatus();

    void setExportStatus(int exportStatus, boolean flag);

    void setInventoryReservationDate(Date date);

    Quantity allocateInventory(String orderItemID, boolean partial);
}
