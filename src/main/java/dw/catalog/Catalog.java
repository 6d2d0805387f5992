/*
 * Presents a platform catalog to scripts; the nested Factory's ctor is the one way to build a
 * wrapper, and it passes itself in as the adapter's factory.
 */
package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * A catalog: the site catalog or another one.
 */
public class Catalog extends Adapter2<com.dralelor.component.mvc.capi.catalog.Catalog, Catalog.Factory> {
    public static class Factory extends SimpleAdapterFactory<Catalog, com.dralelor.component.mvc.capi.catalog.Catalog> {
        @Override
        public Catalog ctor(com.dralelor.component.mvc.capi.catalog.Catalog iobj) {
            return new Catalog(this, iobj);
        }
    }

    /**
     * Private, so only Factory.ctor can create a Catalog.
     */
    private Catalog(Factory factory, com.dralelor.component.mvc.capi.catalog.Catalog iobj) {
        super(factory, iobj);
    }
}
