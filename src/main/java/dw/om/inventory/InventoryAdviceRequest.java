package dw.om.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Items and the quantities wanted of each, for which the order management advises a site.
 */
public class InventoryAdviceRequest {
    private final Map<String, Integer> items = new LinkedHashMap<>();

    public Map<String, Integer> getItems() {
        return items;
    }

    public void addItem(String item, int quantity) {
        items.put(item, quantity);
    }
}
