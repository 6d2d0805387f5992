// Stand-in for the platform's promotion manager: campaigns, promotions and assignments per site, read from the data file's campaign.* and promotion.* keys and from campaign imports.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.MarkupText;
import com.dralelor.beehive.core.capi.domain.MediaFile;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeRequestHandler;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.component.transaction.coupon.CouponMgr;
import com.dralelor.component.transaction.promotion.compatibility.ExclusivityType;
import com.dralelor.component.transaction.promotion.dao.PromotionPO;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("PromotionMgr")
public class PromotionMgr
{
    /** The campaigns, promotions and assignments of one site, and the ids the last import brought. */
    private static class Store
    {
        final Map<String, Campaign> campaigns = new LinkedHashMap<>();
        final Map<String, PromotionPO> promotions = new LinkedHashMap<>();
        final List<PromotionAssignment> assignments = new ArrayList<>();
        final Set<String> importedCampaigns = new HashSet<>();
        final Set<String> importedPromotions = new HashSet<>();
    }

    private final Map<Domain, Store> stores = new HashMap<>();
    private final CouponMgr couponMgr;
    private final SourceCodeRequestHandler sourceCodes;

    @Autowired
    public PromotionMgr(CouponMgr couponMgr, SourceCodeRequestHandler sourceCodes)
    {
        this.couponMgr = couponMgr;
        this.sourceCodes = sourceCodes;
        Map<String, String> data = new LinkedHashMap<>();
        SiteData.under("campaign").forEach((k, v) -> data.put("campaign." + k, v));
        SiteData.under("promotion").forEach((k, v) -> data.put("promotion." + k, v));
        load(store(DomainProvider.getInstance().getCampaignDomain()), data);
    }

    /** Every domain of a site shares the site's store. */
    private Store store(Domain domain)
    {
        return stores.computeIfAbsent(domain.getSite(), d -> new Store());
    }

    public Collection<Campaign> getCampaigns(Domain domain)
    {
        return new ArrayList<>(store(domain).campaigns.values());
    }

    public Campaign getCampaign(Domain domain, String id)
    {
        return store(domain).campaigns.get(id);
    }

    /** Null for an unknown or null id. */
    public PromotionPO getPromotion(Domain domain, String id)
    {
        return id == null ? null : store(domain).promotions.get(id);
    }

    public Collection<PromotionAssignment> getPromotionAssignments(Domain domain)
    {
        return new ArrayList<>(store(domain).assignments);
    }

    /** REPLACE import: drops what the previous import brought and every object the new one names again (with their assignments), then adds the new ones. */
    public void replaceImport(Domain domain, Map<String, String> data)
    {
        Store store = store(domain);
        Store loaded = new Store();
        loaded.campaigns.putAll(store.campaigns);
        loaded.campaigns.keySet().removeAll(store.importedCampaigns);
        load(loaded, data);
        Set<String> named = ids(data, "campaign");
        Set<String> campaigns = new HashSet<>(store.importedCampaigns);
        Set<String> promotions = new HashSet<>(store.importedPromotions);
        campaigns.addAll(named);
        promotions.addAll(loaded.promotions.keySet());
        store.campaigns.keySet().removeAll(campaigns);
        store.promotions.keySet().removeAll(promotions);
        store.assignments.removeIf(a -> promotions.contains(a.getPromotion().getID()) || campaigns.contains(a.getCampaign().getID()));
        named.forEach(id -> store.campaigns.put(id, loaded.campaigns.get(id)));
        store.promotions.putAll(loaded.promotions);
        store.assignments.addAll(loaded.assignments);
        store.importedCampaigns.clear();
        store.importedCampaigns.addAll(named);
        store.importedPromotions.clear();
        store.importedPromotions.addAll(loaded.promotions.keySet());
    }

    /** Reads campaign.<id>.* and promotion.<id>.* keys into the store; an unknown campaign, coupon or group throws. */
    private void load(Store store, Map<String, String> data)
    {
        for (String id : ids(data, "campaign"))
        {
            String key = "campaign." + id + ".";
            store.campaigns.put(id, new Campaign(id, !"false".equals(data.get(key + "enabled")), date(data.get(key + "from")), date(data.get(key + "to"))));
        }
        for (String id : ids(data, "promotion"))
        {
            String key = "promotion." + id + ".";
            PromotionClass cls = PromotionClass.valueOf(data.getOrDefault(key + "class", "PRODUCT"));
            boolean enabled = !"false".equals(data.get(key + "enabled"));
            String[] tags = data.containsKey(key + "tags") ? list(data.get(key + "tags")).toArray(new String[0]) : null;
            Map<String, Object> custom = new LinkedHashMap<>();
            Map<String, Money> prices = new LinkedHashMap<>();
            data.forEach((k, v) -> {
                if (k.startsWith(key + "custom."))
                {
                    custom.put(k.substring(key.length() + 7), v);
                }
                else if (k.startsWith(key + "price."))
                {
                    String[] amount = v.split(" ");
                    prices.put(k.substring(key.length() + 6), new Money(amount[1], amount[0]));
                }
            });
            PromotionPO promotion = cls == PromotionClass.PRODUCT
                            ? new ProductPromotion(id, enabled, tags, custom, prices, new HashSet<>(list(data.get(key + "qualifying"))))
                            : new PromotionPO(id, cls, enabled, tags, custom, new BigDecimal(data.getOrDefault(key + "percent", "0")), new HashSet<>(list(data.get(key + "methods"))));
            store.promotions.put(id, promotion);
            Qualifiers qualifiers = new Qualifiers(list(data.get(key + "coupons")).stream().map(c -> Objects.requireNonNull(couponMgr.getCoupon(c), "no coupon " + c)).toList(),
                            list(data.get(key + "sourceCodeGroups")).stream().map(g -> Objects.requireNonNull(sourceCodes.getGroup(g), "no source-code group " + g)).toList(),
                            list(data.get(key + "customerGroups")), "true".equals(data.get(key + "matchAll")));
            String callout = data.get(key + "callout");
            String details = data.get(key + "details");
            String image = data.get(key + "image");
            String rank = data.get(key + "rank");
            for (String campaign : list(data.get(key + "campaigns")))
            {
                store.assignments.add(new PromotionAssignment(promotion, Objects.requireNonNull(store.campaigns.get(campaign), "no campaign " + campaign),
                                data.get(key + "name"), callout == null ? null : new MarkupText(callout), details == null ? null : new MarkupText(details),
                                image == null ? null : new MediaFile(image), !"false".equals(data.get(key + "assignmentEnabled")), date(data.get(key + "from")),
                                date(data.get(key + "to")), rank == null ? null : Integer.valueOf(rank),
                                ExclusivityType.valueOf(data.getOrDefault(key + "exclusivity", "NO")), qualifiers));
            }
        }
    }

    private static Set<String> ids(Map<String, String> data, String prefix)
    {
        Set<String> ids = new LinkedHashSet<>();
        data.keySet().stream().filter(k -> k.startsWith(prefix + ".")).forEach(k -> ids.add(k.split("\\.")[1]));
        return ids;
    }

    private static List<String> list(String value)
    {
        return value == null || value.isBlank() ? List.of() : Arrays.stream(value.split(",")).map(String::trim).toList();
    }

    /** yyyy-MM-dd, or a day offset from now such as +2 or -30; null when absent. */
    private static Date date(String value)
    {
        if (value == null)
        {
            return null;
        }
        if (value.startsWith("+") || value.startsWith("-"))
        {
            return new Date(System.currentTimeMillis() + Long.parseLong(value.substring(value.startsWith("+") ? 1 : 0)) * 86400000L);
        }
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value);
        }
        catch(ParseException e)
        {
            throw new IllegalArgumentException("not a date: " + value, e);
        }
    }
}
