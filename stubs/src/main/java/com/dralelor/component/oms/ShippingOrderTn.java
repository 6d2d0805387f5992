// Stand-in for the platform's order-management shipping order: number, sales order, status, items and sync binding.
package com.dralelor.component.oms;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShippingOrderTn
{
    /** The statuses a shipping order may have; it is created in the first. */
    public static final List<String> STATUSES = List.of("WAREHOUSE", "SHIPPED", "CANCELLED");

    /** The item of a product in a shipping order; it has the shipping order's status. */
    public record Item(ShippingOrderTn shippingOrder, String productID)
    {
        @Override
        public String toString()
        {
            return "ShippingOrderItem " + shippingOrder.shippingOrderNo + " " + productID + " x " + shippingOrder.items.get(productID) + " " + shippingOrder.status;
        }
    }

    private final String shippingOrderNo;
    private final String salesOrderNo;
    private String status;
    private String boundTo;
    private final Map<String, Integer> items = new LinkedHashMap<>();

    public ShippingOrderTn(String shippingOrderNo, String salesOrderNo, String status, Map<String, Integer> items)
    {
        this.shippingOrderNo = shippingOrderNo;
        this.salesOrderNo = salesOrderNo;
        this.status = status;
        this.items.putAll(items);
    }

    public String getShippingOrderNo()
    {
        return shippingOrderNo;
    }

    public String getSalesOrderNo()
    {
        return salesOrderNo;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /** The client the shipping order is bound to for synchronisation, or null. */
    public String getBoundTo()
    {
        return boundTo;
    }

    public void setBoundTo(String boundTo)
    {
        this.boundTo = boundTo;
    }

    public Map<String, Integer> getItems()
    {
        return items;
    }

    @Override
    public String toString()
    {
        return "ShippingOrder " + shippingOrderNo + " of " + salesOrderNo + " " + status + " " + items;
    }
}
