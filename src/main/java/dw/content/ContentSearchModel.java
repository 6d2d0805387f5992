package dw.content;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.core.metric.ScopedCounter;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.kernel.spring.BeanRef;

import dw.catalog.SearchModel;
import dw.util.Iterator;
import dw.web.URL;

import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;

/**
* The ContentSearchModel class represents a search for storefront content objects and provides access to
* related information.
* ContentSearchModel provides methods to retrieve refined searches for folders and other search criteria.
 */
public class ContentSearchModel extends
                          SearchModel<com.dralelor.component.search.capi.query.ContentSearchModel,
                          ContentSearchModel.Factory>
{

    /**
     * {@link SearchModel.AbstractFactory} for {@link ContentSearchModel} instances. 
     */
    public static class Factory extends SearchModel.AbstractFactory<ContentSearchModel, com.dralelor.component.search.capi.query.ContentSearchModel>
    {
        /**
         * These injected factories wrap results from the underlying search into script types.
         */
        @Autowired
        private Iterator.Factory iteratorFactory;
        @Autowired
        private Folder.Factory folderFactory;
        @Autowired
        private ContentSearchRefinements.Factory contentSearchRefinementsFactory;
        @Autowired
        private URL.Factory urlFactory;
        
        public Iterator.Factory getIteratorFactory()
        {
            return iteratorFactory;
        }

        public Folder.Factory getFolderFactory()
        {
            return folderFactory;
        }

        public ContentSearchRefinements.Factory getContentSearchRefinementsFactory()
        {
            return contentSearchRefinementsFactory;
        }

        @Override
        public URL.Factory getURLFactory ()
        {
            return urlFactory;
        }

        @Override
        public ContentSearchModel ctor(com.dralelor.component.search.capi.query.ContentSearchModel obj)
        {
            // Models created here skip the constructor's recursive-search default.
            return new ContentSearchModel(this, obj);
        }
    }

    /** The command value for the {@link dw.web.URL} to search with a specific content id. */
    public static final String CONTENTID_PARAMETER = "cid";

    /** The command value for the {@link dw.web.URL} to search with a specific folder id. */
    public static final String FOLDERID_PARAMETER = "fdid";

    /**
     * Registry for search metrics
     */
    private final MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();

    /**
     * Search count per page
     */
    private final BeanRef<ScopedCounter> searchPerPage = new BeanRef<>("api.searchPerPage");

    /**
     * Content search count per page
     */
    private final BeanRef<ScopedCounter> contentSearchPerPage = new BeanRef<>("api.contentSearchPerPage");

    /**
     * The static helpers have no instance factory, so they fetch the URL factory through this bean
     * lookup on each call.
     */
    private static final Provider<URL.Factory> urlFactory = new BeanRef<>(URL.Factory.class);

    public static URL urlForContent(String action, String cid)
    {
        return urlFactory.get().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlForContent(action, cid));
    }

    public static URL urlForContent(URL url, String cid)
    {
        // The URL overloads pass the underlying foundation URL to the search layer. They wrap the
        // result with the passed URL's own factory, not the shared lookup.
        return url.__factory().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlForContent(url.__impl(), cid));
    }

    public static URL urlForFolder(String action, String fid)
    {
        // Delegates to urlFolder; the underlying method name differs from the script name.
        return urlFactory.get().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlFolder(action, fid));
    }

    public static URL urlForFolder(URL url, String fid)
    {
        return url.__factory().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlFolder(url.__impl(), fid));
    }

    public static URL urlForRefine(String action, String name, String value)
    {
        // Builds a refinement by attribute name and value through urlAttribute.
        return urlFactory.get().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlAttribute(action, name,value));
    }
    
    public static URL urlForRefine(URL url, String name, String value)
    {
        return url.__factory().wrap(com.dralelor.component.search.capi.query.ContentSearchModel.urlAttribute(url.__impl(), name,value));
    }
    
    /** Creates a new ContentSearchModel instance */
    public ContentSearchModel()
    {
        // This constructor has no factory. The search is bound to the current request's site
        // domain and locale, so an active request is required.
        super(null, new com.dralelor.component.search.capi.query.ContentSearchModel(
                    DomainProvider.getInstance().getSiteDomain(),
                    Request.getCurrent().getLocale().getLocaleID()));

        // Recursive folder search is on by default only for models created by this constructor.
        // Models wrapped through the Factory keep whatever setting the underlying search already
        // has.
        impl.setRecursiveFolderSearch(true);
    }
        
    private ContentSearchModel(Factory f, com.dralelor.component.search.capi.query.ContentSearchModel impl)
    {
        super(f, impl);
    }

    /** Performs the search */
    @Override
    @ScriptQuotaRef(name = "api.dw.catalog.SearchModel.search()")
    public void search()
    {
        // Metrics are recorded before the search runs, so a search that throws is still counted.
        // The total meter and the per-page search counter have general names, while the third
        // counter is specific to content searches.
        metricRegistry.meter("api.searchTotal").mark();
        searchPerPage.get().inc();
        contentSearchPerPage.get().inc();
        super.search();
    }
    

    /** Returns an iterator over the content objects matching this content search */
    public Iterator getContent()
    {
        return __factory().getIteratorFactory().wrap(impl.getContent());
    }
    
    /**
     * Returns the unique ID specifying the content to search for.
     */
    public String getContentID()
    {
       return impl.getContentID();
    }
    
    /*
     * Returns the folder of this search.
     */
    public Folder getFolder()
    {
       return __factory().getFolderFactory().wrap(impl.getFolder());
    }

    /*
     * Returns the ID of the folder of this search.
     */
    public String getFolderID()
    {
       return impl.getFolderID();
    }

    /*
     * Returns the deepest common folder of subscribed folders
     */
    public Folder getDeepestCommonFolder()
    {
       return __factory().getFolderFactory().wrap(impl.getDeepestCommonFolder());
    }
    
    /* 
     * Returns a container instance that provides access to refinement information
     * for a folder refined content search.
     */
    public ContentSearchRefinements getRefinements()
    {
       return __factory().getContentSearchRefinementsFactory().wrap(impl.getRefinements());
    }


    /**
     * Verifies if the search model is a folder search
     *
     * @return true if search is a folder search. False otherwise, e.g. for
     * content search
     */
    public boolean isFolderSearch()
    {
        return impl.isFolderSearch();
    }

    /**
     * Verifies if the folder search was refined by a specific folder
     *
     * @return true, if the folder search was refined by a folder. false otherwise
     */
    public boolean isRefinedByFolder()
    {
        return impl.isRefinedByFolder();
    }
    
    public boolean isRefinedFolderSearch()
    {
        return impl.isRefinedFolderSearch();
    }
    
    /**
     * Reflects the constructor default or the last value given to setRecursiveFolderSearch.
     */
    public boolean isRecursiveFolderSearch()
    {
        return impl.getRecursiveFolderSearch();
    }
    
    public void setContentID(String contentID)
    {
        impl.setContentID(contentID);
    }
        
    public void setFolderID(String folderID)
    {
        impl.setFolderID(folderID);
    }

    public void setRecursiveFolderSearch(boolean recurse)
    {
        impl.setRecursiveFolderSearch(recurse);
    }

    /*
     * Returns a URL for refining the search by a specific folder.
     *
     * @param action          The pipeline to be executed.
     * @param refineFolderId  The ID of the folder to refine by.
     * @return Returns the URL.
     */
    public URL urlRefineFolder(String action, String refineFolderId)
    {
        // Unlike the static helpers, the instance URL methods use the URL factory injected into
        // this model's Factory.
        return __factory().getURLFactory().wrap(impl.urlRefineFolder(action, refineFolderId));
    }
    
    /*
     * Returns a URL for refining the search by a specific folder.
     *
     * @param url             The base URL.
     * @param refineFolderId  The ID of the folder to refine by.
     * @return Returns the URL.
     */
    public URL urlRefineFolder(URL url, String refineFolderId)
    {
        // The base URL's underlying foundation URL is passed through, and the result is wrapped by
        // this model's URL factory, not by the base URL's.
        return __factory().getURLFactory().wrap(impl.urlRefineFolder(url.__impl(), refineFolderId));
    }
    
    /*
     * Returns a URL to remove all folder refinements
     *
     * @param action       The pipeline to be executed.
     * @return Returns the URL.
     */
    public URL urlRelaxFolder(String action)
    {
        return __factory().getURLFactory().wrap(impl.urlRelaxFolder(action));
    }
    
    /*
     * Returns a URL to remove all folder refinements
     *
     * @param url          The base URL.
     * @return Returns the URL.
     */
    public URL urlRelaxFolder(URL url)
    {
        return __factory().getURLFactory().wrap(impl.urlRelaxFolder(url.__impl()));
    }    
}
