package com.xiaomi.market.util;

/**
 * The name part of the code uses for ReflectUtils.
 */
public abstract class ReflectUtil extends ReflectUtils {
}
