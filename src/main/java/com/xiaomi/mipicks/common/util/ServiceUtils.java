/*
 * Starts and stops foreground mode for services on Android O and later, and keeps a weak reference
 * to each started service in a shared list. Each start call that passes the notification check
 * re-arms a single ten-minute timeout task through ThreadUtils, unless foreground services are
 * disabled. When the task fires, it stops every tracked service that is still alive and then
 * empties the list. isForegroundServiceDisabled decides whether tracking applies by combining an
 * SDK rule, a remote config value and a built-in list of device names.
 */
package com.xiaomi.mipicks.common.util;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ServiceCompat;

import com.xiaomi.mipicks.common.constant.CodenameChecks;
import com.xiaomi.mipicks.platform.util.CollectionUtils;
import com.xiaomi.mipicks.platform.util.StringUtils;
import com.xiaomi.mipicks.platform.util.ThreadUtils;
import com.xiaomi.mipicks.platform.util.WeakReferenceUtils;
import config.ConfigStore;
import device.DeviceInfo;
import app.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class ServiceUtils {

    /**
     * Raw list of WeakReference<Service> entries; startForegroundCompat adds to it,
     * stopForegroundCompat removes from it and the timeout task reads it.
     */
    private static List foregroundServices = CollectionUtils.newCopyOnWriteArrayList();

    static List getForegroundServices() {
        return foregroundServices;
    }

    public interface ForegroundNotificationProvider {
        int getNotificationId();

        Notification getNotification();
    }

    /**
     * Returns true when the SDK rule applies. Otherwise a non-empty config value replaces the
     * built-in device list entirely: "riva,rosy" disables only those two devices, while an empty
     * value falls back to the four fixed names plus the two codename groups.
     */
    public static boolean isForegroundServiceDisabled() {
        if (isForegroundRestricted()) {
            return true;
        }
        String disableList = ConfigStore.getValue("disableForeServiceDevices", "");
        String currentDevice = DeviceInfo.getDeviceName().toLowerCase();

        if (TextUtils.isEmpty(disableList)) {
            return StringUtils.equalsAny(currentDevice, "cactus", "cereus", "riva", "rosy")
                    || CodenameChecks.isGroupOneName(currentDevice) || CodenameChecks.isGroupTwoName(currentDevice);
        } else {
            String[] deviceNames = disableList.split(",");
            for (String name : deviceNames) {
                if (StringUtils.textEquals(name, currentDevice)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * On Android 11 (R) and later, and on Android 9 (P), foreground services count as restricted;
     * setting the config flag disableForeServiceFor12And9 to true turns this rule off.
     */
    private static boolean isForegroundRestricted() {
        if (ConfigStore.getValue("disableForeServiceFor12And9", Boolean.FALSE)) {
            return false;
        }
        int sdk = DeviceInfo.getSdkInt();
        return sdk >= Build.VERSION_CODES.R || sdk == Build.VERSION_CODES.P;
    }

    /**
     * Promotes the service to the foreground with its own notification id and notification, using
     * the data-sync type on Android 11 and later. fnp must be the Service itself, because it is
     * cast to Service. A null intent, or the extra foregroundNotificationNotNeeded, returns early
     * with no promotion and no tracking, and below Android O the method does nothing.
     */
    public static void startForegroundCompat(ForegroundNotificationProvider fnp, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean noforegroundNotification = false;
            if (intent == null || intent.getBooleanExtra("foregroundNotificationNotNeeded", false)) {
                noforegroundNotification = true;
            }
            if (noforegroundNotification) {
                Logger.info("ServiceUtils", "start foreground service: " + fnp.getClass().getSimpleName() + ", notification not needed");
                return;
            }
            // Failures are logged but not rethrown, so the tracking step below still runs after a
            // failed start.
            try {
                ServiceCompat.startForeground((Service) fnp, fnp.getNotificationId(), fnp.getNotification(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0);
            } catch (Exception e) {
                // Running on Android 12 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && e instanceof ForegroundServiceStartNotAllowedException) {
                    // App not in a valid state to start foreground service
                    // (e.g started from bg)
                    Logger.debug("ServiceUtils", "App not in a valid state to start foreground service, e.g started from bg");
                } else {
                    Logger.warn("ServiceUtils", "start foreground service failed: " + fnp.getClass().getSimpleName() + ", " + e);
                }
            }
            // Removing the task before posting it leaves only one pending timeout, so every
            // tracked start restarts the full ten minutes.
            if (!isForegroundServiceDisabled()) {
                foregroundServices.add(new WeakReference<>((Service) fnp));
                ThreadUtils.removeCallbacks(timeoutTask);
                ThreadUtils.postDelayed(timeoutTask, 10 * 60 * 1000);
            }
        }
    }

    /**
     * Leaves foreground mode and removes the notification (the true argument), then removes this
     * service's entry from the tracked list; below Android O it does nothing.
     */
    public static void stopForegroundCompat(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.info("ServiceUtils", "stop foreground service: " + service.getClass().getSimpleName());
            service.stopForeground(true);
            WeakReferenceUtils.removeWeakReference(foregroundServices, service);
        }
    }

    /**
     * Fires ten minutes after the most recent tracked start. Entries whose service has already
     * been garbage-collected are skipped, stopForegroundCompat is called on each live one, and the
     * final clear drops every entry that is left.
     */
    private static Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            @SuppressWarnings("unchecked")
            Iterator<WeakReference<Service>> iter = getForegroundServices().iterator();
            while (iter.hasNext()) {
                WeakReference<Service> weakRef = iter.next();
                if (weakRef != null && weakRef.get() != null) {
                    Logger.warn("ServiceUtils", "foreground service: " + weakRef.get().getClass().getSimpleName() + " has timed out ");
                    stopForegroundCompat(weakRef.get());
                }
            }
            getForegroundServices().clear();
        }
    };
}
