package dw.customer;

import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.component.foundation.customer.Customer;

import dw.object.ExtensibleObject;

/**
 * Base of script objects that hold encrypted numbers: tells whether the current request may see
 * them in plain text.
 */
public abstract class EncryptedObject<T, F extends EncryptedObject.AbstractFactory<?, T>> extends ExtensibleObject<T, F>
{
    public static abstract class AbstractFactory<W extends EncryptedObject<T, ?>, T> extends ExtensibleObject.AbstractFactory<W, T>
    {
    }

    protected EncryptedObject(F factory, T impl)
    {
        super(factory, impl);
    }

    /**
     * Whether the current request came over a secure connection; false without a request.
     */
    protected boolean isSecure()
    {
        Request request = Request.getCurrent();
        return request != null && request.isSecure();
    }

    /**
     * The session of the current request, or null.
     */
    protected Session getSession()
    {
        Request request = Request.getCurrent();
        return request == null ? null : request.getSession();
    }

    /**
     * The customer of the current session, or null.
     */
    protected Customer getCurrentCustomer()
    {
        Session session = getSession();
        return session == null ? null : session.getCustomer();
    }

    /**
     * Whether the owner of the numbers is the authenticated customer of the current session.
     */
    protected boolean plainNumberAccessAllowed(Customer ownerCustomer)
    {
        Customer current = getCurrentCustomer();
        return ownerCustomer != null && current != null && current.isAuthenticated() && current.getUUID().equals(ownerCustomer.getUUID());
    }
}
