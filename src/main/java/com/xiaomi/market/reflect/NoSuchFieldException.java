/*
 * A ReflectionException subtype adding only a serialVersionUID, so callers can catch it
 * separately.
 */
package com.xiaomi.market.reflect;

public class NoSuchFieldException extends ReflectionException {

    private static final long serialVersionUID = -7034897190745766943L;
}
