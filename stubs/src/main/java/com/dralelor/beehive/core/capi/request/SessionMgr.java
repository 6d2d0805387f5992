// Stand-in for the platform's session manager: the session of the thread's current request.
package com.dralelor.beehive.core.capi.request;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.internal.geolocation.GeoLocation;
import com.dralelor.kernel.SiteData;

@Component("SessionMgr")
public class SessionMgr
{
    public SessionMgr()
    {
        SiteData.kind("GeoLocation", GeoLocation::fromData);
    }

    public Session getCurrentSession()
    {
        Request request = Request.getCurrent();
        return request == null ? null : request.getSession();
    }

    public EffectiveContext getCurrentEffectiveContext()
    {
        Session session = getCurrentSession();
        return session == null ? null : session.getEffectiveContext();
    }

    public String getSessionCurrencyCode()
    {
        Session session = getCurrentSession();
        return session == null || session.getCurrency() == null ? null : session.getCurrency().getMnemonic();
    }

    public boolean isStorefrontButNoBusinessManagerSession()
    {
        return isStorefrontButNoBusinessManagerSession(getCurrentSession());
    }

    /** A session without a back-office user (such as an agent) is a storefront-only session. */
    public boolean isStorefrontButNoBusinessManagerSession(Session session)
    {
        return session != null && session.getUser() == null;
    }
}
