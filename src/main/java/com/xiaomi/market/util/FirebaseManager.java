package com.xiaomi.market.util;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Firebase set-up: the Firebase app (absent when the build carries no Firebase
 * options), analytics events and user properties (only with the privacy agreement), and the
 * installation id kept as the client instance id.
 */
public abstract class FirebaseManager {
    private static final String TAG = "FirebaseManager";
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (getFirebaseApp() == null) {
            FirebaseApp.initializeApp(appContext);
        }
        FirebaseAnalyticsUtils.init(appContext);
        FirebaseAnalyticsUtils.setEnabled(isStatsEnabled());
    }

    /** The default Firebase app, or null when Firebase is not set up. */
    public static FirebaseApp getFirebaseApp() {
        if (appContext == null) {
            return null;
        }
        List<FirebaseApp> apps = FirebaseApp.getApps(appContext);
        return apps.isEmpty() ? null : apps.get(0);
    }

    /** Analytics only with the privacy agreement and a Firebase app. */
    public static boolean isStatsEnabled() {
        return PrivacyUtils.isAgreed() && getFirebaseApp() != null;
    }

    public static void updateUserProperty(String key, String value) {
        if (isStatsEnabled()) {
            FirebaseAnalytics.getInstance(appContext).setUserProperty(key, value);
        }
    }

    public static void logEvent(String event, Map<String, ?> params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        FirebaseAnalyticsUtils.logEvent(event, values);
    }

    /** Saves the installation id as the client instance id once Firebase hands it out. */
    public static void fetchInstallationId() {
        if (getFirebaseApp() == null) {
            return;
        }
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                DeviceInfo.saveClientInstanceId(task.getResult());
            } else {
                LogUtils.warning(TAG, "installation id not available");
            }
        });
    }
}
