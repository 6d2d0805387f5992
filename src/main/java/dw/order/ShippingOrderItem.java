package dw.order;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * The shipping order item of an order item; it may wrap nothing.
 */
public class ShippingOrderItem extends Adapter2<Object, ShippingOrderItem.Factory>
{
    public static class Factory extends SimpleAdapterFactory<ShippingOrderItem, Object>
    {
        @Override
        public ShippingOrderItem ctor(Object iobj)
        {
            return new ShippingOrderItem(this, iobj);
        }
    }

    private ShippingOrderItem(Factory factory, Object iobj)
    {
        super(factory, iobj);
    }
}
