/*
 * Adapts a Java map for scripts. get looks up the raw value under the key as given and returns it
 * passed through the generic object wrapper. The wrapper is reached through the factory on each
 * call rather than stored in each map.
 */
package dw.util;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Script map over a java map; values are wrapped on access.
 */
public class Map extends Adapter2<java.util.Map<?, ?>, Map.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Map, java.util.Map<?, ?>>
    {
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        @Override
        public Map ctor(java.util.Map<?, ?> iobj)
        {
            return new Map(this, iobj);
        }
    }

    private Map(Factory f, java.util.Map<?, ?> iobj)
    {
        super(f, iobj);
    }

    public Object get(Object key)
    {
        return __factory().genericObjectWrapper.wrap(impl.get(key));
    }
}
