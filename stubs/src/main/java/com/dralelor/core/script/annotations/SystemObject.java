// Stand-in for the platform's script metadata annotation: marks a persistent script object (nothing reads it).
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SystemObject
{
    Class<?> ormClass() default Object.class;

    Class<?> ormClass2() default Object.class;

    Class<?> wrapperClass() default Object.class;

    boolean contentObject() default false;

    String searchDef() default "";

    Localized displayName() default @Localized(text = "");

    Localized description() default @Localized(text = "");

    boolean siteSpecificFlagSupported() default false;
}
