// Stand-in for the platform's metadata exception: an object does not fit its type definition.
package com.dralelor.beehive.core.capi.domain.meta;

public class MetaDataException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MetaDataException(String message)
    {
        super(message);
    }
}
