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
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            getMethod = method;
        }
        catch (Exception exception) {
            String message = exception.getMessage();
            SdkLogger.debugWithThrowable("MarketSdkUtils", message, exception);
        }
    }

    public static String getProperty(String key, String defaultValue) {
        String value;
        try {
            Class clazz = systemPropsClass;
            Method method = getMethod;
            Object[] objectArray = new Object[]{key, defaultValue};
            if (!TextUtils.isEmpty(value = (String)method.invoke(clazz, objectArray))) {
                return value;
            }
            return defaultValue;
        }
        catch (Exception exception) {
            String message = exception.getMessage();
            SdkLogger.debugWithThrowable("MarketSdkUtils", message, exception);
            return defaultValue;
        }
    }
}
