/*
 * Presents a content library folder to scripts. The nested Factory's ctor builds each wrapper, and
 * getParent reuses the same factory to wrap the parent, so walking up the tree always yields
 * Folder objects.
 */
package dw.content;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * A folder of the content library.
 */
public class Folder extends Adapter2<com.dralelor.beehive.xcs.capi.library.Folder, Folder.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Folder, com.dralelor.beehive.xcs.capi.library.Folder>
    {
        @Override
        public Folder ctor(com.dralelor.beehive.xcs.capi.library.Folder iobj)
        {
            return new Folder(this, iobj);
        }
    }

    private Folder(Factory factory, com.dralelor.beehive.xcs.capi.library.Folder iobj)
    {
        super(factory, iobj);
    }

    public String getID()
    {
        return impl.getID();
    }

    public Folder getParent()
    {
        // The parent goes through this folder's own factory, not a separately injected one.
        return __factory().wrap(impl.getParent());
    }
}
