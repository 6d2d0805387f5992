// Stand-in for the platform's currency: an ISO code and a name.
package com.dralelor.beehive.core.capi.currency;

public class Currency
{
    private final String mnemonic;
    private final String name;

    public Currency(String mnemonic, String name)
    {
        this.mnemonic = mnemonic;
        this.name = name;
    }

    public String getMnemonic()
    {
        return mnemonic;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return mnemonic;
    }
}
