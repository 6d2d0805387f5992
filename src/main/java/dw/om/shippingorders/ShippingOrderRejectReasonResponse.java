package dw.om.shippingorders;

import java.util.List;

/**
 * The reasons a shipping order may be rejected with.
 */
public class ShippingOrderRejectReasonResponse {
    private List<String> rejectReasons;

    public List<String> getRejectReasons() {
        return rejectReasons;
    }

    @Override
    public String toString() {
        return "ShippingOrderRejectReasonResponse" + " rejectReasons=" + rejectReasons;
    }
}
