// Stand-in for the platform's unchecked system exception.
package com.dralelor.beehive.core.capi.common;

public class SystemException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
}
