package config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.xiaomi.market.util.LogUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.UUID;

/**
 * The app's runtime switches: debug and trace logging, whether logging is on at all, Firebase,
 * the process's session id and the device and app facts that the switches are made of.
 */
public abstract class FeatureSwitch {
    /** Logging as a whole; the logger writes nothing anywhere while it is off. */
    public static volatile boolean logEnabled = true;

    private static final String SESSION_ID = UUID.randomUUID().toString();

    /** Debug and verbose logging: on in staging (LogUtils.enabled) or a debuggable build. */
    public static boolean isDebugEnabled() {
        return LogUtils.enabled || isDebug();
    }

    public static boolean isDebugLogEnabled() {
        return isDebugEnabled();
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Timeline sections are traced in debuggable builds only. */
    public static boolean isTraceEnabled() {
        return isDebug();
    }

    /** A debuggable build of the app. */
    public static boolean isDebug() {
        Context context = appOrNull();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isFirebaseEnabled() {
        return true;
    }

    /** One id per process run, sent with each network request. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    public static boolean isLowEndDevice() {
        Context context = appOrNull();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The app's own version code, or -1 when it can't be read. */
    public static long getMarketVersion() {
        Context context = appOrNull();
        if (context == null) {
            return -1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }

    private static Context appOrNull() {
        try {
            return BaseApp.application;
        } catch (RuntimeException e) {
            // lateinit: not yet set before the application is created
            return null;
        }
    }
}
