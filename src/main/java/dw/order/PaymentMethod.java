/*
 * Wraps a platform payment method for scripts; the private constructor leaves the nested Factory
 * as the only way to build one.
 */
package dw.order;

import dw.object.ExtensibleObject;

/**
 * A payment method.
 */
public class PaymentMethod extends ExtensibleObject<com.dralelor.component.transaction.payment.PaymentMethod, PaymentMethod.Factory>
{
    public static class Factory extends ExtensibleObject.AbstractFactory<PaymentMethod, com.dralelor.component.transaction.payment.PaymentMethod>
    {
        @Override
        public PaymentMethod ctor(com.dralelor.component.transaction.payment.PaymentMethod iobj)
        {
            return new PaymentMethod(this, iobj);
        }
    }

    private PaymentMethod(Factory factory, com.dralelor.component.transaction.payment.PaymentMethod iobj)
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
