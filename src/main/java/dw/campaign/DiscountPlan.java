/*
 * Presents a platform discount plan to scripts through the adapter base. The nested Factory's ctor
 * builds each wrapper and hands itself in, so the adapter holds both the platform plan and its
 * factory; no further members are exposed.
 */
package dw.campaign;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script view of the discounts computed for a line item container, applied with PromotionMgr.applyDiscounts.
 */
public class DiscountPlan extends Adapter2<com.dralelor.component.transaction.promotion.engine.DiscountPlan, DiscountPlan.Factory>
{
    public static class Factory extends SimpleAdapterFactory<DiscountPlan, com.dralelor.component.transaction.promotion.engine.DiscountPlan>
    {
        @Override
        public DiscountPlan ctor(com.dralelor.component.transaction.promotion.engine.DiscountPlan iobj)
        {
            return new DiscountPlan(this, iobj);
        }
    }

    /**
     * Protected, so only subclasses or Factory.ctor create instances.
     */
    protected DiscountPlan(Factory factory, com.dralelor.component.transaction.promotion.engine.DiscountPlan iobj)
    {
        super(factory, iobj);
    }
}
