/*
 * Another unchecked ReflectionException subtype with no members of its own.
 */
package com.xiaomi.mipicks.platform.reflect;

public class NoSuchFieldException extends ReflectionException {
    private static final long serialVersionUID = -7034897190745766943L;
}
