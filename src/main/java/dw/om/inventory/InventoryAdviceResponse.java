package dw.om.inventory;

import java.util.List;
import java.util.Map;

/**
 * Per requested item the first site that holds the quantity, or no site (item, quantity, site).
 */
public class InventoryAdviceResponse {
    private List<Map<String, Object>> lines;

    public List<Map<String, Object>> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "InventoryAdviceResponse" + " lines=" + lines;
    }
}
