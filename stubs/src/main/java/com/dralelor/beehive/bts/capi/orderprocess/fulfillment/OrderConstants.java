// Stand-in for the platform's order constants: order, shipment and export status codes.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public final class OrderConstants
{
    private OrderConstants()
    {
    }

    public enum OrderStatus
    {
        CREATED(0), NEW(3), CANCELLED(6), REPLACED(7), FAILED(8);

        private final int status;

        OrderStatus(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
            return status;
        }
    }

    public enum ShipmentStatus
    {
        NOT_SHIPPED(0), SHIPPED(2);

        private final int status;

        ShipmentStatus(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
            return status;
        }
    }

    public enum OrderExportStatus
    {
        NOT_EXPORTED(0), EXPORTED(1);

        private final int status;

        OrderExportStatus(int status)
        {
            this.status = status;
        }

        public int getStatus()
        {
            return status;
        }
    }
}
