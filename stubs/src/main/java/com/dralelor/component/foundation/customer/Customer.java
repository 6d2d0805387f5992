// Stand-in for the platform's customer: an account of a customer list with its login state.
package com.dralelor.component.foundation.customer;

import com.dralelor.component.foundation.customer.list.CustomerList;

public interface Customer
{
    String getUUID();

    boolean isAnonymous();

    boolean isRegistered();

    boolean isAuthenticated();

    CustomerProfile getProfile();

    CustomerList getCustomerList();

    CustomerCredentials getCredentials();
}
