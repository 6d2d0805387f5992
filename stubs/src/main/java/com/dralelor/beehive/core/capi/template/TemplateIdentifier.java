// Stand-in for the platform's template identifier: a template path within the current site.
package com.dralelor.beehive.core.capi.template;

import com.dralelor.beehive.core.capi.domain.DomainProvider;

public class TemplateIdentifier
{
    private final String name;

    public TemplateIdentifier(String name)
    {
        this.name = name;
    }

    public String getTemplateName()
    {
        return name;
    }

    public String getDomainName()
    {
        return DomainProvider.getInstance().getCurrentSite().getDomainName();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
