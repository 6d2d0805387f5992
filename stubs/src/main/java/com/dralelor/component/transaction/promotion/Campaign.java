// Stand-in for the platform's campaign: an id, an enabled flag and a validity window.
package com.dralelor.component.transaction.promotion;

import java.util.Date;

public class Campaign
{
    private final String id;
    private final boolean enabled;
    private final Date validFrom;
    private final Date validTo;

    public Campaign(String id, boolean enabled, Date validFrom, Date validTo)
    {
        this.id = id;
        this.enabled = enabled;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }

    public String getID()
    {
        return id;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Date getValidFrom()
    {
        return validFrom;
    }

    public Date getValidTo()
    {
        return validTo;
    }

    @Override
    public String toString()
    {
        return "Campaign " + id;
    }
}
