// Stand-in for the platform's coupon: its codes, enabled flag, redemption limit and redeemed codes.
package com.dralelor.component.transaction.coupon;

import java.util.Set;

public class Coupon
{
    private final String id;
    private final Set<String> codes;
    private final boolean enabled;
    private final int redemptionLimit;
    private final Set<String> redeemedCodes;

    public Coupon(String id, Set<String> codes, boolean enabled, int redemptionLimit, Set<String> redeemedCodes)
    {
        this.id = id;
        this.codes = codes;
        this.enabled = enabled;
        this.redemptionLimit = redemptionLimit;
        this.redeemedCodes = redeemedCodes;
    }

    public Set<String> getCodes()
    {
        return codes;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getRedemptionLimit()
    {
        return redemptionLimit;
    }

    public Set<String> getRedeemedCodes()
    {
        return redeemedCodes;
    }

    @Override
    public String toString()
    {
        return "Coupon " + id;
    }
}
