/*
 * Wraps a platform product line item for scripts as a LineItem, built only through the nested
 * Factory.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * A product of a basket or an order.
 */
public class ProductLineItem extends LineItem<com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem, ProductLineItem.Factory>
{
    /**
     * LineItemCtnr wraps the line items it creates through this Factory.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<ProductLineItem, com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem>
    {
        @Override
        public ProductLineItem ctor(com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem iobj)
        {
            return new ProductLineItem(this, iobj);
        }
    }

    private ProductLineItem(Factory factory, com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem iobj)
    {
        super(factory, iobj);
    }

    /**
     * Delegates straight to the platform item.
     */
    public boolean isBonusProductLineItem()
    {
        return impl.isBonusProductLineItem();
    }
}
