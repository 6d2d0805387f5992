// Stand-in for the platform's order-management sales order: number, customer number, status and items.
package com.dralelor.component.oms;

import java.util.LinkedHashMap;
import java.util.Map;

public class SalesOrderTn
{
    private final String orderNo;
    private String customerNo;
    private final String status;
    private final Map<String, Integer> items = new LinkedHashMap<>();
    private final Map<String, Integer> returns = new LinkedHashMap<>();

    public SalesOrderTn(String orderNo, String customerNo, String status, Map<String, Integer> items)
    {
        this.orderNo = orderNo;
        this.customerNo = customerNo;
        this.status = status;
        this.items.putAll(items);
    }

    public String getOrderNo()
    {
        return orderNo;
    }

    public String getCustomerNo()
    {
        return customerNo;
    }

    void setCustomerNo(String customerNo)
    {
        this.customerNo = customerNo;
    }

    public String getStatus()
    {
        return status;
    }

    public Map<String, Integer> getItems()
    {
        return items;
    }

    /** Returned quantity per item. */
    public Map<String, Integer> getReturns()
    {
        return returns;
    }

    @Override
    public String toString()
    {
        return "SalesOrder " + orderNo + " customer " + customerNo + " " + status + " " + items + (returns.isEmpty() ? "" : " returned " + returns);
    }
}
