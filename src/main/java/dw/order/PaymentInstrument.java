package dw.order;

import dw.customer.EncryptedObject;

/**
 * Base of payment instruments: the numbers a script may read.
 */
public abstract class PaymentInstrument<T, F extends EncryptedObject.AbstractFactory<?, T>> extends EncryptedObject<T, F>
{
    protected PaymentInstrument(F factory, T iobj)
    {
        super(factory, iobj);
    }

    public abstract String getCreditCardNumber();

    public abstract String getBankAccountNumber();

    public abstract String getBankAccountDriversLicense();
}
