// Stand-in for the platform's error for a redirect info that names no known target.
package com.dralelor.beehive.core.capi.sourcecode.redirect;

public class InvalidRedirectInfoException extends Exception
{
    public InvalidRedirectInfoException(String message)
    {
        super(message);
    }
}
