// Stand-in for the platform's import unit factory: the campaign import reads a file of campaign.* and promotion.* keys (the data file's format) into the promotion manager.
package com.dralelor.component.impex.internal;

import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.component.impex.capi.ImportUnit;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.component.transaction.promotion.PromotionMgr;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Level;

public final class ImpexUnitFactory
{
    private ImpexUnitFactory()
    {
    }

    /** Replaces the previous import of the site data domain's site; an unreadable file or bad data gives an error status. */
    public static ImportUnit createDeprecatedPromotionImportUnit(ImpexFileLogger logger)
    {
        return params -> {
            if (params.getSiteDataDomain() == null)
            {
                logger.logMessage(Level.ERROR_INT, "No site data domain.");
                return new ImpexStatus(ImpexErrorCode.IMPEX_MISSING_PARAMETER_ERROR);
            }
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(params.getFile(), StandardCharsets.UTF_8))
            {
                properties.load(reader);
                Map<String, String> data = new TreeMap<>();
                properties.stringPropertyNames().forEach(k -> data.put(k, properties.getProperty(k).trim()));
                ((PromotionMgr)NamingMgr.getInstance().lookupManager("PromotionMgr")).replaceImport(params.getSiteDataDomain(), data);
            }
            catch(IOException | RuntimeException e)
            {
                logger.logMessage(Level.ERROR_INT, "Cannot import " + params.getFile() + ": " + e.getMessage());
                return new ImpexStatus(ImpexErrorCode.IMPEX_INVALID_DATA_ERROR);
            }
            logger.logMessage(Level.INFO_INT, "Imported " + params.getFile());
            return new ImpexStatus(ImpexErrorCode.IMPEX_NO_ERROR);
        };
    }
}
