// Stand-in for the platform's authentication exception: a credential was refused.
package com.dralelor.beehive.core.capi.user;

public class AuthenticationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message)
    {
        super(message);
    }
}
