// Stand-in for the platform's order-management feature switches that decide which script classes exist.
package com.dralelor.component.transaction.ocintegration.om;

public enum OMFeatures
{
    OM_SCRIPTAPI_V1
}
