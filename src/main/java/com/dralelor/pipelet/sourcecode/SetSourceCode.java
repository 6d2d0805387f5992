/*
 * Applies or clears a source code for the current session through a SourceCodeRequestHandler,
 * passing the source code domain and the current request's servlet response and session. A null
 * input clears it. Any other value, including an empty string, is applied, and a not-found or
 * inactive code becomes an error Status with CODE_INVALID or CODE_INACTIVE. An error status sends
 * the pipelet to its error exit.
 */
package com.dralelor.pipelet.sourcecode;

import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.internal.sourcecode.SourceCodeDomainProvider;
import com.dralelor.beehive.core.web.sourcecode.CodeNotFoundException;
import com.dralelor.beehive.core.web.sourcecode.InactiveCodeException;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeRequestHandler;
import com.dralelor.kernel.Kernel;

import org.springframework.context.ApplicationContext;

public class SetSourceCode extends Pipelet
{
    /** Dictionary input name for the source code (java.lang.String). */
    public static final String DN_SOURCE_CODE = "SourceCode";

    /**
     * Dictionary output name for the status of the pipelet execution (com.dralelor.beehive.core.capi.common.Status).
     */
    public static final String DN_STATUS = "Status";

    private SourceCodeRequestHandler sourceCodeRequestHandler;

    public void setSourceCodeRequestHandler(SourceCodeRequestHandler sourceCodeRequestHandler)
    {
        this.sourceCodeRequestHandler = sourceCodeRequestHandler;
    }

    /**
     * Looks up the bean named sourceCodeRequestHandler in the kernel's Spring context, so the
     * kernel must be running when the pipelet is created; the setter can replace the handler
     * afterwards.
     */
    public SetSourceCode()
    {
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        setSourceCodeRequestHandler((SourceCodeRequestHandler)applicationContext.getBean("sourceCodeRequestHandler"));
    }

    /**
     * Sets the source code for the current session, or removes it when no source code is given.
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        String sourceCode = (String)dict.get(DN_SOURCE_CODE);

        Status status = new Status(Status.OK);

        if (sourceCode == null)
        {
            sourceCodeRequestHandler.removeSourceCode(SourceCodeDomainProvider.getDomain(), Request.getCurrent()
                    .getServletResponse(), Request.getCurrent().getSession());
        }
        else
        {
            try
            {
                sourceCodeRequestHandler.applySourceCode(SourceCodeDomainProvider.getDomain(), Request.getCurrent()
                        .getServletResponse(), Request.getCurrent().getSession(), sourceCode);
            }
            catch (CodeNotFoundException e)
            {
                status = new Status(Status.ERROR, "CODE_INVALID");
            }
            catch (InactiveCodeException e)
            {
                status = new Status(Status.ERROR, "CODE_INACTIVE");
            }
        }

        // Only the two caught exceptions become error statuses; any other exception from the
        // handler leaves the method before Status is stored.
        dict.put(DN_STATUS, status);

        return (status.getStatus() == Status.ERROR) ? PIPELET_ERROR : PIPELET_NEXT;
    }
}
