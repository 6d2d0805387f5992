// Stand-in for the platform's script metadata annotation: the attribute groups of a type (nothing reads it).
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemAttributeGroups
{
    SystemAttributeGroup[] groups() default {};
}
