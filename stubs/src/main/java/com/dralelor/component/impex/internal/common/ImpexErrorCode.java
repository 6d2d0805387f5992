// Stand-in for the platform's import/export error codes.
package com.dralelor.component.impex.internal.common;

public enum ImpexErrorCode
{
    IMPEX_NO_ERROR, IMPEX_MISSING_PARAMETER_ERROR, IMPEX_FILE_NOT_FOUND_ERROR, IMPEX_UNSUPPORTED_MODE_ERROR, IMPEX_INVALID_DATA_ERROR
}
