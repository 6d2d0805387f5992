/*
 * Adapts the platform redirect location for scripts. The private constructor leaves the factory's
 * ctor as the way to build one, and each call gives a new adapter.
 */
package dw.web;

import com.dralelor.beehive.core.internal.url.URLRedirectLocation;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script redirect over the platform redirect location.
 */
public class URLRedirect extends Adapter2<URLRedirectLocation, URLRedirect.Factory>
{
    public static class Factory extends SimpleAdapterFactory<URLRedirect, URLRedirectLocation>
    {
        @Override
        public URLRedirect ctor(URLRedirectLocation iobj)
        {
            return new URLRedirect(this, iobj);
        }
    }

    private URLRedirect(Factory f, URLRedirectLocation iobj)
    {
        super(f, iobj);
    }
}
