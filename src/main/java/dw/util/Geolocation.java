/*
 * Wraps a geolocation record so script code can read its coordinates, city, postal, region and
 * country values and whether the data is available. The nested factory builds one adapter per
 * record, and every getter passes straight through to the wrapped object.
 */
package dw.util;

import com.dralelor.beehive.core.internal.geolocation.GeoLocation;
import com.dralelor.core.script.capi.adapter.Adapter;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

public class Geolocation extends Adapter<GeoLocation> {
	public static class Factory extends SimpleAdapterFactory<Geolocation, GeoLocation> {
		@Override public Geolocation ctor(GeoLocation iobj) {
			return new Geolocation(iobj);
		}
	}

	private Geolocation(GeoLocation iobj) {super(iobj);}

    public double getLongitude()
    {
        return impl.getLongitude();
    }


    public String getMetroCode()
    {
        return impl.getMetroCode();
    }


    public double getLatitude()
    {
        return impl.getLatitude();
    }


    public String getCity()
    {
        return impl.getCity();
    }


    public String getPostalCode()
    {
        return impl.getPostalCode();
    }


    public String getRegionCode()
    {
        return impl.getRegionCode();
    }


    /**
     * The region name comes from the record's getRegion, whereas getRegionCode reads the separate
     * code value.
     */
    public String getRegionName()
    {
        return impl.getRegion();
    }


    public String getCountryCode()
    {
        return impl.getCountryCode();
    }


    /**
     * Reads the record's country value, whereas getCountryCode reads the separate code.
     */
    public String getCountryName()
    {
        return impl.getCountry();
    }


    public boolean isAvailable()
    {
        return impl.isAvailable();
    }
}
