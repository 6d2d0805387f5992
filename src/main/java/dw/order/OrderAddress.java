/*
 * Wraps a platform StaticAddress for scripts; the private constructor leaves the nested Factory as
 * the only way to build one, and each ctor call returns a new wrapper.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;

import dw.object.ExtensibleObject;

/**
 * An address of a basket or an order.
 */
public class OrderAddress extends ExtensibleObject<StaticAddress, OrderAddress.Factory>
{
    public static class Factory extends ExtensibleObject.AbstractFactory<OrderAddress, StaticAddress>
    {
        @Override
        public OrderAddress ctor(StaticAddress iobj)
        {
            return new OrderAddress(this, iobj);
        }
    }

    private OrderAddress(Factory factory, StaticAddress iobj)
    {
        super(factory, iobj);
    }
}
