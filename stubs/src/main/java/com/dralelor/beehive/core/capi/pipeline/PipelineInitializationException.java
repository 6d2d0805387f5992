// Stand-in for the platform's checked exception a pipelet throws when it cannot be initialised.
package com.dralelor.beehive.core.capi.pipeline;

public class PipelineInitializationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PipelineInitializationException(String message)
    {
        super(message);
    }
}
