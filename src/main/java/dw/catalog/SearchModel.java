package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.web.URL;

/**
 * Base of the search models: runs the platform search it wraps.
 */
public abstract class SearchModel<T extends com.dralelor.component.search.capi.query.SearchModel, F> extends Adapter2<T, F> {
    public static abstract class AbstractFactory<A, T> extends SimpleAdapterFactory<A, T> {
        public abstract URL.Factory getURLFactory();
    }

    protected SearchModel(F factory, T impl) {
        super(factory, impl);
    }

    /** Performs the search. */
    public void search() {
        impl.search();
    }
}
