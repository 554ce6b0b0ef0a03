/*
 * Unchecked base type that the three sibling exceptions extend, so one catch handles all of them.
 */
package com.xiaomi.mipicks.platform.reflect;

public class ReflectionException extends RuntimeException {
    private static final long serialVersionUID = -7034897190745766941L;
}
