/*
 * Sends analytics events and user properties through a shared FirebaseAnalytics instance, gated by
 * user agreement and a runtime switch. init must run before anything is sent: it gets the instance
 * only when PermissionHelper.isAgreed() holds, then pushes the user id and device properties;
 * otherwise it clears the instance. logEvent drops events unless agreement holds, the instance is
 * set and setEnabled(true) was called. It prefixes every event name and parameter key with "m_"
 * and adds the region. Device properties are gathered once into a static map and reused on later
 * pushes.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public abstract class FirebaseAnalyticsUtils {
    private static FirebaseAnalytics firebaseAnalytics;
    private static String keyPrefix = "m_";
    private static final String modelKey = keyPrefix + "model";
    private static final String deviceKey = keyPrefix + "device";
    private static final String miuiLiteKey = keyPrefix + "miuilite";
    private static final String loKey = keyPrefix + "lo";
    private static final String appVerKey = keyPrefix + "app_ver";
    private static final String miuiVerKey = keyPrefix + "miui_ver";

    private static String tag = "FirebaseAnalyticsUtils";
    /**
     * Filled lazily by getParams and never cleared, so each value is read from AutoUpdateSupport
     * at most once per process.
     */
    private static ArrayMap<String, String> params = new ArrayMap<>();
    /**
     * Volatile so a setEnabled call on one thread is seen by logEvent on another; it starts false,
     * so nothing is logged until setEnabled(true).
     */
    private static volatile boolean enabled = false;

    public static void init(Context context) {
        if (!PermissionHelper.isAgreed()) {
            // With the instance cleared, logEvent returns early until init runs again, even if
            // agreement is given in the meantime.
            firebaseAnalytics = null;
        } else {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            setUserProperties();
        }
    }

    public static void logEvent(String event, Map<String, String> map) {
        if (!PermissionHelper.isAgreed() || firebaseAnalytics == null || !enabled) {
            return;
        }

        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each caller key gets the prefix, e.g. key "pkg" is sent as "m_pkg".
                bundle.putString(keyPrefix + entry.getKey(), entry.getValue());
            }
        }

        event = keyPrefix + event;

        // Put after the map entries, so a caller key "lo" (stored as "m_lo") is overwritten by the
        // region.
        bundle.putString(loKey, AutoUpdateSupport.getRegion());
        firebaseAnalytics.logEvent(event, bundle);
        Log.d(tag, "event:" + event);
        Log.d(tag, GsonHelper.getInstance().toJson(map));
    }

    /**
     * Expects firebaseAnalytics to be set, as init does just before calling it; only the setUserId
     * call is inside the try.
     */
    public static void setUserProperties() {
        try {
            // 1.传入长ID
            firebaseAnalytics.setUserId(AutoUpdateSupport.getClientInstanceId());
        } catch (Exception e) {
            Log.e(tag, "error:" + e);
        }

        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            String key = entry.getKey();
            // Keys are the prefixed names from getParams plus "rsa_key", which is stored without
            // the prefix.
            firebaseAnalytics.setUserProperty(key, entry.getValue());
        }
    }

    private static ArrayMap<String, String> getParams() {
        // If a getter throws partway, the entries already put stay; the map is then non-empty, so
        // the rest are not retried on later calls.
        if (params.size() == 0) {
            try {
                params.put(modelKey, AutoUpdateSupport.getModel());
                params.put(deviceKey, AutoUpdateSupport.getDevice());
                // Concatenating with "" turns the boolean and the version code into strings,
                // because user properties are string-valued.
                params.put(miuiLiteKey, "" + DeviceUtils2.isMiuiLite());
                params.put(appVerKey, "" + AutoUpdateSupport.getInternalVersionCode());
                params.put(miuiVerKey, AutoUpdateSupport.getOsIncremental());
                params.put("rsa_key", AutoUpdateSupport.getRsaVersion());
            } catch (Exception e) {
                Log.e(tag, "error:" + e);
            }
        }
        return params;
    }

    public static void setEnabled(boolean enabled) {
        FirebaseAnalyticsUtils.enabled = enabled;
    }
}
