/*
 * Creates a StringBuilder already holding the given text, for building log lines.
 */
package com.xiaomi.billingclient;

public abstract class StringBuilderUtil {
    public static StringBuilder startBuilder(String text) {
        return new StringBuilder().append(text);
    }
}
