// Stand-in for the platform's customer manager: customers per customer list by login, number and UUID, and the password rule of the data file.
package com.dralelor.component.foundation.customer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.user.AuthenticationException;
import com.dralelor.component.foundation.customer.list.CustomerList;
import com.dralelor.kernel.SiteData;

@Component("CustomerMgr")
public class CustomerMgr
{
    public enum LetterCasing
    {
        UPPER, LOWER, MIXED
    }

    private static final int MAX_GENERATION_ATTEMPTS = 50;

    private final Map<CustomerList, Map<String, CustomerPO>> byLogin = new HashMap<>();
    private final Map<CustomerList, Map<String, CustomerPO>> byNumber = new HashMap<>();
    private final int minLength = Integer.parseInt(SiteData.get("customer.password.minLength", "8"));
    private final int minDigits = Integer.parseInt(SiteData.get("customer.password.minDigits", "0"));
    private long nextNumber = Long.parseLong(SiteData.get("customer.firstNumber", "1"));
    private final SecureRandom random = new SecureRandom();

    public CustomerMgr()
    {
        SiteData.kind("Customer", login -> getCustomerByLogin(login, DomainProvider.getInstance().getCustomerList()));
    }

    /** A registered customer with the next free customer number. */
    public Customer createCustomer(String login, CustomerList list)
    {
        return createCustomer(login, nextCustomerNo(list), list);
    }

    private String nextCustomerNo(CustomerList list)
    {
        Map<String, CustomerPO> numbers = byNumber.computeIfAbsent(list, l -> new HashMap<>());
        while (numbers.containsKey(String.valueOf(nextNumber)))
        {
            nextNumber++;
        }
        return String.valueOf(nextNumber++);
    }

    /** Gives a customer without a customer number the next free one. */
    public void assignCustomerNo(Customer customer)
    {
        if (customer.getProfile().getCustomerNo() == null)
        {
            CustomerPO.Profile profile = (CustomerPO.Profile)customer.getProfile();
            profile.customerNo = nextCustomerNo(customer.getCustomerList());
            byNumber.get(customer.getCustomerList()).put(profile.customerNo, (CustomerPO)customer);
        }
    }

    public Customer createCustomer(String login, String customerNo, CustomerList list)
    {
        Map<String, CustomerPO> logins = byLogin.computeIfAbsent(list, l -> new HashMap<>());
        Map<String, CustomerPO> numbers = byNumber.computeIfAbsent(list, l -> new HashMap<>());
        if (logins.containsKey(login))
        {
            throw new IllegalArgumentException("login '" + login + "' is already taken in customer list " + list);
        }
        if (numbers.containsKey(customerNo))
        {
            throw new IllegalArgumentException("customer number '" + customerNo + "' is already taken in customer list " + list);
        }
        CustomerPO customer = new CustomerPO(login, customerNo, list);
        logins.put(login, customer);
        numbers.put(customerNo, customer);
        return customer;
    }

    /** An anonymous customer of the list, as a session gets one before any login. */
    public Customer createAnonymousCustomer(CustomerList list)
    {
        return new CustomerPO(null, null, list);
    }

    public Customer getCustomerByLogin(String login, CustomerList list)
    {
        return byLogin.getOrDefault(list, Map.of()).get(login);
    }

    public void setPassword(Customer customer, String password) throws AuthenticationException
    {
        if (!isAcceptablePassword(password, customer.getCustomerList()))
        {
            throw new AuthenticationException("password of " + customer.getCredentials().getLogin()
                + " rejected: it needs at least " + minLength + " characters and " + minDigits + " digits");
        }
        ((CustomerPO)customer).passwordHash = hash(customer, password);
    }

    /** The list's rule: a minimum length and a minimum number of digits. */
    public boolean isAcceptablePassword(String password, CustomerList list)
    {
        return password != null && password.length() >= minLength && password.chars().filter(Character::isDigit).count() >= minDigits;
    }

    public boolean isCustomersCurrentPassword(Customer customer, String password)
    {
        String stored = ((CustomerPO)customer).passwordHash;
        return stored != null && password != null && stored.equals(hash(customer, password));
    }

    /** A random password of the length and casing that the list accepts; null when none was found. */
    public String getValidCustomerPassword(CustomerList list, LetterCasing casing, int length)
    {
        String letters = casing == LetterCasing.UPPER ? "ABCDEFGHJKLMNPQRSTUVWXYZ"
            : casing == LetterCasing.LOWER ? "abcdefghijkmnopqrstuvwxyz" : "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        String alphabet = letters + "23456789";
        for (int attempt = 0; attempt < MAX_GENERATION_ATTEMPTS; attempt++)
        {
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < length; i++)
            {
                password.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            if (isAcceptablePassword(password.toString(), list))
            {
                return password.toString();
            }
        }
        return null;
    }

    private static String hash(Customer customer, String password)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((customer.getUUID() + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
