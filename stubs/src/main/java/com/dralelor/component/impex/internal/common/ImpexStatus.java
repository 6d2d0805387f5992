// Stand-in for the platform's import/export status: an error code, IMPEX_NO_ERROR when all went well.
package com.dralelor.component.impex.internal.common;

public class ImpexStatus
{
    private final ImpexErrorCode code;

    public ImpexStatus(ImpexErrorCode code)
    {
        this.code = code;
    }

    public boolean isError()
    {
        return code != ImpexErrorCode.IMPEX_NO_ERROR;
    }

    @Override
    public String toString()
    {
        return code.name();
    }
}
