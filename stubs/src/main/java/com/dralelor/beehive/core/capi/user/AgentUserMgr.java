// Stand-in for the platform's agent user manager: lets the session's back-office user act as a customer, on a secure request and with the permission of the data file.
package com.dralelor.beehive.core.capi.user;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerPO;
import com.dralelor.kernel.SiteData;

@Component("AgentUserMgr")
public class AgentUserMgr
{
    public static final String PERMISSION = "Login_On_Behalf";

    public enum AgentUserStatusCodes
    {
        OK, INSECURE_CONNECTION, NO_AGENT_USER, NOT_AUTHORIZED, NOT_REGISTERED
    }

    public AgentUserMgr()
    {
        SiteData.kind("AgentUser", login -> SiteData.ids("agent").contains(login) ? new User(login) : null);
    }

    /** Makes the customer the session's authenticated customer; the one it replaces is no longer authenticated. */
    public Status loginOnBehalfOfCustomer(Customer customer)
    {
        Request request = Request.getCurrent();
        Session session = request.getSession();
        User agent = session.getUser();
        if (!request.isSecure())
        {
            return error(AgentUserStatusCodes.INSECURE_CONNECTION, "the request is not secure");
        }
        if (agent == null)
        {
            return error(AgentUserStatusCodes.NO_AGENT_USER, "no agent user is logged in");
        }
        if (!agent.hasPermission(PERMISSION, DomainProvider.getInstance().getSiteID()))
        {
            return error(AgentUserStatusCodes.NOT_AUTHORIZED, "agent " + agent + " lacks permission " + PERMISSION);
        }
        if (!customer.isRegistered())
        {
            return error(AgentUserStatusCodes.NOT_REGISTERED, "customer " + customer + " is not registered");
        }
        if (session.getCustomer() instanceof CustomerPO previous)
        {
            previous.setAuthenticated(false);
        }
        ((CustomerPO)customer).setAuthenticated(true);
        session.setCustomer(customer);
        return new Status(Status.OK, AgentUserStatusCodes.OK.toString(), "agent " + agent + " acts as " + customer);
    }

    private static Status error(AgentUserStatusCodes code, String message)
    {
        return new Status(Status.ERROR, code.toString(), message);
    }
}
