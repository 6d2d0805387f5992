// Stand-in for the platform's import/export contexts: which kind of data an import handles.
package com.dralelor.component.impex.capi.helper;

public enum ImpexContext
{
    PROMOTION_AGR
}
