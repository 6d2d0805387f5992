/*
 * Adapts the platform URL for scripts. The constructor is private, so the factory's ctor is the
 * way to build one, and each call yields a new adapter.
 */
package dw.web;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script URL over the platform URL.
 */
public class URL extends Adapter2<com.dralelor.beehive.foundation.util.URL, URL.Factory>
{
    public static class Factory extends SimpleAdapterFactory<URL, com.dralelor.beehive.foundation.util.URL>
    {
        @Override
        public URL ctor(com.dralelor.beehive.foundation.util.URL iobj)
        {
            return new URL(this, iobj);
        }
    }

    private URL(Factory f, com.dralelor.beehive.foundation.util.URL iobj)
    {
        super(f, iobj);
    }
}
