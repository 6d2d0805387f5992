// Stand-in for the platform's unchecked exception of an exceeded quota.
package com.dralelor.core.quota;

public class QuotaExceededException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public QuotaExceededException(String message)
    {
        super(message);
    }
}
