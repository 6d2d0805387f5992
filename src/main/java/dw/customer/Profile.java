/*
 * Presents a customer's platform profile to scripts; the nested Factory's ctor builds each
 * wrapper, and getCustomerNo reads the number from the platform profile.
 */
package dw.customer;

import com.dralelor.component.foundation.customer.CustomerProfile;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * The profile of a customer as scripts see it.
 */
public class Profile extends Adapter2<CustomerProfile, Profile.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Profile, CustomerProfile>
    {
        @Override
        public Profile ctor(CustomerProfile iobj)
        {
            return new Profile(this, iobj);
        }
    }

    /**
     * Protected, so creation goes through Factory.ctor or a subclass.
     */
    protected Profile(Factory factory, CustomerProfile iobj)
    {
        super(factory, iobj);
    }

    public String getCustomerNo()
    {
        return impl.getCustomerNo();
    }
}
