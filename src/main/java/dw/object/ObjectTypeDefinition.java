/*
 * Presents a platform object type definition to scripts; the nested Factory's ctor builds each
 * wrapper and passes itself in as the adapter's factory.
 */
package dw.object;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script view of a platform object type definition.
 */
public class ObjectTypeDefinition extends Adapter2<com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition, ObjectTypeDefinition.Factory>
{
    public static class Factory extends SimpleAdapterFactory<ObjectTypeDefinition, com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition>
    {
        @Override
        public ObjectTypeDefinition ctor(com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition iobj)
        {
            return new ObjectTypeDefinition(this, iobj);
        }
    }

    /**
     * Private, so only Factory.ctor creates instances.
     */
    private ObjectTypeDefinition(Factory f, com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition iobj)
    {
        super(f, iobj);
    }
}
