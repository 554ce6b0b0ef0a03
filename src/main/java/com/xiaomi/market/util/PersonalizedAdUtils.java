/*
 * Allows personalized ads only when a platform settings flag, read through reflection, and
 * PrivacyUtils.isUploadLogEnabled are both true.
 */
package com.xiaomi.market.util;

import android.content.ContentResolver;

import app.AppGlobals;

import java.lang.reflect.Method;

public abstract class PersonalizedAdUtils {

    public static boolean isPersonalizedAdAllowed() {
        return isMiuiAdEnabled() && PrivacyUtils.isUploadLogEnabled();
    }

    private static boolean isMiuiAdEnabled() {
        boolean result = false;
        // A missing class or method, a failed call or a non-Boolean result all leave the answer
        // false.
        try {
            Method method = Class.forName("android.provider.MiuiSettings$Ad").getDeclaredMethod("isPersonalizedAdEnabled", ContentResolver.class);
            Object value = method.invoke(null, AppGlobals.getContentResolver());
            if (value instanceof Boolean) {
                result = (boolean) value;
            }
        } catch (Exception e) {
        }

        return result;
    }

}
