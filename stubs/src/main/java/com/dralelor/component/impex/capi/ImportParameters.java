// Stand-in for the platform's import parameters: the file to import and the site data domain.
package com.dralelor.component.impex.capi;

import com.dralelor.beehive.core.capi.domain.Domain;

import java.nio.file.Path;

public class ImportParameters
{
    private final Path file;
    private Domain siteDataDomain;

    public ImportParameters(Path file)
    {
        this.file = file;
    }

    public Path getFile()
    {
        return file;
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
