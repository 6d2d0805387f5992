// Stand-in for the platform's discount plan: the price adjustments computed for one container, not yet applied.
package com.dralelor.component.transaction.promotion.engine;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;

import com.dralelor.component.transaction.promotion.PromotionClass;

import java.util.List;
import java.util.Set;

public class DiscountPlan
{
    private final LineItemCtnr lineItemCtnr;
    private final Set<PromotionClass> classes;
    private final List<PriceAdjustment> adjustments;

    public DiscountPlan(LineItemCtnr lineItemCtnr, Set<PromotionClass> classes, List<PriceAdjustment> adjustments)
    {
        this.lineItemCtnr = lineItemCtnr;
        this.classes = classes;
        this.adjustments = adjustments;
    }

    /** The promotion classes the plan was computed for: applying it replaces their adjustments. */
    public Set<PromotionClass> getPromotionClasses()
    {
        return classes;
    }

    public LineItemCtnr getLineItemCtnr()
    {
        return lineItemCtnr;
    }

    public List<PriceAdjustment> getPriceAdjustments()
    {
        return adjustments;
    }

    @Override
    public String toString()
    {
        return "DiscountPlan" + adjustments;
    }
}
