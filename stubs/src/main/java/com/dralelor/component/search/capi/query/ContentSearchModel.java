// Stand-in for the platform's content search: online, searchable content of the library, by content ID and folder.
package com.dralelor.component.search.capi.query;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.foundation.util.URL;
import com.dralelor.beehive.xcs.capi.library.Content;
import com.dralelor.beehive.xcs.capi.library.Folder;
import com.dralelor.beehive.xcs.capi.library.LibraryMgr;
import com.dralelor.kernel.Kernel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContentSearchModel extends SearchModel
{
    private static final String CONTENT_ID = "cid";
    private static final String FOLDER_ID = "fdid";

    private final Domain site;
    private final String localeID;
    private final LibraryMgr library = Kernel.getInstance().getBean(LibraryMgr.class);
    private boolean recursiveFolderSearch;
    private String contentID;
    private String folderID;
    private List<Content> hits = Collections.emptyList();

    public ContentSearchModel(Domain site, String localeID)
    {
        this.site = site;
        this.localeID = localeID;
    }

    public static URL urlForContent(String action, String cid)
    {
        return urlForContent(new URL(action), cid);
    }

    public static URL urlForContent(URL base, String cid)
    {
        return base.append(CONTENT_ID, cid);
    }

    public static URL urlFolder(String action, String folderID)
    {
        return urlFolder(new URL(action), folderID);
    }

    public static URL urlFolder(URL base, String folderID)
    {
        return base.append(FOLDER_ID, folderID);
    }

    public static URL urlAttribute(String action, String name, String value)
    {
        return urlAttribute(new URL(action), name, value);
    }

    public static URL urlAttribute(URL base, String name, String value)
    {
        return base.append(name, value);
    }

    public void setRecursiveFolderSearch(boolean recursive)
    {
        recursiveFolderSearch = recursive;
    }

    public boolean getRecursiveFolderSearch()
    {
        return recursiveFolderSearch;
    }

    public void setContentID(String contentID)
    {
        this.contentID = contentID;
    }

    public String getContentID()
    {
        return contentID;
    }

    public void setFolderID(String folderID)
    {
        this.folderID = folderID;
    }

    public String getFolderID()
    {
        return folderID;
    }

    public Folder getFolder()
    {
        return folderID == null ? null : library.getFolders().get(folderID);
    }

    /** Online, searchable content with the content ID, assigned to the folder (or, searching recursively, below it). */
    @Override
    public void search()
    {
        Folder folder = getFolder();
        List<Content> found = new ArrayList<>();
        for (Content content : library.getContents().values())
        {
            if (content.isOnline() && content.isSearchable() && (contentID == null || contentID.equals(content.getID()))
                && (folderID == null || folder != null && inFolder(content, folder, recursiveFolderSearch)))
            {
                found.add(content);
            }
        }
        hits = found;
    }

    private static boolean inFolder(Content content, Folder folder, boolean recursive)
    {
        for (Iterator<Folder> folders = content.createFoldersIterator(); folders.hasNext();)
        {
            Folder assigned = folders.next();
            if (assigned == folder || recursive && assigned.isIn(folder))
            {
                return true;
            }
        }
        return false;
    }

    public Iterator<Content> getContent()
    {
        return new ArrayList<>(hits).iterator();
    }

    /** The deepest folder that holds every hit, directly or below it. */
    public Folder getDeepestCommonFolder()
    {
        Folder deepest = null;
        for (Folder folder : library.getFolders().values())
        {
            if (!hits.isEmpty() && hits.stream().allMatch(c -> inFolder(c, folder, true)) && (deepest == null || folder.getDepth() > deepest.getDepth()))
            {
                deepest = folder;
            }
        }
        return deepest;
    }

    /** The sub folders of the search folder (the top folders without one) holding hits. */
    public ContentSearchRefinements getRefinements()
    {
        Folder folder = getFolder();
        ContentSearchRefinements refinements = new ContentSearchRefinements();
        for (Folder child : library.getFolders().values())
        {
            if (child.getParent() == folder && hits.stream().anyMatch(c -> inFolder(c, child, true)))
            {
                refinements.add(child);
            }
        }
        return refinements;
    }

    public boolean isFolderSearch()
    {
        return folderID != null && contentID == null;
    }

    public boolean isRefinedByFolder()
    {
        return folderID != null;
    }

    /** A folder search below a top folder. */
    public boolean isRefinedFolderSearch()
    {
        Folder folder = getFolder();
        return isFolderSearch() && folder != null && folder.getParent() != null;
    }

    /** The URL of this search with its content ID and the given folder. */
    public URL urlRefineFolder(String action, String refineFolderID)
    {
        return urlRefineFolder(new URL(action), refineFolderID);
    }

    public URL urlRefineFolder(URL base, String refineFolderID)
    {
        return urlFolder(urlRelaxFolder(base), refineFolderID);
    }

    /** The URL of this search without its folder. */
    public URL urlRelaxFolder(String action)
    {
        return urlRelaxFolder(new URL(action));
    }

    public URL urlRelaxFolder(URL base)
    {
        return contentID == null ? base : urlForContent(base, contentID);
    }

    @Override
    public String toString()
    {
        return "ContentSearch " + site + "/" + localeID + " cid=" + contentID + " fdid=" + folderID;
    }
}
