// Stand-in for the platform's import pipelet helper: reads "ImportFile" (a file of the import directory, data-file key impex.dir) and "ImportMode" from the dictionary.
package com.dralelor.component.impex.capi.helper;

import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.impex.capi.ImportParameters;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.kernel.SiteData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Level;

public class ImportPipeletHelper extends ImpexPipeletHelper
{
    public static final String DOMAINTYPE_SITE_REPOSITORY = "SiteRepository";
    public static final String DN_IMPORT_FILE = "ImportFile";
    public static final String DN_IMPORT_MODE = "ImportMode";

    public ImportPipeletHelper(PipelineDictionary dict, ImpexContext context)
    {
        super(dict, context);
    }

    /** The import directory: data-file key impex.dir, else "impex" under java.io.tmpdir. */
    public static Path getImportDirectory()
    {
        return Paths.get(SiteData.get("impex.dir", Paths.get(System.getProperty("java.io.tmpdir"), "impex").toString()));
    }

    private Path getFile()
    {
        return getImportDirectory().resolve((String)getDictionary().get(DN_IMPORT_FILE));
    }

    /** An error when the file or the mode is missing, or the import directory holds no such file. */
    public ImpexStatus checkRequiredData()
    {
        if (getDictionary().get(DN_IMPORT_FILE) == null || getImportMode() == null)
        {
            getLogger().logMessage(Level.ERROR_INT, "ImportFile and ImportMode are required.");
            return new ImpexStatus(ImpexErrorCode.IMPEX_MISSING_PARAMETER_ERROR);
        }
        if (!Files.isRegularFile(getFile()))
        {
            getLogger().logMessage(Level.ERROR_INT, "No import file " + getFile());
            return new ImpexStatus(ImpexErrorCode.IMPEX_FILE_NOT_FOUND_ERROR);
        }
        return new ImpexStatus(ImpexErrorCode.IMPEX_NO_ERROR);
    }

    public void logInputParameters()
    {
        getLogger().logMessage(Level.INFO_INT, "ImportFile=" + getFile() + ", ImportMode=" + getImportMode());
    }

    public String getImportMode()
    {
        return (String)getDictionary().get(DN_IMPORT_MODE);
    }

    /** The site data domain is left unset: the caller picks it. */
    public ImportParameters getImportParameters(String domainType)
    {
        return new ImportParameters(getFile());
    }
}
