/*
 * Presents a platform source-code group to scripts; the nested Factory's ctor builds each wrapper
 * around the platform object and passes itself in as the adapter's factory.
 */
package dw.campaign;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * Script view of a source-code group.
 */
public class SourceCodeGroup extends Adapter2<com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup, SourceCodeGroup.Factory>
{
    public static class Factory extends SimpleAdapterFactory<SourceCodeGroup, com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup>
    {
        @Override
        public SourceCodeGroup ctor(com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup iobj)
        {
            return new SourceCodeGroup(this, iobj);
        }
    }

    /**
     * Protected, so creation runs through Factory.ctor or a subclass.
     */
    protected SourceCodeGroup(Factory factory, com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup iobj)
    {
        super(factory, iobj);
    }
}
