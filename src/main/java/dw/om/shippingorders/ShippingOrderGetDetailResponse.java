package dw.om.shippingorders;

import java.util.List;
import java.util.Map;

/**
 * The shipping orders asked for, with the requested expansions.
 */
public class ShippingOrderGetDetailResponse {
    private List<Map<String, Object>> shippingOrders;

    public List<Map<String, Object>> getShippingOrders() {
        return shippingOrders;
    }

    @Override
    public String toString() {
        return "ShippingOrderGetDetailResponse" + " shippingOrders=" + shippingOrders;
    }
}
