/*
 * Shared helpers for the order center job steps. toResult maps an import result to a pipelet
 * status and a line of job description. appendJobDescriptionInTransaction adds text to a job
 * configuration's description inside a transaction.
 */
package com.dralelor.pipelet.ordercenter;

import com.dralelor.beehive.core.capi.job.JobConfiguration;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.beehive.core.internal.job.JobUtils;
import com.dralelor.component.impex.ordercenter.ImportResultData;

import org.apache.commons.lang3.StringUtils;

public class JobPipeletUtil
{
    /**
     * @param resultData the task result
     * @param importedType the imported type (shipping order, return, etc.) to be used in the job description
     * @return Pipelet status as of the task result
     */
    public static int toResult(JobConfiguration jobConfiguration, ImportResultData resultData, String importedType)
    {
        JobConfigurationPO po = (JobConfigurationPO) jobConfiguration;
        ImportResultData.ImportResult result = resultData.getResult();
        // Having no file to import is not an error: the note is written and the method falls
        // through to PIPELET_NEXT.
        if ( result == ImportResultData.ImportResult.NoImportFile )
        {
            appendJobDescriptionInTransaction(po, "No import file to be processed.", null, null);
        }
        else if ( result == ImportResultData.ImportResult.GeneralError )
        {
            // A general error returns PIPELET_ERROR whatever the failed count.
            appendJobDescriptionInTransaction(po,
                String.format("Processed %s %s(s). %s with failure. General error. Message: %s",
                    resultData.getHandled(), importedType, resultData.getFailed(), resultData.getErrorMessage()),
                resultData.getLogfile(), resultData.getBadFile());
            return Pipelet.PIPELET_ERROR;
        }
        else
        {
            // Example: 10 handled, type "return" and 2 failed writes "Processed 10 return(s). 2
            // with failure.", plus any log and bad file names, and returns PIPELET_ERROR because 2
            // > 0.
            appendJobDescriptionInTransaction(po,
                String.format("Processed %s %s(s). %s with failure.",
                    resultData.getHandled(), importedType, resultData.getFailed()),
                resultData.getLogfile(), resultData.getBadFile());

            if ( resultData.getFailed() > 0 )
            {
                return Pipelet.PIPELET_ERROR;
            }
        }

        return Pipelet.PIPELET_NEXT;
    }

    /**
     * Appends rather than replaces, so text from earlier calls stays, with single spaces between
     * the parts. Example: "A." plus newDesc "B" and log file "x.log" becomes "A. B Logfile:
     * x.log".
     */
    public static void appendJobDescriptionInTransaction(JobConfigurationPO po, String newDesc, String impexLogFile, String badFileName)
    {
        StringBuilder buffer = new StringBuilder();
        // The flag from beginTransactionParticipate is passed to commitTransactionParticipate at
        // the end, and both the read and the write of the description happen between the two
        // calls.
        boolean isExternalXact = JobUtils.beginTransactionParticipate();

        String description = po.getDescription();
        if ( !StringUtils.isBlank(description) )
        {
            buffer.append(description).append(" ");
        }

        // A null newDesc, such as an exception without a message, is appended by StringBuilder as
        // the text "null".
        buffer.append(newDesc);

        if ( !StringUtils.isBlank(impexLogFile) )
        {
            buffer.append(" Logfile: ").append(impexLogFile);
        }

        if ( !StringUtils.isBlank(badFileName) )
        {
            buffer.append(" BadFile: ").append(badFileName);
        }

        po.setDescription(buffer.toString());

        JobUtils.commitTransactionParticipate(isExternalXact);
    }
}
