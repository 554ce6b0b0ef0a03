/*
 * Turns install-result broadcasts into AppInfo status changes and listener callbacks. onReceive
 * maps the errorCode extra to an AppInfo status and a numeric dispatch status, and writes progress
 * and the reason extra into one shared DownloadProgress. dispatchStatus then hands that object to
 * the weakly held listeners registered for the package. The shared object also remembers the last
 * dispatched status, which is how onStatusChanged learns the old value. Listeners are added and
 * removed per package under a lock on the map.
 */
package com.xiaomi.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager.ProgressListener;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.WeakReferenceUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadInstallResultReceiver extends BroadcastReceiver {
    /**
     * Listeners per package: a set is created on first registration and dropped once empty, and
     * weak references keep registration from holding a listener alive.
     */
    private static final ConcurrentHashMap<String, CopyOnWriteArraySet<WeakReference<ProgressListener>>>
            callbacksByPackage = CollectionUtils.newConcurrentHashMap();
    /**
     * One progress object is reused for every broadcast and package, and its downloadedFiles field
     * stores the last dispatched status rather than a file count.
     */
    private static DownloadProgress installState = new DownloadProgress();

    public static void registerListener(String packageName, ProgressListener callback) {
        if (callback == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // The lock makes get-then-put atomic, so two concurrent registrations for one package
        // share a single set.
        synchronized (callbacksByPackage) {
            CopyOnWriteArraySet<WeakReference<ProgressListener>> callbacks =
                    callbacksByPackage.get(packageName);
            if (callbacks == null) {
                callbacks = new CopyOnWriteArraySet<>();
                callbacksByPackage.put(packageName, callbacks);
            }
            WeakReferenceUtils.addWeakReference(callbacks, callback);
        }
    }

    public static void unregisterListener(String packageName, ProgressListener callback) {
        if (callback == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        synchronized (callbacksByPackage) {
            CopyOnWriteArraySet<WeakReference<ProgressListener>> callbacks =
                    callbacksByPackage.get(packageName);
            if (callbacks != null) {
                WeakReferenceUtils.removeWeakReference(callbacks, callback);
                // Removing the emptied set under the same lock keeps a concurrent register from
                // adding to a set that is being dropped from the map.
                if (callbacks.isEmpty()) {
                    callbacksByPackage.remove(packageName);
                }
            }
        }
    }

    private static void dispatchStatus(String packageName, int status, DownloadProgress state) {
        // state is the shared installState, so oldStatus is the status dispatched by the previous
        // broadcast.
        int oldStatus = state.getDownloadedFiles();
        installState.setDownloadedFiles(status);

        CopyOnWriteArraySet<WeakReference<ProgressListener>> callbacks =
                callbacksByPackage.get(packageName);
        if (callbacks != null) {
            // This runs without the lock. Iterating a CopyOnWriteArraySet walks a snapshot, and
            // cleared references are skipped but not removed.
            for (WeakReference<ProgressListener> reference : callbacks) {
                ProgressListener callback = reference.get();
                if (callback == null) {
                    continue;
                }

                callback.onProgressChanged(packageName, installState);
                // onStatusChanged fires only on a change: e.g. 3 then 9 gives onStatusChanged(pkg,
                // 9, 3), while a repeated 3 gives only a progress callback.
                if (oldStatus != status) {
                    callback.onStatusChanged(packageName, status, oldStatus);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 0);
        String packageName = intent.getStringExtra("packageName");
        int status = intent.getIntExtra("status", 0);
        int progress = intent.getIntExtra("progress", 0);
        int status_sub = intent.getIntExtra("reason", -1);
        // Stays -1 for unlisted error codes and for codes 1 or 5 with status -4, and -1 is then
        // dispatched as the status.
        int newStatus = -1;

        AppInfo appInfo = AppInfo.getByPackageName(packageName);
        switch (errorCode) {
            case 2:
            case 3:
                if (appInfo != null) {
                    appInfo.updateStatus(false, AppInfo.AppStatus.STATUS_INSTALLING);
                }
                newStatus = 6;
                break;
            case 4:
                LocalAppManager.getInstance().addOrUpdateLocalApp(packageName);
                if (appInfo != null) {
                    appInfo.updateStatus(false, AppInfo.AppStatus.STATUS_INSTALLED);
                }
                newStatus = 9;
                break;
            case 1:
            case 5:
                if (status != -4) {
                    if (appInfo != null) {
                        appInfo.updateStatus(false,
                                AppInfo.AppStatus.STATUS_INSTALLING);
                        appInfo.setProgress(progress);
                    }
                    newStatus = 3;
                }
                break;
            case -2:
            case -3:
                if (appInfo != null) {
                    appInfo.updateStatus(false,
                            AppInfo.AppStatus.STATUS_NORMAL);
                }
                // Codes -2 and -3 reset the app to normal and return before any listener is told,
                // leaving installState unchanged.
                return;
        }
        // Progress and the reason extra go into the shared object before dispatch, so listeners
        // read them from the object they receive.
        installState.setFallbackPercent(progress);
        installState.setTotalFiles(status_sub);
        LogUtils.d("DownloadInstallResultReceiver", "packageName : " + packageName);
        LogUtils.d("DownloadInstallResultReceiver", "errorCode : " + errorCode);
        LogUtils.d("DownloadInstallResultReceiver", "status : " + status);
        LogUtils.d("DownloadInstallResultReceiver", "progress : " + progress);
        dispatchStatus(packageName, newStatus, installState);
    }
}
