package dw.om.inventory;

import java.util.Map;

/**
 * What the order management holds of one item: available quantity in total and per site.
 */
public class ItemInventoryResponse {
    private Integer ats;
    private Map<String, Integer> sites;

    public Integer getAts() {
        return ats;
    }

    public Map<String, Integer> getSites() {
        return sites;
    }

    @Override
    public String toString() {
        return "ItemInventoryResponse" + " ats=" + ats + ", sites=" + sites;
    }
}
