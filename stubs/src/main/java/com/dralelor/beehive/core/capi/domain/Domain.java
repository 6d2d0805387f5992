// Stand-in for the platform's domain: an id, a name and the site it belongs to.
package com.dralelor.beehive.core.capi.domain;

public class Domain
{
    private final String domainID;
    private final String domainName;
    private final String displayName;
    private final Domain site;

    /** A domain of the given site; a null site makes the domain its own site. */
    public Domain(String domainID, String domainName, String displayName, Domain site)
    {
        this.domainID = domainID;
        this.domainName = domainName;
        this.displayName = displayName;
        this.site = site == null ? this : site;
    }

    public String getDomainID()
    {
        return domainID;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Domain getSite()
    {
        return site;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Domain && ((Domain)other).domainID.equals(domainID);
    }

    @Override
    public int hashCode()
    {
        return domainID.hashCode();
    }

    @Override
    public String toString()
    {
        return domainName;
    }
}
