/*
 * Reads a boolean device feature flag by calling getBoolean on miui.util.FeatureParser through
 * reflection.
 */
package com.xiaomi.mipicks.common.util;

import app.log.Logger;
import app.reflect4.ReflectUtils;

public abstract class MiuiFeatureUtils {

    /**
     * Check if the feature with name is supported.
     */
    public static boolean getFeatureBoolean(String name, boolean defaultValue) {
        // Any failure, including a missing class or method or a null result, is logged at debug
        // level and returns defaultValue.
        try {
            Class<?> mClazz = ReflectUtils.forName("miui.util.FeatureParser");
            return (Boolean) ReflectUtils.invokeObjectResult(mClazz, null, "getBoolean", ReflectUtils.getSignature(boolean.class, new Class[]{String.class, boolean.class}), name, defaultValue);
        } catch (Exception e) {
            Logger.debug("MIUIFeatureUtils", e.toString());
            return defaultValue;
        }
    }

}
