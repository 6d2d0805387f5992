/*
 * Wraps a platform service line item for scripts as a LineItem, built only through the nested
 * Factory.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.ServiceLineItem;

import dw.object.ExtensibleObject;

/**
 * A named charge of a shipment; its ID is the service item's name.
 */
public class ShippingLineItem extends LineItem<ServiceLineItem, ShippingLineItem.Factory>
{
    public static class Factory extends ExtensibleObject.AbstractFactory<ShippingLineItem, ServiceLineItem>
    {
        @Override
        public ShippingLineItem ctor(ServiceLineItem iobj)
        {
            return new ShippingLineItem(this, iobj);
        }
    }

    private ShippingLineItem(Factory factory, ServiceLineItem iobj)
    {
        super(factory, iobj);
    }

    /**
     * Two charges with the same name therefore report the same ID.
     */
    public String getID()
    {
        return impl.getName();
    }
}
