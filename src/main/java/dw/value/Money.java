package dw.value;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script money value over the platform money, passed through unchanged.
 */
public class Money extends Adapter2<com.dralelor.beehive.foundation.quantity.Money, Money.Factory>
{
    /**
     * No price, as opposed to an amount of zero.
     */
    public static final Money NOT_AVAILABLE = new Money(null, com.dralelor.beehive.foundation.quantity.Money.NOT_AVAILABLE);

    public static class Factory extends SimpleAdapterFactory<Money, com.dralelor.beehive.foundation.quantity.Money>
    {
        /**
         * The platform's unavailable money gives NOT_AVAILABLE itself.
         */
        @Override
        public Money ctor(com.dralelor.beehive.foundation.quantity.Money iobj)
        {
            return iobj == NOT_AVAILABLE.impl ? NOT_AVAILABLE : new Money(this, iobj);
        }
    }

    private Money(Factory f, com.dralelor.beehive.foundation.quantity.Money iobj)
    {
        super(f, iobj);
    }

    public double getValue()
    {
        return impl.isAvailable() ? impl.getValue().doubleValue() : 0;
    }

    public boolean isAvailable()
    {
        return impl.isAvailable();
    }
}
