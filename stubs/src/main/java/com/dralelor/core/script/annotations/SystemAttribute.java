// Stand-in for the platform's script metadata annotation: describes a system attribute getter (nothing reads it).
package com.dralelor.core.script.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SystemAttribute
{
    Localized displayName() default @Localized(text = "");

    String capiName() default "";

    String group() default "";

    String type() default "";

    boolean mandatory() default false;

    boolean key() default false;

    boolean queryable() default false;

    boolean localizable() default false;

    boolean direct() default false;

    boolean hidden() default false;

    boolean siteSpecific() default false;

    boolean immutableValueList() default false;

    boolean xmlAuto() default false;

    int fieldLength() default 0;

    int fieldHeight() default 0;

    double position() default 0;

    double minValue() default 0;

    double maxValue() default 0;

    SystemAttributeValue[] values() default {};
}
