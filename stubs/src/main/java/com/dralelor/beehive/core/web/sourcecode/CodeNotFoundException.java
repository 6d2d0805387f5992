// Stand-in for the platform's error: no source-code group holds the code.
package com.dralelor.beehive.core.web.sourcecode;

public class CodeNotFoundException extends Exception
{
    public CodeNotFoundException(String message)
    {
        super(message);
    }
}
