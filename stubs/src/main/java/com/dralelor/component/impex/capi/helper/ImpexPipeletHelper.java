// Stand-in for the platform's import/export pipelet helper: the dictionary, the log and the status a pipelet hands back.
package com.dralelor.component.impex.capi.helper;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;

public abstract class ImpexPipeletHelper
{
    public enum ImpexType
    {
        IMPORT
    }

    /** Dictionary key of the ImpexStatus the pipelet ends with. */
    public static final String DN_STATUS = "Status";

    private static final int INFO = 20000;

    private final PipelineDictionary dict;
    private final ImpexFileLogger logger;

    protected ImpexPipeletHelper(PipelineDictionary dict, ImpexContext context)
    {
        this.dict = dict;
        this.logger = new ImpexFileLogger(ImpexFileLogger.LogPrefix.IMPORT_PREFIX, context.name());
    }

    public PipelineDictionary getDictionary()
    {
        return dict;
    }

    public ImpexFileLogger getLogger()
    {
        return logger;
    }

    public void logStart(ImpexType type)
    {
        logger.logMessage(INFO, type + " started");
    }

    public void logEnd(ImpexType type)
    {
        logger.logMessage(INFO, type + " finished");
    }

    /** Nothing is held open between runs. */
    public void cleanUp()
    {
    }

    /** Puts the status under "Status"; PIPELET_NEXT when it is no error, else PIPELET_ERROR. */
    public int setStatusInDictionary(ImpexStatus status)
    {
        dict.put(DN_STATUS, status);
        return status.isError() ? Pipelet.PIPELET_ERROR : Pipelet.PIPELET_NEXT;
    }
}
