// Stand-in for the platform's currency: an ISO code.
package com.dralelor.beehive.core.capi.currency;

public class Currency
{
    private final String mnemonic;

    public Currency(String mnemonic)
    {
        this.mnemonic = mnemonic;
    }

    public String getMnemonic()
    {
        return mnemonic;
    }

    @Override
    public String toString()
    {
        return mnemonic;
    }
}
