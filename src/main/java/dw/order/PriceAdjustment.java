/*
 * Wraps a platform price adjustment for scripts, built only through the nested Factory since the
 * constructor is private.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * A price change by a promotion, or an ad hoc one.
 */
public class PriceAdjustment extends ExtensibleObject<com.dralelor.component.transaction.promotion.dao.PriceAdjustment, PriceAdjustment.Factory>
{
    public static class Factory extends ExtensibleObject.AbstractFactory<PriceAdjustment, com.dralelor.component.transaction.promotion.dao.PriceAdjustment>
    {
        @Override
        public PriceAdjustment ctor(com.dralelor.component.transaction.promotion.dao.PriceAdjustment iobj)
        {
            return new PriceAdjustment(this, iobj);
        }
    }

    private PriceAdjustment(Factory factory, com.dralelor.component.transaction.promotion.dao.PriceAdjustment iobj)
    {
        super(factory, iobj);
    }

    /**
     * Returned as the platform adjustment gives it, with no lookup of the promotion itself.
     */
    public String getPromotionID()
    {
        return impl.getPromotionID();
    }
}
