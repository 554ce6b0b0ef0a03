/*
 * Converts a boolean to 1 for true and 0 for false.
 */
package com.xiaomi.market.h52native.utils;

public abstract class BoolUtils {
    public static final int toInt(boolean x) {
        return x ? 1 : 0;
    }
}
