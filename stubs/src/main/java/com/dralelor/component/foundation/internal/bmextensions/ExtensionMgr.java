// Stand-in for the platform's back-office extension manager: the system menu actions of the data file (agent.menuActions) and the users' permissions on them.
package com.dralelor.component.foundation.internal.bmextensions;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.kernel.SiteData;

@Component("ExtensionMgr")
public class ExtensionMgr
{
    public MenuAction getSystemMenuAction(String id)
    {
        return SiteData.list("agent.menuActions").contains(id) ? new MenuAction(id) : null;
    }

    public boolean authorize(String siteID, User user, MenuAction action)
    {
        return user.hasPermission(action.getId(), siteID);
    }
}
