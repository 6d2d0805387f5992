// Stand-in for the platform's error: the code's source-code group is inactive.
package com.dralelor.beehive.core.web.sourcecode;

public class InactiveCodeException extends Exception
{
    public InactiveCodeException(String message)
    {
        super(message);
    }
}
