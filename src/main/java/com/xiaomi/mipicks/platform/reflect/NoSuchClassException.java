/*
 * Subtype of ReflectionException, so it is unchecked and needs no throws clause.
 */
package com.xiaomi.mipicks.platform.reflect;

public class NoSuchClassException extends ReflectionException {
    private static final long serialVersionUID = -7034897190745766944L;
}
