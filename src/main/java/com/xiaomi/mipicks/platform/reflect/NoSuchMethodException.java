/*
 * Unchecked ReflectionException subtype that adds only its serial version id.
 */
package com.xiaomi.mipicks.platform.reflect;

public class NoSuchMethodException extends ReflectionException {
    private static final long serialVersionUID = -7034897190745766942L;
}
