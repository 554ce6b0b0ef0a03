/*
 * Decides whether the user must still confirm auto-updating over metered networks and publishes
 * that answer. The answer sets or clears bit 4 of a global superscript map and rewrites its bit
 * count, while region flags and user choices go to system settings keys. OneShotUtils keys gate
 * the broadcast and region writes. A SystemInfoMonitor listener re-syncs region flags and
 * re-broadcasts when the region changes. Settings writes are skipped where isAutoUpdateSupported
 * is false.
 */
package com.xiaomi.market.util;

import android.content.ContentResolver;
import android.provider.Settings;

import app.AppGlobals;
import app.compat2.SettingsCompat;
import app.compat2.SystemSettingsCompat;
import com.xiaomi.market.model.VersionConstraint;
import com.xiaomi.market.receiver.SystemInfoMonitor;

public abstract class MeteredUpdateConfirmUtils {
    static void syncRegionConfirmFlags() {
        saveRegionConfirmFlags();
    }

    static void applyAppUpdateNotify(boolean newValue) {
        writeSuperscriptSettings(newValue);
    }

    /**
     * Counts set bits by clearing the lowest one on each pass: 13 (binary 1101) loops three times
     * and returns 3. The loop runs only while map is positive, so 0 or a negative map returns 0.
     */
    private static int countBits(int map) {
        int count = 0;
        while (map > 0) {
            count += 1;
            map = map & (map - 1);
        }
        return count;
    }

    /**
     * Forces a broadcast of the current value, then adds a region listener; each call passes a new
     * listener object.
     */
    public static void refreshMeteredState() {
        broadcastMeteredConfirmValue(true);
        registerSystemInfoListener();
    }

    public static boolean isAutoUpdateSupported() {
        if (DeviceInfo.hasMiuiUiVersion()) {
            return VersionConstraint.of("V10.0.0.0").isMatched();
        }
        return true;
    }

    public static void applyMeteredUpdateChoice(boolean allowAutoUpdate) {
        MeteredUpdateState.setMeteredConfirmClicked(true);
        // Records that the prompt was answered; mode 2 is set only on allow and when auto-update
        // is not already always on.
        if (allowAutoUpdate && !MeteredUpdateState.isAutoUpdateAlways()) {
            MeteredUpdateState.setAutoUpdateMode(2);
        }
    }

    // listen SystemInfo broadcast
    public static void registerSystemInfoListener() {
        SystemInfoMonitor.addListener(new SystemInfoMonitor.OnSystemInfoChangedListener() {
            @Override
            public void onChanged(String region) {
                // region changed: update stored flags and broadcast the new value
                MeteredUpdateConfirmUtils.syncRegionConfirmFlags();
                MeteredUpdateConfirmUtils.broadcastMeteredConfirmValue(false);
            }
        });
    }

    public static void setAutoUpdateEnabled(int flag) {
        if (isAutoUpdateSupported()) {
            SystemSettingsCompat.putSystemInt("com.xiaomi.discover.auto_update_enabled", flag);
        }
    }

    // flag: user choice made for metered update
    public static void setMeteredUpdateAnswered(boolean value) {
        if (isAutoUpdateSupported()) {
            SystemSettingsCompat.putSystemInt("com.xiaomi.discover.metered_update_answered", value ? 1 : 0);
        }
    }

    public static boolean isMeteredUpdateNeeded() {
        // Needed only if auto-update is not always on, the confirm was never clicked, and the
        // network region calls for it.
        return !MeteredUpdateState.isAutoUpdateAlways() && !MeteredUpdateState.isMeteredConfirmClicked() && NetworkRegionUtils.isMeteredUpdateRegion();
    }

    public static void broadcastMeteredConfirmValue(boolean forceChange) {
        // for second user: do not need broadcast
        if (AppFlags.isSecondUser()) {
            return;
        }

        // result is true if: metered update needed
        boolean value = isAutoUpdateSupported() && isMeteredUpdateNeeded();
        // Both branches hand the same key and callback to OneShotUtils; forceChange only selects
        // forceRun over runIfChanged.
        if (forceChange) {
            OneShotUtils.forceRun("metered_network_auto_update_confirm_last_broadcast_value", value, new Runnable() {
                @Override
                public void run() {
                    MeteredUpdateConfirmUtils.applyAppUpdateNotify(value);
                }
            });
        } else {
            OneShotUtils.runIfChanged("metered_network_auto_update_confirm_last_broadcast_value", value, new Runnable() {
                @Override
                public void run() {
                    MeteredUpdateConfirmUtils.applyAppUpdateNotify(value);
                }
            });
        }
    }

    private static void saveRegionConfirmFlags() {
        if (!isAutoUpdateSupported()) {
            return;
        }

        // The app-update and system-update flags are checked separately, each under a key equal to
        // its settings name.
        final int appUpdateNeededByRegion = NetworkRegionUtils.isMeteredUpdateRegion() ? 1 : 0;
        OneShotUtils.runIfChanged("com.xiaomi.discover.metered_update_confirm_needed_by_region", appUpdateNeededByRegion, new Runnable() {
            @Override
            public void run() {
                SystemSettingsCompat.putSystemInt("com.xiaomi.discover.metered_update_confirm_needed_by_region", appUpdateNeededByRegion);
            }
        });

        final int systemUpdateNeededByRegion = NetworkRegionUtils.isMeteredSystemUpdateRegion() ? 1 : 0;
        OneShotUtils.runIfChanged("com.xiaomi.discover.metered_system_update_confirm_needed_by_region", systemUpdateNeededByRegion, new Runnable() {
            @Override
            public void run() {
                SystemSettingsCompat.putSystemInt("com.xiaomi.discover.metered_system_update_confirm_needed_by_region", systemUpdateNeededByRegion);
            }
        });
    }

    private static void writeSuperscriptSettings(boolean value) {
        LogUtils.info("MeteredUpdateConfirmUtils", "set value to Settings: app_update_notify " + value);
        try {
            ContentResolver contentResolver = AppGlobals.getContentResolver();
            // Throws SettingNotFoundException when the map setting is absent, in which case
            // nothing is written.
            int superscript_map = Settings.Global.getInt(contentResolver, "com.android.settings.superscript_map");
            // clear old value first
            superscript_map = superscript_map & ~4;
            // set newValue
            if (value) {
                superscript_map = superscript_map | 4;
            }
            SettingsCompat.putGlobalInt("com.android.settings.superscript_map", superscript_map);
            // Example: a map of 3 with value true becomes 7 and count 3; with value false, 7
            // becomes 3 and count 2. The count is recomputed from the whole map, not adjusted by
            // one.
            int superscript_count = countBits(superscript_map);
            SettingsCompat.putGlobalInt("com.android.settings.superscript_count", superscript_count);
        } catch (Settings.SettingNotFoundException ignored) {
            // ignore
        } catch (Exception e) {
            LogUtils.warning("MeteredUpdateConfirmUtils", e.toString());
        }
    }
}
