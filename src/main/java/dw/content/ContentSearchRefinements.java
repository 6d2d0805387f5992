/*
 * Presents the folder refinements of a content search to scripts. The nested Factory holds an
 * injected collection factory, and getFolders reaches it through this object's own factory to wrap
 * the platform folder collection as a script Collection.
 */
package dw.content;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The folders a content search can be refined by.
 */
public class ContentSearchRefinements extends Adapter2<com.dralelor.component.search.capi.query.ContentSearchRefinements, ContentSearchRefinements.Factory>
{
    /**
     * Builds refinement wrappers and also carries the collection factory getFolders relies on;
     * that field is set by Spring injection, so it stays null in a factory made by hand.
     */
    public static class Factory extends SimpleAdapterFactory<ContentSearchRefinements, com.dralelor.component.search.capi.query.ContentSearchRefinements>
    {
        @Autowired
        private Collection.Factory collectionFactory;

        public Collection.Factory getCollectionFactory()
        {
            return collectionFactory;
        }

        @Override
        public ContentSearchRefinements ctor(com.dralelor.component.search.capi.query.ContentSearchRefinements iobj)
        {
            return new ContentSearchRefinements(this, iobj);
        }
    }

    private ContentSearchRefinements(Factory factory, com.dralelor.component.search.capi.query.ContentSearchRefinements iobj)
    {
        super(factory, iobj);
    }

    /** The folders to refine by, each holding hits. */
    public Collection getFolders()
    {
        // The platform collection passes through the collection factory's wrap, so scripts get a
        // dw.util.Collection rather than the platform type.
        return __factory().getCollectionFactory().wrap(impl.getFolders());
    }
}
