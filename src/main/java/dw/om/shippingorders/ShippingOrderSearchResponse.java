/*
 * Holds a shipping order search result: the matching orders as key-value maps and their total.
 * Neither field has a setter or constructor, so both stay null unless filled from outside this
 * class; toString prints both.
 */
package dw.om.shippingorders;

import java.util.List;
import java.util.Map;

/**
 * The shipping orders matching a search and their number.
 */
public class ShippingOrderSearchResponse {
    private List<Map<String, Object>> shippingOrders;
    private Integer total;

    public List<Map<String, Object>> getShippingOrders() {
        return shippingOrders;
    }

    public Integer getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ShippingOrderSearchResponse" + " shippingOrders=" + shippingOrders + ", total=" + total;
    }
}
