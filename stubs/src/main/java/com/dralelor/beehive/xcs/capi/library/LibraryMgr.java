// Stand-in for the platform's content library: the content assets (content.<id>.*) and folders (folder.<id>.*) of the data file.
package com.dralelor.beehive.xcs.capi.library;

import com.dralelor.beehive.xcs.internal.library.ContentPO;
import com.dralelor.kernel.SiteData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class LibraryMgr
{
    private Map<String, Folder> folders;
    private Map<String, Content> contents;

    public LibraryMgr()
    {
        SiteData.kind("Content", id -> getContents().get(id));
    }

    public Map<String, Folder> getFolders()
    {
        if (folders == null)
        {
            folders = new LinkedHashMap<>();
            SiteData.ids("folder").forEach(id -> folders.put(id, new Folder(id, SiteData.get("folder." + id + ".name", id))));
            folders.values().forEach(f -> f.parent = folders.get(SiteData.get("folder." + f.getID() + ".parent", "")));
        }
        return folders;
    }

    public Map<String, Content> getContents()
    {
        if (contents == null)
        {
            contents = new LinkedHashMap<>();
            SiteData.ids("content").forEach(id -> contents.put(id, new ContentPO(id, SiteData.under("content." + id), getFolders())));
        }
        return contents;
    }
}
