package dw.om.shippingorders;

import java.util.ArrayList;
import java.util.List;

/**
 * Shipping orders for which the order management advises a site to ship from.
 */
public class ShippingOrderAdviceRequest {
    private final List<String> shippingOrderNos = new ArrayList<>();

    public List<String> getShippingOrderNos() {
        return shippingOrderNos;
    }

    public void addShippingOrderNo(String shippingOrderNo) {
        shippingOrderNos.add(shippingOrderNo);
    }
}
