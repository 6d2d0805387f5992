// Stand-in for the platform's source-code group: an id, an active flag, its codes and an optional redirect.
package com.dralelor.beehive.core.capi.sourcecode;

import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;

import java.util.Set;

public class SourceCodeGroup
{
    private final String id;
    private final boolean active;
    private final Set<String> codes;
    private final SourceCodeRedirectInfo redirectInfo;

    public SourceCodeGroup(String id, boolean active, Set<String> codes, SourceCodeRedirectInfo redirectInfo)
    {
        this.id = id;
        this.active = active;
        this.codes = codes;
        this.redirectInfo = redirectInfo;
    }

    public String getID()
    {
        return id;
    }

    public boolean isActive()
    {
        return active;
    }

    public Set<String> getCodes()
    {
        return codes;
    }

    /** The group's own redirect, or null. */
    public SourceCodeRedirectInfo getRedirectInfo()
    {
        return redirectInfo;
    }

    @Override
    public String toString()
    {
        return "SourceCodeGroup " + id;
    }
}
