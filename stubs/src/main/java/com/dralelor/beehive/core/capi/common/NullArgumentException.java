// Stand-in for the platform's unchecked exception for a null argument of a script API method.
package com.dralelor.beehive.core.capi.common;

public class NullArgumentException extends IllegalArgumentException
{
    private static final long serialVersionUID = 1L;

    public NullArgumentException(String message)
    {
        super(message);
    }

    public static void assertArgs(String methodName, Object... args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                throw new NullArgumentException("Argument " + (i + 1) + " of " + methodName + " must not be null.");
            }
        }
    }
}
