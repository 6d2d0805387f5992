// Stand-in for the platform's attribute value definition: one allowed value of an attribute, known by identity only.
package com.dralelor.beehive.core.capi.domain.meta;

public interface ObjectAttributeValueDefinition
{
}
