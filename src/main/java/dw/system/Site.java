package dw.system;

import com.dralelor.core.script.capi.adapter.Adapter;

/**
 * Script access to the current site.
 */
public class Site
{
    /**
     * The site's calendar; its __impl() is the java Calendar.
     */
    public static class Calendar extends Adapter<java.util.Calendar>
    {
        private Calendar(java.util.Calendar iobj)
        {
            super(iobj);
        }
    }

    private Site()
    {
    }

    /**
     * Now.
     */
    public static Calendar getCalendar()
    {
        return new Calendar(java.util.Calendar.getInstance());
    }
}
