/*
 * Reads and writes app settings kept in preferences and in one global setting holding the
 * auto-update mode. The mode is an index into R.array.pref_values_auto_update: isAutoUpdateOn
 * treats 1 or more as on, and only 2 allows updates on metered networks. Each setter that changes
 * auto-update state also informs MeteredUpdateConfirmUtils and broadcasts. enableDebugCheck links
 * back into AppUtils to recompute the debug flags.
 */
package com.xiaomi.market.util;

import com.xiaomi.discover.R;
import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import app.compat2.SettingsCompat;
import com.xiaomi.market.service.AutoUpdateScheduler;

public abstract class SettingsUtils {

    public static boolean shouldCheckDebug() {
        return PrefUtils.getBoolean2("should_check_debug", false);
    }

    public static void enableDebugCheck() {
        PrefUtils.putBoolean("should_check_debug", true);
        // Flags are recomputed immediately so the marker files are checked without waiting for a
        // restart.
        AppUtils.initDebugFlags();
    }

    public static int getSysAppAutoUpdate() {
        // A missing global value reads as 1, which counts as on.
        return SettingsCompat.getGlobalInt("pref_key_sys_app_auto_update", 1);
    }

    public static String getHost(String defaultHost) {
        String host = PrefUtils.getString2("pref_key_host", null);
        // A null or empty stored host falls back to the caller's default.
        if (StringUtils.isEmpty(host)) {
            return defaultHost;
        }
        return host;
    }

    public static String getRegion() {
        return PrefUtils.getString2("pref_key_region", DeviceInfo.getRegion());
    }

    public static int getStagingMode() {
        // Stored as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(PrefUtils.getString2("pref_key_staging_mode", "0")).intValue();
    }

    /**
     * Returns the position of value in the resource array. An unknown value maps to 0, the same as
     * the first entry.
     */
    private static int findAutoUpdateIndex(String value) {
        String[] values = AppGlobals.getResources().getStringArray(R.array.pref_values_auto_update);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    public static void migrateOldAutoUpdateSetting() {
        // -1 marks the global key as never written, so the migration runs only once. After the
        // first run the key is set and later calls return here.
        if (SettingsCompat.getGlobalInt("pref_key_sys_app_auto_update", -1) != -1) {
            return;
        }
        // The old string value, "wifi" when absent, is turned into an array index before the
        // legacy key is deleted.
        String oldValue = PrefUtils.getString2("pref_key_auto_update", "wifi");
        LogUtils.debug("SettingsUtils", "old update setting value = " + oldValue);
        setAutoUpdateMode(findAutoUpdateIndex(oldValue));
        if (PrefUtils.containsKey("pref_key_auto_update")) {
            PrefUtils.removeKey("pref_key_auto_update");
        }
    }

    public static boolean isMeteredConfirmClicked() {
        return PrefUtils.getBoolean2("metered_network_auto_update_confirm_clicked", false);
    }

    public static void setAutoUpdateSetting(String value) {
        saveAutoUpdateSetting(value);
        // Saving alone does not reschedule; this variant also reschedules the startup jobs.
        AutoUpdateScheduler.scheduleStartupJobs();
    }

    public static void saveAutoUpdateSetting(String value) {
        int index = findAutoUpdateIndex(value);
        SettingsCompat.putGlobalInt("pref_key_sys_app_auto_update", index);
        MeteredUpdateConfirmUtils.setAutoUpdateEnabled(index);
        MeteredUpdateConfirmUtils.broadcastMeteredConfirmValue(false);
    }

    public static void setAutoUpdateMode(int mode) {
        SettingsCompat.putGlobalInt("pref_key_sys_app_auto_update", mode);
        MeteredUpdateConfirmUtils.setAutoUpdateEnabled(mode);
        MeteredUpdateConfirmUtils.broadcastMeteredConfirmValue(false);
    }

    public static void setMeteredConfirmClicked(boolean clicked) {
        PrefUtils.putBoolean("metered_network_auto_update_confirm_clicked", clicked);
        MeteredUpdateConfirmUtils.setMeteredUpdateAnswered(clicked);
        MeteredUpdateConfirmUtils.broadcastMeteredConfirmValue(false);
    }

    public static boolean isAutoUpdateEnabled() {
        // On a metered network only mode 2 counts; elsewhere any mode of 1 or more does. Example:
        // mode 1 gives false when metered and true when not.
        if (ConnectivityCompat.isMeteredNetwork()) {
            return isAutoUpdateAlways();
        }
        return isAutoUpdateOn();
    }

    public static boolean isAutoUpdateAlways() {
        return getSysAppAutoUpdate() == 2;
    }

    public static boolean isAutoUpdateOn() {
        return getSysAppAutoUpdate() >= 1;
    }

    public static boolean isAutoUpdateSupported() {
        return true;
    }

    public static Boolean isUpdateNotificationEnabled() {
        return Boolean.valueOf(PrefUtils.getBoolean2("pref_key_update_notification", true));
    }

    public static boolean isAutoUpdateAvailable() {
        return true;
    }

    public static boolean isStagingModeEnabled() {
        // Integer.parseInt("0") is 0, so any non-zero staging mode counts as enabled.
        return getStagingMode() != Integer.parseInt("0");
    }
}
