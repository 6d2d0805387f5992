/*
 * Presents a platform customer to scripts, with custom attributes from ExtensibleObject. The
 * nested Factory holds an injected profile factory, which getProfile reads straight from its
 * private field to wrap the customer's platform profile.
 */
package dw.customer;

import org.springframework.beans.factory.annotation.Autowired;

import dw.object.ExtensibleObject;

/**
 * A customer as scripts see it.
 */
public class Customer extends ExtensibleObject<com.dralelor.component.foundation.customer.Customer, Customer.Factory>
{
    /**
     * The profile factory is injected by Spring; a factory built without injection leaves it null.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Customer, com.dralelor.component.foundation.customer.Customer>
    {
        @Autowired
        private Profile.Factory profileFactory;

        @Override
        public Customer ctor(com.dralelor.component.foundation.customer.Customer iobj)
        {
            return new Customer(this, iobj);
        }
    }

    protected Customer(Factory factory, com.dralelor.component.foundation.customer.Customer iobj)
    {
        super(factory, iobj);
    }

    /**
     * The customer's UUID.
     */
    public String getID()
    {
        // The script ID is the platform UUID, not a customer number, which lives on the profile.
        return impl.getUUID();
    }

    public boolean isAnonymous()
    {
        return impl.isAnonymous();
    }

    public Profile getProfile()
    {
        // Reads the factory's private field directly, which the language permits because Factory
        // is nested in this class.
        return __factory().profileFactory.wrap(impl.getProfile());
    }
}
