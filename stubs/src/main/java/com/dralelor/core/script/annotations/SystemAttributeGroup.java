// Stand-in for the platform's script metadata annotation: one attribute group (nothing reads it).
package com.dralelor.core.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface SystemAttributeGroup
{
    String id();

    Localized displayName() default @Localized(text = "");
}
