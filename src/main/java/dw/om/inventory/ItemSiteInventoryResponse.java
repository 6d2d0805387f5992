package dw.om.inventory;

import java.util.List;
import java.util.Map;

/**
 * Available quantity of each requested item at each requested site (item, site, quantity).
 */
public class ItemSiteInventoryResponse {
    private List<Map<String, Object>> entries;

    public List<Map<String, Object>> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return "ItemSiteInventoryResponse" + " entries=" + entries;
    }
}
