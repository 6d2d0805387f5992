// Stand-in for the platform's domain manager: finds the provider's domains by name.
package com.dralelor.beehive.core.capi.domain;

import org.springframework.stereotype.Component;

@Component("DomainMgr")
public class DomainMgr
{
    public Domain getDomainByName(String name)
    {
        for (Domain domain : DomainProvider.getInstance().getDomains())
        {
            if (domain.getDomainName().equals(name))
            {
                return domain;
            }
        }
        return null;
    }
}
