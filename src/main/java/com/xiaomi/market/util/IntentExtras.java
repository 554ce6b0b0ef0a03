/*
 * Reads intent parameters, giving URI query parameters precedence over bundle extras.
 * getStringExtra is the core lookup; the boolean, int and package-name getters and buildArgsBundle
 * build on it. The prefix collectors gather matching keys from both sources into one string map. A
 * missing key in getStringExtra yields an empty string or the caller's default, never null.
 */
package com.xiaomi.market.util;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Map;

public abstract class IntentExtras {

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        // The default is turned into "true" or "false" and used as the fallback string, so a
        // missing key and a found value are both judged by FormatUtils.isTrue.
        return FormatUtils.isTrue(getStringExtra(intent,  key, defaultValue + ""));
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        try {
            String value = getStringExtra(intent,key, defaultValue + "");
            // A non-numeric value such as "abc" throws, is logged and leaves defaultValue; "12"
            // yields 12.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            LogUtils.errorMessage("ExtraParser", "Exception: " + e);
        }

        return result;
    }

    public static String getPackageNameExtra(Intent intent) {
        // The package name may come as "packageName", "id" or "q".
        String result = getStringExtra(intent,"packageName");
        // Each key is tried in full, query then bundle, before the next; with none present the
        // result is an empty string.
        if (FormatUtils.isEmpty(result)) {
            result = getStringExtra(intent,"id");
        }
        if (FormatUtils.isEmpty(result)) {
            result = getStringExtra(intent,"q");
        }

        return result;
    }

    public static Map getAllExtras(Intent intent, String prefix) {
        Map result = getBundleParams(intent.getExtras(), prefix);
        // Query parameters are merged last, so on a shared key the URI value replaces the bundle
        // value.
        result.putAll(getQueryParams(intent.getData(), prefix));

        return result;
    }

    public static Map getQueryParams(Uri data, String prefix) {
        Map result = CollectionUtils.newHashMap();
        // Opaque URIs such as mailto:x yield an empty map; parameters with empty values are
        // skipped.
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                if (key.startsWith(prefix)) {
                    String value = data.getQueryParameter(key);
                    if (!FormatUtils.isEmpty(value)) {
                        result.put(key, value);
                    }
                }
            }
        }
        return result;
    }

    public static Map getBundleParams(Bundle bundle, String prefix) {
        Map result = CollectionUtils.newHashMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (key.startsWith(prefix)) {
                    // Values of any type are stored as their toString text, and unlike query
                    // parameters empty strings are kept; an empty prefix matches every key.
                    Object value = bundle.get(key);
                    if (value != null) {
                        result.put(key, value.toString());
                    }
                }
            }
        }

        return result;
    }

    /**
     * 尝试获取指定key的字符串。若在Intent的Data中无法找到指定key，则会尝试在Bundle Extra中查找。
     * 如果都找不到这个Key，则会返回一个空字符串或defaultValue中第一个字符串。
     * ------------------------------------------------------------------------------------
     * 从Data中获取/Obtain from intent data(query params)
     * 从Bundle获取/Obtain from bundle extras
     * 返回第一个字符串(defaultValue为空时不返回)
     *
     * @param intent intent
     * @param key    key
     * @param defaultValue default
     * @return found value, else first default value or empty string
     */
    public static String getStringExtra(Intent intent, String key, String... defaultValue) {
        String result = null;
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            result = data.getQueryParameter(key);
        }
        // An empty query value counts as missing, so the bundle is consulted; non-string extras
        // are stringified, e.g. an int 5 becomes "5".
        if (FormatUtils.isEmpty(result)) {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                Object followingObj = extras.get(key);
                if (followingObj != null) {
                    result = String.valueOf(followingObj);
                }
            }
        }

        // Only the first default is used; any further ones are ignored.
        String fallbackValue = (defaultValue.length > 0) ? defaultValue[0] : "";
        return FormatUtils.isEmpty(result) ? fallbackValue : result;
    }

    public static Bundle buildArgsBundle(Intent intent) {
        Bundle args = new Bundle();
        // A null intent yields an empty Bundle with none of the keys below.
        if (intent == null) {
            return args;
        }
        String appId = getStringExtra(intent,"appId");
        String packageName = getStringExtra(intent,"packageName");
        boolean startDownload = getBooleanExtra(intent,"startDownload", false);
        String senderPackageName = getStringExtra(intent,"senderPackageName");
        String appComeFrom = getStringExtra(intent,"appComeFrom");
        String apkPath = getStringExtra(intent,"apkPath");
        String appClientId = getStringExtra(intent,"appClientId");
        String appSignature = getStringExtra(intent,"appSignature");
        String nonce = getStringExtra(intent,"nonce");
        boolean finishWhenDownload = getBooleanExtra(intent,"finishWhenDownload", false);
        boolean finishWhenOpen = getBooleanExtra(intent,"finishWhenOpen", false);
        boolean showCta = getBooleanExtra(intent,"show_cta", false);
        String marketType = getStringExtra(intent,"marketType");
        String extPassback = getStringExtra(intent,"ext_passback");
        Uri uri = intent.getData();
        // The URI fallbacks read only query parameters and the path. For example, a URI with path
        // /apps/123 and no id, q, packageName or appId yields appId "123". These fallbacks can
        // leave null where getStringExtra would have given an empty string.
        if (uri != null && uri.isHierarchical()) {
            if (FormatUtils.isEmpty(packageName)) {
                packageName = uri.getQueryParameter("id");
            }
            if (FormatUtils.isEmpty(packageName)) {
                packageName = uri.getQueryParameter("q");
            }
            if (FormatUtils.isEmpty(appId)) {
                if (FormatUtils.isEmpty(packageName)) {
                    appId = uri.getLastPathSegment();
                }
            }
        }

        // Every key is written even when empty, so readers see "", null or false instead of an
        // absent key.
        args.putString("senderPackageName", senderPackageName);
        args.putString("appId", appId);
        args.putString("packageName", packageName);
        args.putBoolean("startDownload", startDownload);
        args.putString("appComeFrom", appComeFrom);
        args.putString("apkPath", apkPath);
        args.putString("appClientId", appClientId);
        args.putString("appSignature", appSignature);
        args.putString("nonce", nonce);
        args.putBoolean("finishWhenDownload", finishWhenDownload);
        args.putBoolean("finishWhenOpen", finishWhenOpen);
        args.putBoolean("show_cta", showCta);
        args.putString("marketType", marketType);
        args.putString("ext_passback", extPassback);
        return args;
    }
}
