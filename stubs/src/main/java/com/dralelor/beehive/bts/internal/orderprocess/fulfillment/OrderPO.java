// Stand-in for the platform's stored order: a copy of a basket with its order number, status, export status, cancel data and stock allocation.
package com.dralelor.beehive.bts.internal.orderprocess.fulfillment;

import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel;
import com.dralelor.beehive.xcs.capi.product.ProductMgr;
import com.dralelor.kernel.Kernel;

import java.math.BigDecimal;
import java.util.Date;

public class OrderPO extends OrderProcessMgrImpl.Ctnr implements Order
{
    private final String documentNo;
    private final String basketUUID;
    private final Date creationDate = new Date();
    private int statusBeforeCancel;
    private int exportStatus = OrderConstants.OrderExportStatus.NOT_EXPORTED.getStatus();
    private String cancelCode;
    private String cancelDescription;
    private Date inventoryReservationDate;

    public OrderPO(Domain orderDomain, String documentNo, OrderProcessMgrImpl.Ctnr basket)
    {
        super(orderDomain, basket.getCustomer(), basket.getCurrencyCode());
        this.documentNo = documentNo;
        this.basketUUID = basket.getUUID();
        copyFrom(basket, documentNo);
    }

    @Override
    public String getDocumentNo()
    {
        return documentNo;
    }

    @Override
    public String getDomainID()
    {
        return getDomain().getDomainID();
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    @Override
    public boolean isAnonymous()
    {
        return getCustomer() == null || getCustomer().isAnonymous();
    }

    /** Sets the status (a new order is CREATED, 0); a cancellation remembers the status it replaces. */
    @Override
    public void setStatus(int status)
    {
        if (status == OrderConstants.OrderStatus.CANCELLED.getStatus())
        {
            statusBeforeCancel = getStatus();
        }
        super.setStatus(status);
    }

    public int getStatusBeforeCancel()
    {
        return statusBeforeCancel;
    }

    public String getCancelCode()
    {
        return cancelCode;
    }

    @Override
    public void setCancelCode(String cancelCode)
    {
        this.cancelCode = cancelCode;
    }

    @Override
    public void setCancelDescription(String cancelDescription)
    {
        this.cancelDescription = cancelDescription;
    }

    @Override
    public int getExportStatus()
    {
        return exportStatus;
    }

    @Override
    public void setExportStatus(int exportStatus, boolean flag)
    {
        this.exportStatus = exportStatus;
    }

    @Override
    public void setInventoryReservationDate(Date date)
    {
        inventoryReservationDate = date;
    }

    /**
     * Holds the item's quantity: what its basket or the order reserved counts, the rest is reserved
     * under the order; with partial, what stock is left when the whole does not fit. Null when
     * nothing could be allocated.
     */
    @Override
    public Quantity allocateInventory(String orderItemID, boolean partial)
    {
        for (ProductLineItem item : getProductLineItems())
        {
            if (orderItemID.equals(item.getItemID()))
            {
                ProductAvailabilityModel model = Kernel.getInstance().getBean(ProductMgr.class).getProductBySKU(item.getProductID())
                    .getAvailabilityModel(getDomain().getSite());
                BigDecimal held = model.getInventoryRecord().getReserved(basketUUID).add(model.getInventoryRecord().getReserved(getUUID())).min(item.getQuantityValue());
                BigDecimal quantity = item.getQuantityValue().subtract(held);
                if (partial)
                {
                    quantity = quantity.min(model.getInventoryRecord().getATS());
                }
                return held.add(quantity).signum() > 0 && model.reserveInventory(getUUID(), quantity, false) ? new Quantity(held.add(quantity), null) : null;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return "Order " + documentNo + " status " + getStatus() + " " + getCurrencyCode() + " " + getProductLineItems();
    }
}
