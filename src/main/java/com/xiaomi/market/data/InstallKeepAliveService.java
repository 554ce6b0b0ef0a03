/*
 * Holds a foreground service up while packages install on Android O and later, tracking each
 * installing package in a static map from package name to display name. acquireKeepAlive adds an
 * entry and releaseKeepAlive removes one. When the map empties, stopIfIdle checks again on a
 * background thread and stops the service, but only once onStartCommand has marked it started.
 * onStartCommand moves the service to the foreground, stops at once if the map is already empty,
 * and otherwise arms a five-minute timer that re-runs stopIfIdle. onDestroy clears the started and
 * stop-requested flags so the next start cycle begins fresh.
 */
package com.xiaomi.market.data;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import app.AppGlobals;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ServiceUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallKeepAliveService extends Service {
    private static final String TAG = "InstallKeepAliveService";
    /**
     * 5 * 60 * 1000 = 300000 ms, counted from the most recent start command because each start
     * re-arms the timer.
     */
    private static final long MAX_INSTALL_PROGRESS_TIME = 5 * 60 * 1000;
    private static volatile Handler sTimingHandler;
    private static final Intent sServiceIntent = new Intent(AppGlobals.getApplication(), InstallKeepAliveService.class);
    /**
     * An empty package name is folded into the key "otherApp", so two installs without names share
     * one entry and the first release removes it for both.
     */
    private static final Map<String, String> sInstallingPackages = new ConcurrentHashMap<>();
    private static volatile boolean mServiceStarted = false;
    /**
     * Set just before stopService so that it is called at most once per service lifetime; only
     * onDestroy clears it.
     */
    private static volatile boolean mStopRequested = false;

    private static Runnable sStopRunnable = InstallKeepAliveService::stopIfIdle;

    public static void acquireKeepAlive(DownloadInstallInfo downloadInstallInfo, long time) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtils.i(TAG, "Android Version < O, do not need keep Alive");
            return;
        }

        LogUtils.i(TAG, "acquire keepAlive: %s", downloadInstallInfo.packageName);
        String packageName = FormatUtils.isEmpty(downloadInstallInfo.packageName) ? "otherApp" : downloadInstallInfo.packageName;
        String displayName = FormatUtils.isEmpty(downloadInstallInfo.displayName) ? "otherApp" : downloadInstallInfo.displayName;
        // put returns null only for a new key, so resolveComponent runs once per distinct package;
        // a repeat acquire only replaces the display name.
        if (sInstallingPackages.put(packageName, displayName) == null) {
            AppGlobals.resolveComponent(sServiceIntent);
        }
    }

    private static void initTimingHandler() {
        if (sTimingHandler == null) {
            HandlerThread handlerThread = new HandlerThread("InstallKeepAliveTimingThread");
            handlerThread.start();
            sTimingHandler = new Handler(handlerThread.getLooper());
        }
    }

    public static void releaseKeepAlive(DownloadInstallInfo downloadInstallInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LogUtils.i(TAG, "Android Version < O, do not need keep Alive");
            return;
        }

        LogUtils.i(TAG, "release keepAlive: %s in %s", downloadInstallInfo.packageName, sInstallingPackages.toString());
        sInstallingPackages.remove(FormatUtils.isEmpty(downloadInstallInfo.packageName) ? "otherApp" : downloadInstallInfo.packageName);
        if (sInstallingPackages.isEmpty()) {
            // Stop that service
            stopIfIdle();
        } else {
            // While other packages remain, the intent is resolved again instead of stopping the
            // service.
            AppGlobals.resolveComponent(sServiceIntent);
        }
    }

    private static void stopIfIdle() {
        ThreadUtils2.execute(() -> {
            if (sInstallingPackages.size() > 0) {
                LogUtils.i(TAG, "package processing, don't stop that service");
                return;
            }
            // A release that arrives before onStartCommand has run returns here; the stop then
            // happens through stopIfNoPackages when the service starts.
            if (!mServiceStarted) {
                LogUtils.i(TAG, "service not started, need to be stopped later");
                return;
            }
            stopService2();
        });
    }

    private void stopIfNoPackages() {
        if (sInstallingPackages.isEmpty()){
            stopService2();
        }
    }

    private static void stopService2() {
        if (!mStopRequested) {
            LogUtils.i(TAG, "call stopService");
            mStopRequested = true;
            AppGlobals.getApplication().stopService(sServiceIntent);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        mServiceStarted = false;
        mStopRequested = false;
        if (sTimingHandler != null) {
            // Drops the pending idle check so a leftover one does not fire during a later start
            // cycle.
            sTimingHandler.removeCallbacks(sStopRunnable);
        }
        ServiceUtils.stopForegroundService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        mServiceStarted = true;
        initTimingHandler();
        sInstallingPackages.values().iterator();
        ServiceUtils.startForegroundSafely(this);

        // Covers releases that emptied the map before the service had started.
        stopIfNoPackages();
        if (!mStopRequested) {
            // Removing first keeps a single pending check, so every start restarts the five-minute
            // window.
            sTimingHandler.removeCallbacks(sStopRunnable);
            sTimingHandler.postDelayed(sStopRunnable, MAX_INSTALL_PROGRESS_TIME);
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
