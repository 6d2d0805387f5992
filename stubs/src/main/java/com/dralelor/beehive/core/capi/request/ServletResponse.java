// Stand-in for the platform's servlet response: content type and the text written to it.
package com.dralelor.beehive.core.capi.request;

public class ServletResponse
{
    private final StringBuilder output = new StringBuilder();
    private String contentType;

    public void setDefaultContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void write(String text)
    {
        output.append(text);
    }

    public String getOutput()
    {
        return output.toString();
    }
}
