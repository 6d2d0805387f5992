// Stand-in for the platform's attribute definition: the display labels of an attribute's values, from the data file (objecttype.<type>.values.<attribute>=value:label,...).
package com.dralelor.beehive.core.capi.domain.meta;

import com.dralelor.kernel.SiteData;

public class ObjectAttributeDefinition
{
    private final String typeID;
    private final String name;

    public ObjectAttributeDefinition(String typeID, String name)
    {
        this.typeID = typeID;
        this.name = name;
    }

    /** The label of the value; the value itself as text when it has none. */
    public String getDisplayValue(Object value)
    {
        for (String entry : SiteData.list("objecttype." + typeID + ".values." + name))
        {
            int colon = entry.indexOf(':');
            if (colon > 0 && entry.substring(0, colon).equals(String.valueOf(value)))
            {
                return entry.substring(colon + 1);
            }
        }
        return String.valueOf(value);
    }
}
