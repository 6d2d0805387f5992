// Stand-in for the platform's order business type codes.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public enum OrderBusinessType
{
    B2C(1), B2B(2);

    private final int code;

    OrderBusinessType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    /** The type of a code, or null for an unknown one. */
    public static OrderBusinessType valueOf(int code)
    {
        for (OrderBusinessType type : values())
        {
            if (type.code == code)
            {
                return type;
            }
        }
        return null;
    }
}
