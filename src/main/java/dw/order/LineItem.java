package dw.order;

import dw.object.ExtensibleObject;

/**
 * Base of the line items of baskets and orders.
 */
public abstract class LineItem<T extends com.dralelor.beehive.bts.capi.orderprocess.LineItem, F extends ExtensibleObject.AbstractFactory<?, T>>
    extends ExtensibleObject<T, F>
{
    protected LineItem(F factory, T iobj)
    {
        super(factory, iobj);
    }
}
