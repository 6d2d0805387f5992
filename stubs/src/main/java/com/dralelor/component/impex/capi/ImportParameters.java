// Stand-in for the platform's import parameters: the file to import, the mode and the site data domain.
package com.dralelor.component.impex.capi;

import com.dralelor.beehive.core.capi.domain.Domain;

import java.nio.file.Path;

public class ImportParameters
{
    private final Path file;
    private final int mode;
    private Domain siteDataDomain;

    public ImportParameters(Path file, int mode)
    {
        this.file = file;
        this.mode = mode;
    }

    public Path getFile()
    {
        return file;
    }

    public int getMode()
    {
        return mode;
    }

    public Domain getSiteDataDomain()
    {
        return siteDataDomain;
    }

    public void setSiteDataDomain(Domain siteDataDomain)
    {
        this.siteDataDomain = siteDataDomain;
    }
}
