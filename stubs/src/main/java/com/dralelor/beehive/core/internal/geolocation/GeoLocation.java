// Stand-in for the platform's geolocation of a visitor, read from the data file (geo.<id>.<field>).
package com.dralelor.beehive.core.internal.geolocation;

import java.util.Map;

import com.dralelor.kernel.SiteData;

public class GeoLocation
{
    private final Map<String, String> fields;

    public GeoLocation(Map<String, String> fields)
    {
        this.fields = fields;
    }

    /** The geolocation the data file defines under that id, or null. */
    public static GeoLocation fromData(String id)
    {
        Map<String, String> fields = SiteData.under("geo." + id);
        return fields.isEmpty() ? null : new GeoLocation(fields);
    }

    public double getLatitude()
    {
        return Double.parseDouble(fields.getOrDefault("latitude", "0"));
    }

    public double getLongitude()
    {
        return Double.parseDouble(fields.getOrDefault("longitude", "0"));
    }

    public String getMetroCode()
    {
        return fields.get("metroCode");
    }

    public String getCity()
    {
        return fields.get("city");
    }

    public String getPostalCode()
    {
        return fields.get("postalCode");
    }

    public String getRegionCode()
    {
        return fields.get("regionCode");
    }

    public String getRegion()
    {
        return fields.get("region");
    }

    public String getCountryCode()
    {
        return fields.get("countryCode");
    }

    public String getCountry()
    {
        return fields.get("country");
    }

    public boolean isAvailable()
    {
        return !"false".equals(fields.get("available"));
    }

    @Override
    public String toString()
    {
        return "GeoLocation" + fields;
    }
}
