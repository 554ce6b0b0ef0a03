package com.xiaomi.billingclient;

public abstract class StringBuilderUtil {
    public static StringBuilder startBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
