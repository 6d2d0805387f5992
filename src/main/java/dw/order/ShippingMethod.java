/*
 * Wraps a platform shipping method for scripts; the private constructor leaves the nested Factory
 * as the only way to build one.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * A shipping method.
 */
public class ShippingMethod extends ExtensibleObject<com.dralelor.beehive.bsc.capi.shipping.ShippingMethod, ShippingMethod.Factory>
{
    public static class Factory extends ExtensibleObject.AbstractFactory<ShippingMethod, com.dralelor.beehive.bsc.capi.shipping.ShippingMethod>
    {
        @Override
        public ShippingMethod ctor(com.dralelor.beehive.bsc.capi.shipping.ShippingMethod iobj)
        {
            return new ShippingMethod(this, iobj);
        }
    }

    private ShippingMethod(Factory factory, com.dralelor.beehive.bsc.capi.shipping.ShippingMethod iobj)
    {
        super(factory, iobj);
    }

    /**
     * Passes the platform method's ID through unchanged.
     */
    public String getID()
    {
        return impl.getID();
    }
}
