// Stand-in for the platform's variation attribute of a master product, and its values.
package com.dralelor.beehive.xcs.internal.product;

import com.dralelor.beehive.core.capi.domain.meta.ObjectAttributeValueDefinition;

public class VariationAttributePO
{
    private final String id;

    public VariationAttributePO(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    /** One value of a variation attribute. */
    public static class Value implements ObjectAttributeValueDefinition
    {
        private final String value;

        public Value(String value)
        {
            this.value = value;
        }

        @Override
        public boolean equals(Object other)
        {
            return other instanceof Value && ((Value)other).value.equals(value);
        }

        @Override
        public int hashCode()
        {
            return value.hashCode();
        }

        @Override
        public String toString()
        {
            return value;
        }
    }

    @Override
    public String toString()
    {
        return "VariationAttribute " + id;
    }
}
