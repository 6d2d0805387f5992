// Stand-in for the platform's discount plan: the price adjustments computed for one container, not yet applied.
package com.dralelor.component.transaction.promotion.engine;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;

import java.util.List;

public class DiscountPlan
{
    private final LineItemCtnr lineItemCtnr;
    private final List<PriceAdjustment> adjustments;

    public DiscountPlan(LineItemCtnr lineItemCtnr, List<PriceAdjustment> adjustments)
    {
        this.lineItemCtnr = lineItemCtnr;
        this.adjustments = adjustments;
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
