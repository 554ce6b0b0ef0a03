/*
 * Reads Android system properties through the hidden SystemProperties.get method, which is found
 * once by reflection when the class loads, and falls back to the given default on any failure.
 */
package com.market.sdk;

import android.text.TextUtils;

import com.market.sdk.utils.SdkLogger;

import java.lang.reflect.Method;

public abstract class SystemPropertyReader {
    private static Class systemPropsClass;
    private static Method getMethod;

    // Resolves the hidden SystemProperties.get(String, String) via reflection
    static {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            systemPropsClass = clazz;
            getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
        }
        catch (Exception exception) {
            SdkLogger.debugWithThrowable("MarketSdkUtils", exception.getMessage(), exception);
        }
    }

    public static String getProperty(String key, String defaultValue) {
        String value;
        try {
            // An empty value counts as unset; if the lookup failed at load, getMethod is null and
            // the resulting exception also yields the default.
            if (!TextUtils.isEmpty(value = (String)getMethod.invoke(systemPropsClass, new Object[]{key, defaultValue}))) {
                return value;
            }
            return defaultValue;
        }
        catch (Exception exception) {
            SdkLogger.debugWithThrowable("MarketSdkUtils", exception.getMessage(), exception);
            return defaultValue;
        }
    }
}
