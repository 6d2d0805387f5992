// Stand-in for the platform's status item: the outcome of one check.
package com.dralelor.beehive.core.capi.common;

public class StatusItem
{
    private final int status;
    private final String code;

    public StatusItem(int status, String code)
    {
        this.status = status;
        this.code = code;
    }

    public int getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        return code;
    }
}
