// Stand-in for the order-management client's order transfer object: the order data injected into the order center.
package com.dralelor.oms.client.salesorder.injection;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderXO
{
    public String orderNo;
    public String customerNo;
    public String status;
    public final Map<String, Integer> items = new LinkedHashMap<>();

    @Override
    public String toString()
    {
        return "OrderXO " + orderNo + " customer " + customerNo + " " + status + " " + items;
    }
}
