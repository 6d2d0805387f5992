// Stand-in for the platform's metadata manager: the system and custom object types that the data file defines (objecttype.<id>.kind=system|custom), all held in the organization.
package com.dralelor.beehive.core.capi.domain.meta;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.kernel.SiteData;

@Component("MetaDataMgr")
public class MetaDataMgr
{
    public ObjectTypeDefinition getCustomObjectTypeDefinition(Domain domain, String typeID)
    {
        return type(domain, typeID, "custom");
    }

    public ObjectTypeDefinition getSystemObjectTypeDefinition(Domain domain, String typeName)
    {
        return type(domain, typeName, "system");
    }

    /** Every domain's types are defined in the organization. */
    public Domain getTypeDefinitionDomain(Domain domain)
    {
        return DomainProvider.getInstance().getOrganizationDomain();
    }

    private ObjectTypeDefinition type(Domain domain, String id, String kind)
    {
        return kind.equals(SiteData.get("objecttype." + id + ".kind")) ? new ObjectTypeDefinition(id) : null;
    }
}
