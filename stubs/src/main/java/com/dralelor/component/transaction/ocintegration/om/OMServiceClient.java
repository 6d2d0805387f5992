// Stand-in for the order-management service and its client: answers the service paths in-process from the inventory of the data file and the shipping order store.
package com.dralelor.component.transaction.ocintegration.om;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.component.oms.ShippingOrderTn;
import com.dralelor.kernel.SiteData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
public class OMServiceClient
{
    /** Status, body and message of an answer. */
    public static final class Answer
    {
        public final int status;
        public final Map<String, Object> body;
        public final String message;

        Answer(int status, Map<String, Object> body, String message)
        {
            this.status = status;
            this.body = body;
            this.message = message;
        }
    }

    private static final String INVENTORY = "api/core/v1/inventory/";
    private static final String SHIPPING = "api/core/v1/shipping_orders/";
    private static final Pattern ITEM_SITES = Pattern.compile("items/\\((.*)\\)/sites/\\((.*)\\)");
    private static final Pattern SHIPPING_ORDERS = Pattern.compile("\\((.*)\\)(\\?expand=(.*))?");

    @Autowired
    private SalesOrderTnMgrDelegating store;

    /** Inventory per item and site, from om.inventory.<item>=<site>:<quantity>,... */
    private Map<String, Map<String, Integer>> inventory;

    public Answer call(String method, String urlSuffix, Map<String, Object> body)
    {
        String request = method + " " + urlSuffix;
        Matcher m;
        if (request.equals("POST " + INVENTORY + "advice_execute"))
        {
            return inventoryAdvice(body);
        }
        if (request.startsWith("GET " + INVENTORY) && (m = ITEM_SITES.matcher(urlSuffix.substring(INVENTORY.length()))).matches())
        {
            return itemSites(keys(m.group(1)), keys(m.group(2)));
        }
        if (request.startsWith("GET " + INVENTORY + "items/"))
        {
            return item(decode(urlSuffix.substring(INVENTORY.length() + "items/".length())));
        }
        if (request.equals("GET " + SHIPPING + "reject_reasons"))
        {
            return ok(body("rejectReasons", SiteData.list("om.rejectReasons")));
        }
        if (request.startsWith("POST " + SHIPPING))
        {
            String action = urlSuffix.substring(SHIPPING.length());
            switch (action)
            {
                case "search": return search((String)body.get("salesOrderNo"));
                case "bind": return bind((String)body.get("clientId"), list(body.get("shippingOrderNos")), true);
                case "unbind": return bind((String)body.get("clientId"), list(body.get("shippingOrderNos")), false);
                case "advice_execute": return shippingAdvice(list(body.get("shippingOrderNos")));
                default: break;
            }
        }
        if (request.startsWith("GET " + SHIPPING) && (m = SHIPPING_ORDERS.matcher(urlSuffix.substring(SHIPPING.length()))).matches())
        {
            return shippingOrders(keys(m.group(1)), m.group(3) == null ? List.of() : keys(m.group(3)));
        }
        return new Answer(404, null, "no service at " + request);
    }

    private Answer item(String item)
    {
        Map<String, Integer> sites = inventory().get(item);
        if (sites == null)
        {
            return new Answer(404, null, "unknown item " + item);
        }
        return ok(body("ats", sites.values().stream().mapToInt(Integer::intValue).sum(), "sites", new LinkedHashMap<>(sites)));
    }

    private Answer itemSites(List<String> items, List<String> sites)
    {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (String item : items)
        {
            if (!inventory().containsKey(item))
            {
                return new Answer(404, null, "unknown item " + item);
            }
            for (String site : sites)
            {
                entries.add(body("item", item, "site", site, "quantity", inventory().get(item).getOrDefault(site, 0)));
            }
        }
        return ok(body("entries", entries));
    }

    @SuppressWarnings("unchecked")
    private Answer inventoryAdvice(Map<String, Object> request)
    {
        List<Map<String, Object>> lines = new ArrayList<>();
        ((Map<String, Integer>)request.get("items")).forEach((item, quantity) ->
            lines.add(body("item", item, "quantity", quantity, "site", siteHolding(Map.of(item, quantity)))));
        return ok(body("lines", lines));
    }

    private Answer shippingOrders(List<String> keys, List<String> expansions)
    {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String key : keys)
        {
            ShippingOrderTn so = shippingOrders().get(key);
            if (so == null)
            {
                return new Answer(404, null, "unknown shipping order " + key);
            }
            found.add(describe(so, expansions.contains("ITEMS")));
        }
        return ok(body("shippingOrders", found));
    }

    private Answer search(String salesOrderNo)
    {
        List<Map<String, Object>> found = new ArrayList<>();
        for (ShippingOrderTn so : shippingOrders().values())
        {
            if (salesOrderNo == null || salesOrderNo.equals(so.getSalesOrderNo()))
            {
                found.add(describe(so, false));
            }
        }
        return ok(body("shippingOrders", found, "total", found.size()));
    }

    /** Binds all or none: every shipping order must exist and be free (bind) or bound to the client (unbind). */
    private Answer bind(String clientId, List<String> keys, boolean bind)
    {
        for (String key : keys)
        {
            ShippingOrderTn so = shippingOrders().get(key);
            if (so == null)
            {
                return new Answer(404, null, "unknown shipping order " + key);
            }
            if (bind ? so.getBoundTo() != null && !so.getBoundTo().equals(clientId) : !Objects.equals(so.getBoundTo(), clientId))
            {
                return new Answer(409, null, "shipping order " + key + " is bound to " + so.getBoundTo());
            }
        }
        keys.forEach(key -> shippingOrders().get(key).setBoundTo(bind ? clientId : null));
        return ok(body());
    }

    private Answer shippingAdvice(List<String> keys)
    {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String key : keys)
        {
            ShippingOrderTn so = shippingOrders().get(key);
            if (so == null)
            {
                return new Answer(404, null, "unknown shipping order " + key);
            }
            lines.add(body("shippingOrderNo", key, "site", siteHolding(so.getItems())));
        }
        return ok(body("lines", lines));
    }

    /** The first site holding every item in its quantity, or null. */
    private String siteHolding(Map<String, Integer> items)
    {
        Set<String> sites = new LinkedHashSet<>();
        inventory().values().forEach(perSite -> sites.addAll(perSite.keySet()));
        for (String site : sites)
        {
            if (items.entrySet().stream().allMatch(e -> inventory().getOrDefault(e.getKey(), Map.of()).getOrDefault(site, 0) >= e.getValue()))
            {
                return site;
            }
        }
        return null;
    }

    private Map<String, Object> describe(ShippingOrderTn so, boolean withItems)
    {
        Map<String, Object> result = body("shippingOrderNo", so.getShippingOrderNo(), "salesOrderNo", so.getSalesOrderNo(), "status", so.getStatus(), "boundTo", so.getBoundTo());
        if (withItems)
        {
            result.put("items", new LinkedHashMap<>(so.getItems()));
        }
        return result;
    }

    private Map<String, ShippingOrderTn> shippingOrders()
    {
        return store.shippingOrders(SalesOrderTnMgrDelegating.site(DomainProvider.getInstance().getSiteDataDomain()));
    }

    private Map<String, Map<String, Integer>> inventory()
    {
        if (inventory == null)
        {
            inventory = new LinkedHashMap<>();
            SiteData.under("om.inventory").forEach((item, value) -> {
                Map<String, Integer> sites = new LinkedHashMap<>();
                for (String siteQuantity : value.split(","))
                {
                    String[] pair = siteQuantity.trim().split(":");
                    sites.put(pair[0], Integer.valueOf(pair[1]));
                }
                inventory.put(item, sites);
            });
        }
        return inventory;
    }

    private static List<String> keys(String encoded)
    {
        String decoded = decode(encoded);
        return decoded.isEmpty() ? List.of() : Arrays.asList(decoded.split(","));
    }

    private static String decode(String encoded)
    {
        return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object value)
    {
        return (List<String>)value;
    }

    private static Answer ok(Map<String, Object> body)
    {
        return new Answer(200, body, "OK");
    }

    private static Map<String, Object> body(Object... keysAndValues)
    {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            body.put((String)keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }
}
