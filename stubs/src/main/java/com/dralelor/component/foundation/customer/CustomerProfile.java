// Stand-in for the platform's customer profile: the customer number of an account.
package com.dralelor.component.foundation.customer;

public interface CustomerProfile
{
    String getCustomerNo();
}
