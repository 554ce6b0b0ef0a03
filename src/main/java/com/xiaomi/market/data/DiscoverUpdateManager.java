/*
 * Decides whether updates and update notifications are left to an external package or handled by
 * this app. It weighs that package's state and version, stored preferences, a content provider's
 * answer and server config. checkMiPicksUpdateEnabled stores the provider's answer, which then
 * takes precedence over the local setting. The broadcast receiver keeps the local settings in step
 * with the external app and reschedules startup jobs when its auto-update setting changes or it
 * starts an update.
 */
package com.xiaomi.market.data;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.AppGlobals;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.service.AutoUpdateScheduler;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.NetworkRegionUtils;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StringUtils;

public class DiscoverUpdateManager extends BroadcastReceiver {
    private static final String TAG = "DiscoverUpdateManager";

    /**
     * Asks the external provider whether it updates other apps and stores the answer under the
     * provider key. An empty or keyless bundle leaves the stored value as it was, and an
     * exception, such as a missing provider, is logged and swallowed.
     */
    public static void checkMiPicksUpdateEnabled() {
        try {
            ContentResolver resolver = AppGlobals.getContentResolver();
            Bundle bundle = resolver.call(Uri.parse("content://com.xiaomi.mipicks.dbcache"), "checkSupportUpdateOtherApps", null, null);
            if (bundle != null && bundle.containsKey("support_update_other_apps")) {
                boolean result = bundle.getBoolean("support_update_other_apps", false);
                LogUtils.info(TAG, "checkMiPickUpdateEnabled = " + result);
                PrefUtils.putBoolean("mipicks_auto_update_enabled_by_provider", result);
            } else {
                LogUtils.debug(TAG, "checkMiPickUpdateEnabled, empty bundle");
            }
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, "ContentProvider.query failed - " + e.toString());
        }
    }

    /**
     * True only when the user is not a second user and external auto update is not preferred;
     * CheckUpdateService runs its own check only in that case.
     */
    public static boolean isDiscoverUpdateEnabled() {
        boolean isAppCloned = AppFlags.isSecondUser();
        boolean mipicksAutoUpdatePrefered = isMiPicksAutoUpdatePreferred();
        if (mipicksAutoUpdatePrefered) {
            LogUtils.info(TAG, "mipicks update preferred");
        } else {
            LogUtils.info(TAG, "discover update preferred");
        }
        return !isAppCloned && !mipicksAutoUpdatePrefered;
    }


    /**
     * A stored provider answer wins. Without one, the local setting is read with a default that
     * depends on region. Inside the EU with the remote flag on and nothing stored, the result is
     * false; elsewhere, with nothing stored, it is true.
     */
    private static boolean isMiPicksAutoUpdateEnabled() {
        if (PrefUtils.containsKey("mipicks_auto_update_enabled_by_provider")) {
            return PrefUtils.getBoolean2("mipicks_auto_update_enabled_by_provider", false);
        }
        boolean isAutoUpdateDefaultInEU = FirebaseConfig.getPrimitiveValue(
                "discoverAutoUpdateDefault", Boolean.FALSE);
        boolean isMiPicksAutoUpdateEnabled;
        boolean isInEURegion = NetworkRegionUtils.isInEuRegion();
        if (isInEURegion && isAutoUpdateDefaultInEU) {
            isMiPicksAutoUpdateEnabled = PrefUtils.getBoolean2("mipicks_auto_update_enabled", false);
        } else {
            isMiPicksAutoUpdateEnabled = PrefUtils.getBoolean2("mipicks_auto_update_enabled", true);
        }
        LogUtils.info(TAG, "isInEURegion: " + isInEURegion + ", isAutoUpdateDefaultInEU: "
                + isAutoUpdateDefaultInEU + ", isMiPicksAutoUpdateEnabled: "
                + isMiPicksAutoUpdateEnabled);
        return isMiPicksAutoUpdateEnabled;
    }

    public static boolean isMiPicksUpdateNotificationPreferred() {
        // Needs all three: a supported version, the local setting (default true) and the server
        // config flag.
        return isMiPicksUpdateSupported() && PrefUtils.getBoolean2("mipicks_update_notification", true)
                && ClientConfig.get().mipicksUpdateNotificationPrefered;
    }

    public static boolean isMiPicksAutoUpdatePreferred() {
        // Same pattern as above, but with the auto-update setting resolved in
        // isMiPicksAutoUpdateEnabled.
        return isMiPicksUpdateSupported() && isMiPicksAutoUpdateEnabled()
                && ClientConfig.get().mipicksAutoUpdatePrefered;
    }

    // requires an enabled MiPicks with version code 1914520 or later
    public static boolean isMiPicksUpdateSupported() {
        return PkgUtils.isAppEnabled("com.xiaomi.mipicks")
                && PkgUtils.getVersionCode("com.xiaomi.mipicks")
                >= 1914520;
    }

    // requires an enabled MiPicks with version code 1914630 or later
    public static boolean isMiPicksExtendedUpdateSupported() {
        return PkgUtils.isAppEnabled("com.xiaomi.mipicks")
                && PkgUtils.getVersionCode("com.xiaomi.mipicks")
                >= 1914630;
    }

    public static void onMiPicksAutoUpdateSettingChanged(boolean newValue) {
        // The default of true matches the non-EU default used when resolving the setting. Only a
        // real change is written and reschedules startup jobs. A stored provider answer still
        // takes precedence over this value.
        boolean oldValue = PrefUtils.getBoolean2("mipicks_auto_update_enabled", true);
        LogUtils.info(TAG, "onMiPicksAutoUpdateSettingChanged - newValue: " + newValue + " , oldValue: " + oldValue);
        if (oldValue == newValue) {
            return;
        }
        PrefUtils.putBoolean("mipicks_auto_update_enabled", newValue);
        AutoUpdateScheduler.scheduleStartupJobs();
    }

    public static void onMipicksCompleteAllUpdate() {
        LogUtils.info(TAG, "onMipicksCompleteAllUpdate");
    }

    public static void onMipicksStartUpdate() {
        LogUtils.info(TAG, "onMipicksStartUpdate");
        // Reschedules startup jobs only when the server config asks to follow the external app's
        // update status.
        if (ClientConfig.get().syncUpdateStatusFronMipicks) {
            AutoUpdateScheduler.scheduleStartupJobs();
        }
    }

    public static void onMipicksUpdateNotificationSettingChanged(boolean enabled) {
        LogUtils.info(TAG, "onMipicksUpdateNotificationSettingChanged：" + enabled);
        // An unchanged value is not written again.
        if (PrefUtils.getBoolean2("mipicks_update_notification", true) == enabled) {
            return;
        }
        PrefUtils.putBoolean("mipicks_update_notification", enabled);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each extra is handled on its own, so a broadcast may carry either or both, and a missing
        // extra leaves that setting unchanged. Other actions are ignored.
        if (StringUtils.isEqual(action, "com.xiaomi.market.action.SETTINGS_CHANGE")) {
            if (intent.hasExtra("autoUpdateEnabled")) {
                onMiPicksAutoUpdateSettingChanged(intent.getBooleanExtra("autoUpdateEnabled", true));
            }
            if (intent.hasExtra("updateNotificationEnabled")) {
                onMipicksUpdateNotificationSettingChanged(intent.getBooleanExtra("updateNotificationEnabled", true));
            }
        } else if (StringUtils.isEqual(action, "com.xiaomi.market.action.UPDATE_STARTED")) {
            onMipicksStartUpdate();
        } else if (StringUtils.isEqual(action, "com.xiaomi.market.action.UPDATE_COMPLETED_ALL")) {
            onMipicksCompleteAllUpdate();
        }
    }
}
