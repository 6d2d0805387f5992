package dw.content;

import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.xcs.internal.library.ContentPO;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemAttributeGroup;
import com.dralelor.core.script.annotations.SystemAttributeGroups;
import com.dralelor.core.script.annotations.SystemAttributeValue;
import com.dralelor.core.script.annotations.SystemObject;

import dw.object.ExtensibleObject;
import dw.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;

/**
* Object type representing content assets.
 */
@SystemObject(ormClass = ContentPO.class, contentObject = true, searchDef = "content", displayName=@Localized(text="Content"), description=@Localized(text="Object type representing content assets."), siteSpecificFlagSupported=true)
@SystemAttributeGroups(groups = {
@SystemAttributeGroup(id = "Standard"),
@SystemAttributeGroup(id = "ExternalSearch", displayName=@Localized(text="Search Engine Optimization Support")),
@SystemAttributeGroup(id = "SiteMap", displayName=@Localized(text="Sitemap Attributes")),
@SystemAttributeGroup(id = "Presentation")})
public class Content extends ExtensibleObject<com.dralelor.beehive.xcs.capi.library.Content,Content.Factory>
{

    /**
     * {@link ExtensibleObject.AbstractFactory} for {@link Content} instances. 
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Content, com.dralelor.beehive.xcs.capi.library.Content>
    {
        /**
         * These factories are injected so Content instances can wrap their folder collection and
         * classification folder.
         */
        @Autowired
        private Collection.Factory collectionFactory;
        @Autowired
        private Folder.Factory folderFactory;
        
        public Collection.Factory getCollectionFactory()
        {
            return collectionFactory;
        }

        public Folder.Factory getFolderFactory()
        {
            return folderFactory;
        }

        @Override
        public Content ctor(com.dralelor.beehive.xcs.capi.library.Content obj)
        {
            return new Content(this, obj);
        }
    }

    // Instances are created through Factory.ctor, which passes itself so the getters can reach the
    // injected factories.
    protected Content(Factory f, com.dralelor.beehive.xcs.capi.library.Content impl)
    {
        super(f, impl);  
    }


    /** The unique ID of this content object. */
    @SystemAttribute(displayName = @Localized(text = "ID"), key = true, mandatory = true, group = "Standard", position = 1.0)
    public String getID()
    {
        // ID is the key and is mandatory. Unlike the template, it goes through LegacyUtils.safeGet
        // with no separate null branch.
        return LegacyUtils.safeGet(impl.getID());
    }

    /** 
     * The display name of this content object. This value can be localized.
     */
    @SystemAttribute(displayName = @Localized(text = "Name"), localizable = true, direct = false, group = "Standard", position = 2.0)
    public String getName()
    {
        return impl.getName();
    }

    /** The description of this content object. */
    @SystemAttribute(displayName = @Localized(text = "Description"), localizable = true, direct = false, group = "Standard", position = 3.0, fieldHeight = 10)
    public String getDescription()
    {
        return impl.getDescription();
    }

    /** This is the path to the template that should be used to render this content asset. */
    @SystemAttribute(displayName = @Localized(text = "Rendering Template"), group = "Presentation", position = 2001.0)
    public String getTemplate()
    {
        // A null template is returned as null without reaching LegacyUtils.safeGet; only a
        // non-null value is passed to it.
        return impl.getTemplate()==null?null:LegacyUtils.safeGet(impl.getTemplate());
    }

    /** Returns true if this content is online. */
    public boolean isOnline()
    {
        return impl.isOnline();
    }
    
    /** Returns true if this content is online. */
    @SystemAttribute(capiName="online", displayName=@Localized(text="Online"), type="boolean", group="Standard", position = 4.0, siteSpecific = true)
    public boolean getOnlineFlag()
    {
        // Returns the same value as isOnline(). This getter exists so its annotation can declare
        // the site-specific "online" system attribute, so both must read the same flag.
        return impl.isOnline();
    }

    /** Returns true if this content is searchable. */
    public boolean isSearchable()
    {
        return impl.isSearchable();
    }

    /** SiteMap - Change Frequency */
    @SystemAttribute( displayName = @Localized(text = "Change Frequency"), type = "enum-of-string", group = "SiteMap", position = 2.0, immutableValueList = true, siteSpecific = true,
    	values = {
		@SystemAttributeValue(displayName = @Localized(text = "always"), value = "always"),
		@SystemAttributeValue(displayName = @Localized(text = "hourly"), value = "hourly"),
		@SystemAttributeValue(displayName = @Localized(text = "daily"), value = "daily"),
		@SystemAttributeValue(displayName = @Localized(text = "weekly"), value = "weekly"),
		@SystemAttributeValue(displayName = @Localized(text = "monthly"), value = "monthly"),
		@SystemAttributeValue(displayName = @Localized(text = "yearly"), value = "yearly"),
		@SystemAttributeValue(displayName = @Localized(text = "never"), value = "never")
                
	}
    )
    public String getSiteMapChangeFrequency()
    {
        // As with the template, a null change frequency is returned as null and only a non-null
        // value goes through LegacyUtils.safeGet. The annotation limits stored values to the seven
        // listed strings.
        return (impl.getSiteMapChangeFrequency()  == null) ? null : LegacyUtils.safeGet(impl.getSiteMapChangeFrequency());
    }

    /** SiteMap - Priority 0.0 - 1.0 */
    @SystemAttribute(displayName = @Localized(text = "Priority"), group = "SiteMap", position = 3.0, minValue = 0.0, maxValue = 1.0, siteSpecific = true)
    public Double getSiteMapPriority()
    {
        // The annotation limits priority to the range 0.0 through 1.0. The stored value is
        // returned without any range check here.
        return impl.getSiteMapPriority();
    }

    /** SiteMap - Included */
    @SystemAttribute( displayName = @Localized(text = "Included"), type = "enum-of-int", group = "SiteMap", position = 1.0, immutableValueList = true, siteSpecific = true,
    	values = {
		@SystemAttributeValue(displayName = @Localized(text = "YES"), value = "1"),
		@SystemAttributeValue(displayName = @Localized(text = "NO"), value = "0")
		}
    )
    private Integer getSiteMapIncluded()
    {
        // Although private, its annotation still declares the Included attribute as an int enum,
        // where 1 shows as YES and 0 as NO.
        return impl.getSiteMapIncluded();
    }

    /** Returns true if this content is searchable. */
    @SystemAttribute(capiName="searchable", displayName=@Localized(text="Searchable"), type="boolean", group="Standard", position = 5.0, siteSpecific = true)
    public boolean getSearchableFlag()
    {
        // Returns the same value as isSearchable(). Its annotation maps it to the site-specific
        // "searchable" system attribute.
        return impl.isSearchable();
    }

    /** Returns a collection of the {@link Folder} objects this content is assigned to. */
    public Collection getFolders()
    {
        // A new folders iterator is created on each call, so every returned collection reflects
        // the assignments at call time.
        return __factory().getCollectionFactory().wrapIterator(impl.createFoldersIterator());
    }

    /** Returns the classification folder this content object is assigned to. */
    public Folder getClassificationFolder()
    {
        return __factory().getFolderFactory().wrap(impl.getClassificationFolder());
    }


    /** The custom search engine optimization page title. */
    @SystemAttribute(displayName= @Localized(text="Page Title"), group = "ExternalSearch", position = 1001.0, localizable = true, direct = false)
    public String getPageTitle()
    {
        return impl.getPageTitle();
    }

    /** The custom search engine optimization page description. */
    @SystemAttribute(displayName= @Localized(text="Page Description"), group = "ExternalSearch", position = 1002.0, localizable = true, direct = false)
    public String getPageDescription()
    {
        return impl.getPageDescription();
    }

    /** The custom search engine optimization page keywords. */
    @SystemAttribute(displayName= @Localized(text="Page Keywords"), group = "ExternalSearch", position = 1003.0, localizable = true, direct = false)
    public String getPageKeywords()
    {
        return impl.getPageKeywords();
    }

    /** The custom search engine optimization page URL. */
    @SystemAttribute(displayName= @Localized(text="Page URL"), group = "ExternalSearch", position = 1004.0, localizable = true, direct = false)
    public String getPageURL()
    {
        return impl.getPageURL();
    }
    
}
