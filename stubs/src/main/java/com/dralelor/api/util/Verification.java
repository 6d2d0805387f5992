// Stand-in for the platform's verification result: an error key and its parameters, or no error.
package com.dralelor.api.util;

public class Verification
{
    private final String error;
    private final Object errorParams;

    public Verification(String error, Object errorParams)
    {
        this.error = error;
        this.errorParams = errorParams;
    }

    /** The error key, or null when the settings are valid. */
    public String getError()
    {
        return error;
    }

    public Object getErrorParams()
    {
        return errorParams;
    }
}
