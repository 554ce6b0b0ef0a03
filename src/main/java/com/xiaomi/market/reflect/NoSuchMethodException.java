/*
 * A ReflectionException subtype adding only a serialVersionUID, letting callers catch it
 * distinctly.
 */
package com.xiaomi.market.reflect;

public class NoSuchMethodException extends ReflectionException {

    private static final long serialVersionUID = -7034897190745766942L;
}
