/*
 * Runtime-retained class annotation that carries an integer intent flag, 0 by default, and can be
 * read through reflection.
 */
package com.xiaomi.market.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface IntentFlag {

    /**
     * the intent flag
     */
    int value() default 0;
}
