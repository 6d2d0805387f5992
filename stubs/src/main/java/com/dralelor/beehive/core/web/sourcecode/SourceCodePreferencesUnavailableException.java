// Stand-in for the platform's error: the site has no source-code redirect preferences.
package com.dralelor.beehive.core.web.sourcecode;

public class SourceCodePreferencesUnavailableException extends Exception
{
    public SourceCodePreferencesUnavailableException(String message)
    {
        super(message);
    }
}
