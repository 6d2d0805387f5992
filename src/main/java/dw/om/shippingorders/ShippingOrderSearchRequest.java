package dw.om.shippingorders;

/**
 * Search criteria for shipping orders; a criterion left null matches every shipping order.
 */
public class ShippingOrderSearchRequest {
    private String salesOrderNo;

    public String getSalesOrderNo() {
        return salesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        this.salesOrderNo = salesOrderNo;
    }
}
