// Stand-in for the platform's display texts of order attribute values: order.display.<type>.<attribute>.<value> of the data file, else the value.
package com.dralelor.beehive.bts.internal.orderprocess.fulfillment;

import com.dralelor.kernel.SiteData;

public final class OrderPOSubResourceImpl
{
    private OrderPOSubResourceImpl()
    {
    }

    public static String getDisplayValue(String typeName, String attribute, String value)
    {
        return SiteData.get("order.display." + typeName + "." + attribute + "." + value, value);
    }
}
