// Stand-in for the platform's customer credentials: the login of an account.
package com.dralelor.component.foundation.customer;

public interface CustomerCredentials
{
    String getLogin();
}
