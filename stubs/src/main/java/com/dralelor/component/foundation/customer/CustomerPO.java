// Stand-in for the platform's customer account: login, number, flags and the hash of the password, kept in memory.
package com.dralelor.component.foundation.customer;

import java.util.UUID;

import com.dralelor.component.foundation.customer.list.CustomerList;

public class CustomerPO implements Customer, CustomerCredentials
{
    private final String uuid = UUID.randomUUID().toString();
    private final String login;
    private final Profile profile;
    private final CustomerList customerList;
    String passwordHash;
    boolean authenticated;

    /** A registered customer when a login is given, else an anonymous one. */
    public CustomerPO(String login, String customerNo, CustomerList customerList)
    {
        this.login = login;
        this.customerList = customerList;
        this.profile = new Profile(customerNo);
    }

    @Override
    public String getUUID()
    {
        return uuid;
    }

    @Override
    public boolean isAnonymous()
    {
        return login == null;
    }

    @Override
    public boolean isRegistered()
    {
        return login != null;
    }

    @Override
    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    @Override
    public CustomerProfile getProfile()
    {
        return profile;
    }

    @Override
    public CustomerList getCustomerList()
    {
        return customerList;
    }

    @Override
    public CustomerCredentials getCredentials()
    {
        return this;
    }

    @Override
    public String getLogin()
    {
        return login;
    }

    /** The profile of an account: its customer number. */
    public static class Profile implements CustomerProfile
    {
        String customerNo;

        Profile(String customerNo)
        {
            this.customerNo = customerNo;
        }

        @Override
        public String getCustomerNo()
        {
            return customerNo;
        }

        @Override
        public String toString()
        {
            return "Profile[" + customerNo + "]";
        }
    }

    @Override
    public String toString()
    {
        return "Customer[" + (login == null ? "anonymous" : login + ", no " + profile.customerNo) + (authenticated ? ", authenticated" : "") + "]";
    }
}
