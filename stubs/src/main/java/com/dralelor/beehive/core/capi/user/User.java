// Stand-in for the platform's back-office user: an agent with a login and the menu actions granted per site, from the data file (agent.<login>.*).
package com.dralelor.beehive.core.capi.user;

import java.util.List;

import com.dralelor.kernel.SiteData;

public class User
{
    private final String login;

    public User(String login)
    {
        this.login = login;
    }

    /** Whether the data file grants this user the permission (a menu action ID) on the site. */
    public boolean hasPermission(String permission, String siteID)
    {
        List<String> sites = SiteData.list("agent." + login + ".sites");
        return (sites.isEmpty() || sites.contains(siteID)) && SiteData.list("agent." + login + ".permissions").contains(permission);
    }

    @Override
    public String toString()
    {
        return login;
    }
}
