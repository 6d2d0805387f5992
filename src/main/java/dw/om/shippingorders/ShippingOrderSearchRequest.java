package dw.om.shippingorders;

/**
 * Search criteria for shipping orders; a criterion left null matches every shipping order.
 */
public class ShippingOrderSearchRequest
{
    private String status;
    private String salesOrderNo;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getSalesOrderNo()
    {
        return salesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo)
    {
        this.salesOrderNo = salesOrderNo;
    }
}
