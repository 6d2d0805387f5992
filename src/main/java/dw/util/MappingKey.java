package dw.util;

import com.dralelor.core.script.capi.adapter.Adapter;

/**
 * Script key of a mapping row: one or more key strings.
 */
public class MappingKey extends Adapter<com.dralelor.beehive.core.internal.mapping.impl.MappingKey>
{
    public MappingKey(String... keys)
    {
        super(new com.dralelor.beehive.core.internal.mapping.impl.MappingKey(keys));
    }
}
