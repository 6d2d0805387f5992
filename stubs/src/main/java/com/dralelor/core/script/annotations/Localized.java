// Stand-in for the platform's script metadata annotation: a localized text (nothing reads it).
package com.dralelor.core.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Localized
{
    String text();
}
