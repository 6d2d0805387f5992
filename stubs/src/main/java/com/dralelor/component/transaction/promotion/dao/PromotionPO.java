// Stand-in for the platform's promotion: id, class, flags, tags, texts, discount and custom attributes.
package com.dralelor.component.transaction.promotion.dao;

import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.PromotionPlan;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PromotionPO
{
    private final String id;
    private final PromotionClass promotionClass;
    private final boolean enabled;
    private final String[] tags;
    private final Map<String, Object> custom;
    private final BigDecimal percent;
    private final Set<String> methods;
    private final Date lastModified = new Date();

    public PromotionPO(String id, PromotionClass promotionClass, boolean enabled, String[] tags, Map<String, Object> custom, BigDecimal percent, Set<String> methods)
    {
        this.id = id;
        this.promotionClass = promotionClass;
        this.enabled = enabled;
        this.tags = tags;
        this.custom = custom;
        this.percent = percent;
        this.methods = methods;
    }

    public String getID()
    {
        return id;
    }

    public PromotionClass getPromotionClass()
    {
        return promotionClass;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** Enabled, with an assignment active now. */
    public boolean isActive()
    {
        return new PromotionEngine().getActivePromotions().getPromotionAssignments(PromotionPlan.SORT_BY_START_DATE).stream().anyMatch(a -> a.getPromotion() == this);
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public String[] getTags()
    {
        return tags;
    }

    public Collection<String> getSortedTags()
    {
        return tags == null ? new TreeSet<>() : new TreeSet<>(Arrays.asList(tags));
    }

    public Map<String, Object> getCustomAttributes()
    {
        return custom;
    }

    /** The percentage off the order total or the shipping price; null for product promotions. */
    public BigDecimal getPercent()
    {
        return percent;
    }

    /** Shipping method ids (shipping promotions), payment method ids or card types (order promotions). */
    public Set<String> getMethods()
    {
        return methods;
    }

    /** A shipping promotion without methods applies to every shipping method. */
    public boolean appliesTo(String methodID)
    {
        return methods.isEmpty() || methods.contains(methodID);
    }

    @Override
    public String toString()
    {
        return "Promotion " + id;
    }
}
