/*
 * Decides when to post the one notification that lists installed apps with updates waiting, and
 * records analytics for each attempt. notifyUpdate refreshes a notification that is already
 * showing. Otherwise it applies a time limit that depends on the update source, measured from the
 * last-shown time in preferences. It then calls tryNotify, which checks the notification settings
 * and collects the apps before showNotification builds and posts the notification. The
 * notification tag and the stored last-shown time are the state shared between the methods that
 * check and the methods that show.
 */
package com.xiaomi.market.data;

import android.content.Intent;
import android.content.res.Resources;

import app.AppGlobals;
import com.xiaomi.discover.R;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.service.ManualUpdateScheduler;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.ui.UpdateAppsActivityInner;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.MeteredUpdateState;
import com.xiaomi.market.util.NotificationUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class PendingUpdateNotifier {
    public static void clearPendingUpdate() {
        NotificationUtils.cancelNotification("pending_update");
    }

    public static long getNextNotifyTime() {
        // The interval is configured in hours and 3600000 converts it to milliseconds; for
        // example, last shown at T with an interval of 24 gives T + 86400000, and a time already
        // passed is replaced by now.
        long nextTime = PrefUtils.getLong2("pending_update_notification_last_show_time") + ClientConfig.get().manualUpdateNotificationInterval * 3600000L;
        long currentTimeMillis = System.currentTimeMillis();
        return nextTime < currentTimeMillis ? currentTimeMillis : nextTime;
    }

    public static boolean hasPendingUpdate() {
        // An update counts as pending exactly while a notification tagged pending_update is still
        // showing.
        return NotificationUtils.isNotificationActive("pending_update");
    }

    public static boolean canShowNotification(boolean outsideInstall) {
        // Installs from outside the store use their own interval; both intervals are in hours.
        long interval = outsideInstall ? ClientConfig.get().outsideInstallNotificationInterval : ClientConfig.get().manualUpdateNotificationInterval;
        // For example, an interval of 6 allows a new notification once 21600000 ms have passed
        // since the last one was shown.
        return System.currentTimeMillis() - PrefUtils.getLong2("pending_update_notification_last_show_time") >= interval * 3600000L;
    }

    private static boolean hasLocalPackage(String packageName) {
        // Only visible local apps are searched, so a package missing from that list counts as
        // absent.
        Iterator<LocalAppInfo> it = LocalAppManager.getInstance().getVisibleLocalApps().iterator();
        while (it.hasNext()) {
            if (StringUtils.isEqual(packageName, it.next().packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void recordNotificationShown() {
        PrefUtils.putLong("pending_update_notification_last_show_time", System.currentTimeMillis());
        // Resets the manual update schedule, whereas showNotification schedules it after posting.
        ManualUpdateScheduler.resetManualUpdates();
    }

    private static void showNotification(String updateSource, List<LocalAppInfo> list, String packageName) {
        // Read before posting, so heads-up and low-priority are set only when no notification was
        // already showing and refreshing an existing one does not pop it up again.
        boolean isNotificationActive = NotificationUtils.isNotificationActive("pending_update");
        List appNames = CollectionUtils.newArrayListOf(new String[0]);
        for (LocalAppInfo localAppInfo : list) {
            // The app that triggered this call goes to the front of the name list, so its name
            // leads the text.
            if (StringUtils.isEqual(localAppInfo.packageName, packageName)) {
                appNames.add(0, localAppInfo.getDisplayName());
            } else {
                appNames.add(localAppInfo.getDisplayName());
            }
        }
        Resources resources = AppGlobals.getResources();
        // The plural form is chosen from the name count; for example, three apps select the form
        // for 3 and format the number 3 into the title.
        String title = resources.getQuantityString(R.plurals.notif_title_update, appNames.size(), Integer.valueOf(appNames.size()));
        String text = StringUtils.joinIterable(", ", appNames);
        String buttonText = resources.getString(R.string.update_all);
        Intent intent = new Intent(AppGlobals.getApplication(), UpdateAppsActivityInner.class);
        intent.putExtra("extra_home", true);
        intent.putExtra("pageRef", "notification_pendingUpdate");
        intent.putExtra("updateSource", updateSource);
        // The button intent copies the content intent and differs from it only by the
        // onClickButton extra.
        Intent buttonIntent = new Intent(intent);
        buttonIntent.putExtra("pageRef", "notification_pendingUpdate");
        buttonIntent.putExtra("onClickButton", true);
        // desktopUpdateCount decides whether the badge shows the number of apps or just 1.
        NotificationUtils.newBuilder().setActivityIntentWithId(intent, 1).setTitle(title).setText(text).setSmallIcon(R.drawable.stat_notify_update).setDisplayCount(ClientConfig.get().desktopUpdateCount ? list.size() : 1).setTag("pending_update").setPriority(2).addButton(buttonText, buttonIntent, 2).setHeadsUp(ClientConfig.get().isUpdateNotificationFloat && !isNotificationActive).setLowPriority(ClientConfig.get().isUpdateNotificationOnKeyguard && !isNotificationActive).show();
        LogUtils.info("PendingUpdateNotification", "show update notification - update count: " + appNames.size());
        trackShowSuccess(packageName);
        // Stores the time that canShowNotification and getNextNotifyTime measure from.
        PrefUtils.putLong("pending_update_notification_last_show_time", System.currentTimeMillis());
        ManualUpdateScheduler.scheduleManualUpdates();
    }

    public static void notifyUpdate(String updateSource, String packageName) {
        trackTryShow(packageName);
        // A notification that is already showing is refreshed without any time-limit check.
        if (showIfPending(packageName)) {
            trackShowSuccess(packageName);
        } else if ("packageAddedOutside".equals(updateSource)) {
            // Outside installs are announced only for packages found among the visible local apps.
            if (!hasLocalPackage(packageName)) {
                return;
            }
            if (!canShowNotification(true)) {
                LogUtils.info("PendingUpdateNotification", "Pending update notification not shown because of time limit");
                return;
            }
            tryNotify(updateSource, packageName);
        } else {
            // Other sources are limited by the manual update interval, and a refusal is tracked
            // with the interval reason.
            if (canShowNotification(false)) {
                tryNotify(updateSource, packageName);
                return;
            }
            LogUtils.info("PendingUpdateNotification", "Pending update notification not shown because of time limit");
            trackShowFail(packageName, UpdateTrackReasons.Companion.getNtfIntervalKey());
        }
    }

    private static void tryNotify(String updateSource, String packageName) {
        // If update notifications are disabled or isMiPicksUpdateNotificationPreferred holds, any
        // showing notification is removed and a reason is tracked; the disabled setting is
        // reported when both hold.
        if (!MeteredUpdateState.isUpdateNotificationEnabled() || DiscoverUpdateManager.isMiPicksUpdateNotificationPreferred()) {
            clearPendingUpdate();
            if (!MeteredUpdateState.isUpdateNotificationEnabled()) {
                trackShowFail(packageName, UpdateTrackReasons.Companion.getDiscoverNtfSettingKey());
                return;
            } else {
                trackShowFail(packageName, UpdateTrackReasons.Companion.getMipicksNtfSettingKey());
                return;
            }
        }
        // An empty list removes a showing notification instead of posting one with no apps.
        List<LocalAppInfo> collectVisibleLocalApps = LocalAppManager.getInstance().collectVisibleLocalApps(false);
        if (collectVisibleLocalApps.isEmpty()) {
            clearPendingUpdate();
            return;
        }
        try {
            showNotification(updateSource, collectVisibleLocalApps, packageName);
        } catch (Exception e) {
            LogUtils.errorMessage("PendingUpdateNotification", "bad notification from manual update");
        }
    }

    public static void trackShowFail(String packageName, String reason) {
        HashMap params = new HashMap();
        params.put("package_name", packageName);
        params.put("fail_reason", reason);
        UpdateTrackReasons.Companion.trackUpdate("showManualNtfFail", params);
    }

    public static void trackShowSuccess(String packageName) {
        HashMap params = new HashMap();
        params.put("package_name", packageName);
        UpdateTrackReasons.Companion.trackUpdate("showManualNtfSuccess", params);
    }

    public static void trackTryShow(String packageName) {
        HashMap params = new HashMap();
        params.put("package_name", packageName);
        UpdateTrackReasons.Companion.trackUpdate("tryShowManualNtf", params);
    }

    /**
     * Returns true whenever a notification was showing, even if tryNotify then clears it instead
     * of refreshing it.
     */
    public static boolean showIfPending(String packageName) {
        if (!hasPendingUpdate()) {
            return false;
        }
        // A null source means the refreshed notification's intents carry a null updateSource
        // extra.
        tryNotify(null, packageName);
        return true;
    }
}
