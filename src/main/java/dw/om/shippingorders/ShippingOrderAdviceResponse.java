package dw.om.shippingorders;

import java.util.List;
import java.util.Map;

/**
 * Per requested shipping order the first site that holds all its items, or no site (shippingOrderNo, site).
 */
public class ShippingOrderAdviceResponse {
    private List<Map<String, Object>> lines;

    public List<Map<String, Object>> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "ShippingOrderAdviceResponse" + " lines=" + lines;
    }
}
