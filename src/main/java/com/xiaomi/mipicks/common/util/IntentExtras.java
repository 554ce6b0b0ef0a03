/*
 * Reads intent parameters as strings, preferring a query parameter on a hierarchical data Uri and
 * falling back to the extras bundle; the boolean and int readers parse that string.
 */
package com.xiaomi.mipicks.common.util;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import com.xiaomi.mipicks.platform.util.StringUtils;

import app.log.Logger;

public abstract class IntentExtras {

    public static String getStringExtra(Intent intent, String key, String... defaultValue) {
        String value = null;
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical()) {
            value = uri.getQueryParameter(key);
        }
        if (StringUtils.isTextEmpty(value)) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                Object extra = extras.get(key);
                if (extra != null) {
                    value = String.valueOf(extra);
                }
            }
        }
        String res = "";
        if (defaultValue.length > 0) {
            res = defaultValue[0];
        }
        if (!StringUtils.isTextEmpty(value)) {
            res = value;
        }
        return res;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        // The default is passed as its string form, so a missing key parses back to that default
        // through StringUtils.isTrueString.
        return StringUtils.isTrueString(getStringExtra(intent, key, defaultValue + ""));
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int res = defaultValue;
        // A value that is not an integer, such as "abc", is logged and the default is returned.
        try {
            res = Integer.parseInt(getStringExtra(intent, key, defaultValue + ""));
        } catch (Exception e) {
            Logger.error("ExtraParser", "Exception: " + e);
        }
        return res;
    }

}
