/*
 * Runtime-retained class annotation that carries a page tag string, empty by default, and can be
 * read through reflection.
 */
package com.xiaomi.market.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageTag {

    /**
     * the page tag
     */
    String value() default "";
}
