/*
 * Adapts the platform quantity for scripts. The factory wraps each platform quantity in a new
 * adapter.
 */
package dw.value;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script quantity over the platform quantity, passed through unchanged.
 */
public class Quantity extends Adapter2<com.dralelor.beehive.foundation.quantity.Quantity, Quantity.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Quantity, com.dralelor.beehive.foundation.quantity.Quantity>
    {
        @Override
        public Quantity ctor(com.dralelor.beehive.foundation.quantity.Quantity iobj)
        {
            return new Quantity(this, iobj);
        }
    }

    private Quantity(Factory f, com.dralelor.beehive.foundation.quantity.Quantity iobj)
    {
        super(f, iobj);
    }

    public double getValue()
    {
        // Unlike the money adapter, there is no not-available case here: the value is read and
        // converted to a double unconditionally.
        return impl.getValue().doubleValue();
    }
}
