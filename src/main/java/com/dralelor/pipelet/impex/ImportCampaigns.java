package com.dralelor.pipelet.impex;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainMgr;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.impex.capi.ImportParameters;
import com.dralelor.component.impex.capi.ImportUnit;
import com.dralelor.component.impex.capi.common.ImportMode;
import com.dralelor.component.impex.capi.helper.ImpexContext;
import com.dralelor.component.impex.capi.helper.ImpexPipeletHelper;
import com.dralelor.component.impex.capi.helper.ImportPipeletHelper;
import com.dralelor.component.impex.internal.ImpexUnitFactory;
import com.dralelor.component.impex.internal.common.ImpexErrorCode;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

import org.apache.log4j.Level;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class imports campaigns.  The import must be done in "REPLACE" mode.
 * 
 * The pipelet puts the status of the import into the pipeline dictionary.
 */
public class ImportCampaigns extends Pipelet
{
    /**
     * Dictionary key whose value names the site domain to use when the import parameters carry
     * none.
     */
    private static final String DBINIT_SITE_DICT_KEY = "ChannelDomainName"; //$NON-NLS-1$
    
    @Autowired
    private DomainMgr domainMgr;
    
    /**
     * Imports campaign(s).
     * 
     * @param dict pipeline dictionary
     * @return status code, depending on whether the pipelet
     *         executed successfully or if an
     *         error occurred while execution.
     */
    @Override
	@ScriptQuotaRef(name = "api.pipelet.ImportExport")
    public int execute(PipelineDictionary dict) 
    {
        // The helper is bound to the promotion context and the pipeline dictionary. Every status
        // this pipelet produces is written back through it.
        ImportPipeletHelper helper = new ImportPipeletHelper(dict, ImpexContext.PROMOTION_AGR);
        
        helper.logStart(ImpexPipeletHelper.ImpexType.IMPORT);
        
        // Every return path of doExecute stores its status in the dictionary first, so logEnd and
        // cleanUp run after the outcome is recorded.
        int retStatus= doExecute(helper);
        
        helper.logEnd(ImpexPipeletHelper.ImpexType.IMPORT);
        
        helper.cleanUp();
        
        return retStatus;
    }
    
    /**
     * Does the actual work.
     * 
     * @param helper import pipelet helper 
     * 
     * @return status constants
     */
    private int doExecute(ImportPipeletHelper helper)
    {
        // Required data is checked before input parameters are logged, so a failed check returns
        // without that log entry.
        ImpexStatus status= helper.checkRequiredData();
        
        if (status.isError())
        {
            return helper.setStatusInDictionary(status);
        }
         
        helper.logInputParameters();

        // Any mode other than the accepted one ends the import with an unsupported-mode status
        // before an import unit is created.
        int importMode= ImportMode.parseMode(helper.getImportMode());
        
        // only REPLACE mode is supported
        if (importMode != ImportMode.REPLACE)
        {
            status = new ImpexStatus(ImpexErrorCode.IMPEX_UNSUPPORTED_MODE_ERROR);
            helper.getLogger().logMessage(Level.ERROR_INT, "Unable to process campaign.  The only supported mode for importing campaigns is REPLACE.");
            return helper.setStatusInDictionary(status);
        }
        
        // create the import unit
        ImportUnit importUnit = ImpexUnitFactory.createDeprecatedPromotionImportUnit(helper.getLogger());
        
        // prepare the import parameter object 
        ImportParameters importParams = helper.getImportParameters(ImportPipeletHelper.DOMAINTYPE_SITE_REPOSITORY);
        // The fallback lookup runs only when the helper left the site domain unset, so an explicit
        // domain is never overridden.
        if (importParams.getSiteDataDomain() == null) {
            //set default if not set
            importParams.setSiteDataDomain(getSiteDataDomain(
                            (String) helper.getDictionary().get(DBINIT_SITE_DICT_KEY)));
        }
        
        // run the import
        status = importUnit.doImport(importParams);
        
        return helper.setStatusInDictionary(status);
    }
    
    private Domain getSiteDataDomain(String domainName) {
        return this.domainMgr.getDomainByName(domainName);
    }

}
