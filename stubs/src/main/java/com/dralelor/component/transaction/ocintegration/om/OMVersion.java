// Stand-in for the platform's marker of order-management script classes: the feature they need and their script name.
package com.dralelor.component.transaction.ocintegration.om;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface OMVersion
{
    OMFeatures useIf();

    String name();
}
