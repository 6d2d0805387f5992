// Stand-in for the platform's markup text: a piece of HTML.
package com.dralelor.beehive.core.capi.domain;

public class MarkupText
{
    private final String markup;

    public MarkupText(String markup)
    {
        this.markup = markup;
    }

    public String getMarkup()
    {
        return markup;
    }

    @Override
    public String toString()
    {
        return markup;
    }
}
