// Stand-in for the platform's order channel type codes.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public enum OrderChannelType
{
    STOREFRONT(0), CALLCENTER(1);

    private final int code;

    OrderChannelType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** The type of a code, or null for an unknown one. */
    public static OrderChannelType valueOf(int code)
    {
        for (OrderChannelType type : values())
        {
            if (type.code == code)
            {
                return type;
            }
        }
        return null;
    }
}
