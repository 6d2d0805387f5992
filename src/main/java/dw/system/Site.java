package dw.system;

import com.dralelor.core.script.capi.adapter.Adapter;
import com.dralelor.kernel.SiteData;

/**
 * Script access to the current site.
 */
public class Site
{
    private Site()
    {
    }

    /**
     * Now, in the site's time zone; its __impl() is the java Calendar.
     */
    public static Adapter<java.util.Calendar> getCalendar()
    {
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(SiteData.get("site.timezone", "UTC"));
        return new Adapter<java.util.Calendar>(java.util.Calendar.getInstance(zone))
        {
        };
    }
}
