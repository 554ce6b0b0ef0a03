/*
 * Decides whether a package is busy, meaning it is on top of the task stack, a companion package
 * of it is on top, or music is playing while it runs a foreground service. isAppBusy combines the
 * two checks. isTopActivity reads the single most recent task from getTopTask. The companion map
 * is filled once when the class loads and only read afterwards.
 */
package com.xiaomi.market.data;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import app.AppGlobals;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;

import java.util.List;
import java.util.Map;

public abstract class ActiveAppManager {
    // Packages whose being on top also counts for the key package
    private static final Map companionPackages = CollectionUtils.newHashMap();

    static {
        final List<String> smsCompanions = CollectionUtils.newArrayListOf(new String[0]);
        smsCompanions.add("com.android.mms");
        companionPackages.put("com.miui.smsextra", smsCompanions);
    }

    public static ActivityManager.RunningTaskInfo getTopTask() {
        // "activity" is the value of Context.ACTIVITY_SERVICE; asking for one task returns only
        // the most recent one, and an empty list gives null.
        final ActivityManager activityManager = (ActivityManager) AppGlobals.getApplication().getSystemService("activity");
        final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!CollectionUtils.isCollectionEmpty(runningTasks)) {
            return runningTasks.get(0);
        }
        return null;
    }

    public static boolean isAppBusy(final String packageName) {
        return isTopOrCompanion(packageName) || isPlayingMusic(packageName);
    }

    public static boolean isTopOrCompanion(final String packageName) {
        if (isTopActivity(packageName)) {
            return true;
        }
        // Only keys of companionPackages get the extra check; with the one entry here, the mms
        // package being on top counts as its key package being on top.
        final List companions = (List) companionPackages.get(packageName);
        if (!CollectionUtils.isCollectionEmpty(companions)) {
            for (String companion : (List<String>) companions) {
                if (isTopActivity(companion)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTopActivity(final String packageName) {
        // Any failure, including a task whose topActivity is null or a refused system call, is
        // caught and read as "not on top".
        try {
            ActivityManager.RunningTaskInfo topTask = getTopTask();
            if (topTask == null) {
                return false;
            }
            if (TextUtils.equals(packageName, topTask.topActivity.getPackageName())) {
                return true;
            }
        } catch (Throwable e) {
            // Treated as not on top
        }
        return false;
    }

    public static boolean isPlayingMusic(final String packageName) {
        Context context = AppGlobals.getApplication();
        // The music check comes first, so the service scan only runs while some audio is active;
        // the result does not prove that this package is the one playing.
        if (!((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(1000)) {
            if (serviceInfo.foreground && packageName.equals(serviceInfo.service.getPackageName())) {
                LogUtils.warning("MarketActiveAppManager", serviceInfo.service.getPackageName() + " may playing music, delay install");
                return true;
            }
        }
        return false;
    }
}
