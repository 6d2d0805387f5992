/*
 * Wraps a platform payment transaction for scripts, extending Adapter2 instead of ExtensibleObject
 * like most wrappers here. It adds no accessors of its own, and its private constructor leaves the
 * nested Factory as the only way to build one.
 */
package dw.order;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * The transaction of a payment instrument.
 */
public class PaymentTransaction extends Adapter2<com.dralelor.beehive.bpc.capi.payment.PaymentTransaction, PaymentTransaction.Factory>
{
    public static class Factory extends SimpleAdapterFactory<PaymentTransaction, com.dralelor.beehive.bpc.capi.payment.PaymentTransaction>
    {
        @Override
        public PaymentTransaction ctor(com.dralelor.beehive.bpc.capi.payment.PaymentTransaction iobj)
        {
            return new PaymentTransaction(this, iobj);
        }
    }

    private PaymentTransaction(Factory factory, com.dralelor.beehive.bpc.capi.payment.PaymentTransaction iobj)
    {
        super(factory, iobj);
    }
}
