/*
 * Runs the customer pipelets and script calls through PipelineRunner.run. They cover account and
 * profile creation, password rules, changes and resets, an agent logging in on a customer's
 * behalf, OAuth login finalization, order lookup and card number masking. The agent helper puts
 * steps in front of each step list: they fetch the current request and its session, set the
 * request's secure flag and, given an agent login, put that agent user on the session. Customers
 * created in one run remain for later runs, which the tests reload with !Customer and the login.
 * Exit 1 is the success exit and 2 the error exit, while some misuses throw
 * PipeletExecutionException out of run instead.
 */
package com.dralelor.pipelet.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerProfile;

/**
 * Customers, passwords, agent and social login, run as the pipeline host runs them.
 */
class CustomerJobsTest
{
    /** Steps that make the request secure and log the agent in. */
    private static String[] agent(String agent, boolean secure, String... steps)
    {
        // Req and Ses stay in the dictionary, so the steps passed in can use @Req and @Ses, as the
        // card number test does to make the request insecure.
        List<String> all = new java.util.ArrayList<>(List.of("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()",
            "Ses=@Req.getSession()", "X=@Req.setSecure(" + secure + ")"));
        // A null agent leaves the session without a user, which one of the refusal cases needs.
        if (agent != null)
        {
            all.addAll(List.of("Agent=!AgentUser:" + agent, "X=@Ses.setUser(@Agent)"));
        }
        all.addAll(List.of(steps));
        return all.toArray(new String[0]);
    }

    @Test
    void createCustomer() throws Exception
    {
        // The customer number is passed with spaces around it and read back as 7001.
        Result r = PipelineRunner.run("Login=ann", "Password=secret12", "CustomerNo= 7001 ", "CreateCustomer",
            "No=@Customer.getProfile()", "N=@No.getCustomerNo()");
        assertEquals(1, r.exit);
        assertTrue(((Customer)r.get("Customer")).isRegistered());
        assertEquals("7001", r.get("N"));

        // A second customer with a login already taken ends on exit 2 and leaves no Customer.
        Result dup = PipelineRunner.run("Login=ann", "Password=secret12", "CreateCustomer");
        assertEquals(2, dup.exit);
        assertNull(dup.get("Customer"));
    }

    @Test
    void createCustomerProfile() throws Exception
    {
        Result r = PipelineRunner.run("Login=bob", "Password=secret12", "CreateCustomerProfile");
        assertEquals(1, r.exit);
        // With no CustomerNo given, the profile's customer number here equals the login, and a
        // second profile with the same login ends on exit 2.
        assertEquals("bob", ((CustomerProfile)r.get("Profile")).getCustomerNo());
        assertEquals(2, PipelineRunner.run("Login=bob", "Password=secret12", "CreateCustomerProfile").exit);
    }

    @Test
    void passwordRuleAtCreation() throws Exception
    {
        // A rejected password creates nothing in CreateCustomerProfile, ...
        assertEquals(2, PipelineRunner.run("Login=cid", "Password=nodigits", "CreateCustomerProfile").exit);
        // A six-character password is refused and the eight-character secret12, which has digits,
        // is accepted.
        assertEquals(2, PipelineRunner.run("Login=cid", "Password=short1", "CreateCustomerProfile").exit);
        assertEquals(1, PipelineRunner.run("Login=cid", "Password=secret12", "CreateCustomerProfile").exit);
        // ... but CreateCustomer has created the customer before the password is refused.
        Result r = PipelineRunner.run("Login=dee", "Password=short1", "CreateCustomer");
        assertEquals(2, r.exit);
        assertNull(r.get("Customer"));
        // This try fails because the refused CreateCustomer above had already used the login.
        assertEquals(2, PipelineRunner.run("Login=dee", "Password=secret12", "CreateCustomerProfile").exit);
        // Numbers are given in turn and a taken one is refused.
        Result a = PipelineRunner.run("Login=eve", "Password=secret12", "CreateCustomer", "P=@Customer.getProfile()", "N=@P.getCustomerNo()");
        Result b = PipelineRunner.run("Login=fay", "Password=secret12", "CreateCustomer", "P=@Customer.getProfile()", "N=@P.getCustomerNo()");
        // Numbers that are not given count up by one between two creations: if the first customer
        // gets n, the next gets n + 1.
        assertEquals(Long.parseLong((String)a.get("N")) + 1, Long.parseLong((String)b.get("N")));
        assertEquals(2, PipelineRunner.run("Login=gil", "Password=secret12", "CustomerNo=" + a.get("N"), "CreateCustomer").exit);
        // Leaving out Login throws instead of taking exit 2.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Password=secret12", "CreateCustomer"));
    }

    @Test
    void loginOnBehalfCustomer() throws Exception
    {
        // On a secure request with an agent logged in, the customer becomes authenticated, and
        // CurrentCustomer holds that same object.
        Result r = PipelineRunner.run(agent("jdoe", true, "Login=hal", "Password=secret12", "CreateCustomer", "LoginOnBehalfCustomer"));
        assertEquals(1, r.exit);
        Customer customer = (Customer)r.get("Customer");
        assertSame(customer, r.get("CurrentCustomer"));
        assertTrue(customer.isAuthenticated());

        // The same steps on an insecure request throw instead of taking an exit.
        assertThrows(PipeletExecutionException.class,
            () -> PipelineRunner.run(agent("jdoe", false, "Login=ida", "Password=secret12", "CreateCustomer", "LoginOnBehalfCustomer")));
        // An agent without the permission, or none at all, is refused.
        Result viewer = PipelineRunner.run(agent("viewer", true, "Login=jon", "Password=secret12", "CreateCustomer", "LoginOnBehalfCustomer"));
        assertEquals(2, viewer.exit);
        assertNull(viewer.get("CurrentCustomer"));
        assertFalse(((Customer)viewer.get("Customer")).isAuthenticated());
        // With no user on the session the pipelet ends on exit 2, even for a customer that exists.
        assertEquals(2, PipelineRunner.run(agent(null, true, "Customer=!Customer:jon", "LoginOnBehalfCustomer")).exit);
    }

    @Test
    void setCustomerPassword() throws Exception
    {
        Result r = PipelineRunner.run(agent("jdoe", true, "Login=kim", "Password=secret12", "CreateCustomer", "LoginOnBehalfCustomer",
            "Password=better34", "OldPassword=secret12", "SetCustomerPassword:VerifyOldPassword=true"));
        assertEquals(1, r.exit);
        // The old password no longer fits; without the check the new password is set anyway.
        assertEquals(2, PipelineRunner.run("Customer=!Customer:kim", "Password=third567", "OldPassword=secret12",
            "SetCustomerPassword:VerifyOldPassword=TRUE").exit);
        // Without VerifyOldPassword, OldPassword is ignored even though it is wrong.
        assertEquals(1, PipelineRunner.run("Customer=!Customer:kim", "Password=third567", "OldPassword=wrong", "SetCustomerPassword").exit);
    }

    @Test
    void setCustomerPasswordRules() throws Exception
    {
        // This run only creates the customer and logs it in for the checks below, so its Result is
        // not kept.
        PipelineRunner.run(agent("jdoe", true, "Login=lea", "Password=secret12", "CreateCustomer", "LoginOnBehalfCustomer"));
        // A new password against the rule is refused and the old one stays.
        assertEquals(2, PipelineRunner.run("Customer=!Customer:lea", "Password=weak", "SetCustomerPassword").exit);
        assertEquals(1, PipelineRunner.run("Customer=!Customer:lea", "Password=better34", "OldPassword=secret12",
            "SetCustomerPassword:VerifyOldPassword=true").exit);
        // VerifyOldPassword set with no OldPassword throws.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Customer=!Customer:lea", "Password=better34",
            "SetCustomerPassword:VerifyOldPassword=true"));
        // A customer nobody logged in may not change the password.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Login=max", "Password=secret12", "CreateCustomer",
            "Password=better34", "SetCustomerPassword"));
    }

    @Test
    void resetCustomerPassword() throws Exception
    {
        // The parts after the pipelet name set case and length. The new password comes back under
        // Password, where the later steps check it against the customer manager.
        Result r = PipelineRunner.run("Login=ned", "Password=secret12", "CreateCustomer", "ResetCustomerPassword:PasswordCase=upper:PasswordLength=12",
            "K=com.dralelor.kernel.Kernel.getInstance()", "Mgr=@K.getBean(CustomerMgr)",
            "New=@Mgr.isCustomersCurrentPassword(@Customer,@Password)", "Old=@Mgr.isCustomersCurrentPassword(@Customer,secret12)");
        assertEquals(1, r.exit);
        String password = (String)r.get("Password");
        assertEquals(12, password.length());
        assertEquals(password.toUpperCase(), password);
        assertEquals(true, r.get("New"));
        assertEquals(false, r.get("Old"));

        // A length the rule cannot accept gives no password; an unparsable one means 10.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Customer=!Customer:ned", "ResetCustomerPassword:PasswordLength=5"));
        // The lower-case setting is matched regardless of case, and the unparsable length ten
        // falls back to 10.
        Result lower = PipelineRunner.run("Customer=!Customer:ned", "ResetCustomerPassword:PasswordCase=Lower:PasswordLength=ten");
        assertEquals(10, ((String)lower.get("Password")).length());
        assertEquals(((String)lower.get("Password")).toLowerCase(), lower.get("Password"));
    }

    @Test
    void finalizeOAuthLogin() throws Exception
    {
        // A successful exchange puts the provider ID, both tokens, the expiry 3599 and the user
        // info response text in the dictionary.
        Result r = PipelineRunner.run("OAuthProvider=google", "FinalizeOAuthLogin");
        assertEquals(1, r.exit);
        assertEquals("google", r.get("OAuthProviderID"));
        assertEquals("ya29.a0AfH6", r.get("AccessToken"));
        assertEquals("1//0gRtz", r.get("RefreshToken"));
        assertEquals(3599, r.get("AccessTokenExpiry"));
        assertTrue(((String)r.get("ResponseText")).contains("ann@example.com"));

        // A provider that refuses the code ends on exit 2, with its error under ErrorStatus and no
        // access token.
        Result denied = PipelineRunner.run("OAuthProvider=github", "FinalizeOAuthLogin");
        assertEquals(2, denied.exit);
        assertEquals("bad_verification_code", denied.get("ErrorStatus"));
        assertNull(denied.get("AccessToken"));
    }

    @Test
    void finalizeOAuthLoginErrors() throws Exception
    {
        // A user-info error comes after the token outputs are written; a token without refresh token leaves that key out.
        Result r = PipelineRunner.run("OAuthProvider=facebook", "FinalizeOAuthLogin");
        assertEquals(2, r.exit);
        assertEquals("token_revoked", r.get("ErrorStatus"));
        assertEquals("EAAB2xQ", r.get("AccessToken"));
        assertNull(r.get("RefreshToken"));
        assertNull(r.get("ResponseText"));
        // A callback the flow cannot answer is a general error.
        Result unknown = PipelineRunner.run("OAuthProvider=myspace", "FinalizeOAuthLogin");
        assertEquals(2, unknown.exit);
        assertTrue(unknown.get("GENERAL_ERROR") != null);
        assertNull(unknown.get("ErrorStatus"));
    }

    @Test
    void scriptCustomerInOrderManagement() throws Exception
    {
        // A registered customer with a customer number but no orders gets an empty list.
        Result r = PipelineRunner.run("Login=oma", "Password=secret12", "CustomerNo=8001", "CreateCustomer",
            "Orders=dw.oms.OMS.getSalesOrders(@Customer)");
        assertEquals(List.of(), r.get("Orders"));
        // An anonymous customer has no number to look orders up by.
        assertThrows(IllegalArgumentException.class, () -> PipelineRunner.run("DP=com.dralelor.beehive.core.capi.domain.DomainProvider.getInstance()",
            "L=@DP.getCustomerList()", "K=com.dralelor.kernel.Kernel.getInstance()", "M=@K.getBean(CustomerMgr)",
            "A=@M.createAnonymousCustomer(@L)", "Orders=dw.oms.OMS.getSalesOrders(@A)"));
    }

    @Test
    void cardNumberShownToItsOwner() throws Exception
    {
        // The order's own customer, logged in, sees the plain card number, and only on a secure request.
        Result r = PipelineRunner.run(agent("helper", true, "Login=fiona", "Password=secret12", "CreateCustomer", "Basket=!Basket:fiona-card",
            "OrderNo=F-OWN-1", "CreateOrder", "P=!PaymentInstrument:F-OWN-1", "Before=@P.getCreditCardNumber()", "LoginOnBehalfCustomer",
            "After=@P.getCreditCardNumber()", "X=@Req.setSecure(false)", "Insecure=@P.getCreditCardNumber()"));
        // Before the owner is logged in, and again once the request turns insecure, only the last
        // four digits show.
        assertEquals("************1111", r.get("Before"));
        assertEquals("4111111111111111", r.get("After"));
        assertEquals("************1111", r.get("Insecure"));
    }

    @Test
    void onlyTheSessionsCustomerIsAuthenticated() throws Exception
    {
        // After the agent acts as amy and then ben, ben may change the password and amy no longer may.
        PipelineRunner.run("Login=amy", "Password=secret12", "CreateCustomer", "Login=ben", "CreateCustomer");
        // The steps are written as one space-separated string and split, so no step value here may
        // contain a space.
        String steps = "Customer=!Customer:amy LoginOnBehalfCustomer Customer=!Customer:ben LoginOnBehalfCustomer Password=better34 SetCustomerPassword";
        assertEquals(1, PipelineRunner.run(agent("jdoe", true, steps.split(" "))).exit);
        // Changing the earlier customer's password throws with this message, because logging in
        // the second customer replaced the first as the session's authenticated customer.
        Exception e = assertThrows(PipeletExecutionException.class,
            () -> PipelineRunner.run(agent("jdoe", true, (steps + " Customer=!Customer:amy SetCustomerPassword").split(" "))));
        assertEquals("Specified 'Customer' is not logged in.", e.getMessage());
    }
}
