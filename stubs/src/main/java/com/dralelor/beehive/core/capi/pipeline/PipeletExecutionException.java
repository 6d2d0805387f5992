// Stand-in for the platform's checked exception a pipelet throws when it cannot run.
package com.dralelor.beehive.core.capi.pipeline;

public class PipeletExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PipeletExecutionException(String message)
    {
        super(message);
    }

    public PipeletExecutionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
