/*
 * Application class that sets up the market app at process start and, after the home or back key,
 * schedules the process to end itself when idle. onCreate calls initialize, which runs a few setup
 * steps in every process and returns early when ProcessUtils2.isInProcess("main") is false. In the
 * main process it clears the cache directory when the stored version value differs, initializes
 * the open store platform, and posts a long batch of registrations and schedulers through
 * ThreadUtils2.postIdle. onHomePressed and onBackPressed post killSelfTask twice on the main
 * handler, and cancelKillSelf removes both posts. The process is killed only when no activity is
 * visible and no download is in progress.
 */
package com.xiaomi.market;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.AppGlobals;
import app.autoupdate.AutoUpdateScheduler2;
import app.battery.BatteryMonitor;
import app.download.SelfEngineUtils;
import app.image.ImageLoader;
import app.track.PubSubTracker;

import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.market.data.AutoUpdateManager;
import com.xiaomi.market.data.ConnectivityChangedReceiver;
import com.xiaomi.market.data.DiscoverUpdateManager;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.HostManager;
import com.xiaomi.market.data.MyPackageMonitor;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.receiver.SystemInfoMonitor;
import com.xiaomi.market.service.AutoUpdateScheduler;
import com.xiaomi.market.service.ManualUpdateScheduler;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CrashUninstallHandler;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FirebaseManager;
import com.xiaomi.market.util.MeteredUpdateConfirmUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.ProcessUtils2;
import com.xiaomi.market.util.ReflectUtils;
import com.xiaomi.market.util.ScreenReceiver;
import com.xiaomi.market.util.ServerTimeUtils;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.mipicks.openstore.platform.OpenStorePlatform;
import com.xiaomi.mipicks.openstore.platform.TimedFlag;
import com.xiaomi.mipicks.platform.BaseApp;

import stats.DataUsageRecorder;

import java.io.File;
import java.util.List;

import market.home.HomeUpdatePromo;

public class MarketApp extends BaseApp implements Configuration.Provider {
    /**
     * Shared runnable posted by onHomePressed and onBackPressed. Because the same instance is
     * posted each time, one removeCallbacks in cancelKillSelf cancels every pending run. It does
     * nothing while an activity is visible or when AppUtils.isStaging is set.
     */
    private static Runnable killSelfTask = new Runnable() {
        @Override
        public void run() {
            if (ActivityTracker.getVisibleActivity() == null && !AppUtils.isStaging) {
                SystemUpdateLog.debug("App", "execute kill self . ");
                killSelfIfIdle();
            }
        }
    };

    /**
     * Compares the value saved under "version" with the constant below. On a mismatch it deletes
     * the entries of the cache directory, clears the host backup cache, and then saves the
     * constant, so the cleanup runs once per change.
     */
    private static void handleVersionChange(Context context) {
        int versionCode = PrefUtils.getInt("version");
        int newVersionCode = 2000874;
        if (versionCode != newVersionCode) {
            SystemUpdateLog.infof("App", "version code changed from %d to %d", versionCode, newVersionCode);
            File dir = context.getCacheDir();
            if (dir != null && dir.exists() && dir.isDirectory() && dir.listFiles() != null) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // Only direct children are deleted; File.delete fails on a non-empty
                    // subdirectory, and each result is ignored.
                    for (File file : files) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }
            }
            // The new value is stored only after the cleanup, so if the process dies before that
            // point the cleanup runs again on the next start.
            HostManager.getInstance().clearBackupCache();
            // update version code to new code
            PrefUtils.putInt("version", newVersionCode);
        }
    }

    public static Handler getHandler() {
        return AppGlobals.getMainHandler();
    }

    /**
     * Publishes this instance to sApplication and AppGlobals before onCreate, so code that runs
     * during onCreate can reach the application through either of them.
     */
    public MarketApp() {
        sApplication = this;
        AppGlobals.setApplication(this);
        AppGlobals.getTracker().markApplicationCreated();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Steps before the process check run in every process; everything after it runs only in the
     * main process.
     */
    private void initialize(Context context) {
        CrashUninstallHandler.install();

        // Reflectively calls AsyncTask.setDefaultExecutor with THREAD_POOL_EXECUTOR. When the call
        // succeeds, plain AsyncTask.execute() calls, such as the one in NetAppInfoLoader, use the
        // thread pool instead of the serial default.
        ReflectUtils.invokeMethod(
                AsyncTask.class, null, "setDefaultExecutor", "(Ljava/util/concurrent/Executor;)V",
                AsyncTask.THREAD_POOL_EXECUTOR);
        AppUtils.initDebugFlags();

        DeviceInfo.registerSystemInfoListener();

        if (!ProcessUtils2.isInProcess("main")) {
            return;
        }

        // This trace section is closed at the end of this method, before the idle task runs; the
        // task opens its own section.
        Trace.beginSection("init_main_process");
        sPendingIntercept = true;
        launchTime = SystemClock.elapsedRealtime();

        // The first TimedFlag argument is true only when the configured threshold is zero or more.
        // With the default of -1 it is false.
        Long threshold = FirebaseConfig.getPrimitiveValue("keyIPCStartThirdAppTimes", -1L);
        OpenStorePlatform.INSTANCE.init(sApplication,
                new TimedFlag(threshold >= 0L, threshold));

        handleVersionChange(context);
        // guarantee AutoUpdateManager is initialized when the application first created
        AutoUpdateManager.getInstance();
        PrivacyUtils.observePrivacy();

        ActivityTracker.register(this);

        // The rest of the setup is handed to ThreadUtils2.postIdle instead of running inside
        // onCreate. The captured context is the one passed to initialize, which onCreate takes
        // from getApplicationContext().
        ThreadUtils2.postIdle(new Runnable() {
            @Override
            public void run() {
                Trace.beginSection("delay_init_application");
                DeviceInfo.preloadDeviceInfo();
                DownloadInstallResult.init();
                DownloadInstallManager.getInstance().ensureReloadTasks();
                // register package monitor
                MyPackageMonitor.registerPackageMonitor();
                ScreenReceiver.getInstance().register();
                // 网络状态监听
                ConnectivityChangedReceiver.register();
                SystemInfoMonitor.triggerRegionCheck();
                // 注册电池状态监听
                BatteryMonitor.register();
                // 启动后执行一次自动更新调度
                AutoUpdateScheduler.scheduleOnAppStart();
                // 启动后执行一次手动更新调度
                ManualUpdateScheduler.scheduleOnAppStart();
                // 触发ImageLoader的初始化
                ImageLoader.getInstance();
                MeteredUpdateConfirmUtils.refreshMeteredState();
                PrivacyUtils.checkPrivacyAgreement();

                SelfEngineUtils.init(context);
                FirebaseManager.init(context);
                FirebaseConfig.tryUpdateConfig(false);
                PubSubTracker.init(context);

                // 校准服务器时间（如果未校准过）
                if (PrefUtils.getLongWithDefault("key_server_local_diff_time", -1L) == -1L) {
                    ServerTimeUtils.fetchServerTime();
                }

                // The migration runs before scheduleAll, so the scheduler sees any migrated
                // setting.
                SettingsUtils.migrateOldAutoUpdateSetting();
                AutoUpdateScheduler2.getInstance().scheduleAll();

                // 启动自更新相关
                SelfUpdateService.checkOnStart();
                DiscoverUpdateManager.checkMiPicksUpdateEnabled();

                // 上报更新原因
                UpdateTrackReasons.Companion.reportLocalAppsVersion();

                HomeUpdatePromo.checkHomeUpdate();
                Trace.endSection();
            }
        });
        Trace.endSection();

        // Reached only in the main process; the other processes return before this mark.
        AppGlobals.getTracker().markActivityCreated();
    }

    public static boolean isDiscoverPackage(String packageName) {
        return TextUtils.equals(packageName, "com.xiaomi.discover");
    }

    /**
     * Re-checks that no activity is visible and asks SuperDownload for the tasks that are still
     * downloading. It kills the process only when both lists are empty, for example 0 tasks and no
     * visible activity. Any exception, such as one from the download query, is caught and leaves
     * the process running.
     */
    private static void killSelfIfIdle() {
        try {
            List allDownloadTasks = SuperDownload.INSTANCE.getDownloadingTasks();
            int downloadTaskCount = allDownloadTasks.size();
            boolean hasDownloadTasks = downloadTaskCount > 0;
            SystemUpdateLog.debug("App", "has download tasks：   " + downloadTaskCount);
            if (ActivityTracker.getVisibleActivity() == null && !hasDownloadTasks) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps DeviceInfo's locale in step with the new configuration.
        DeviceInfo.updateLocale(newConfig);
    }

    /**
     * Posts the idle check after 30 s and again after 170 s. If an activity is visible or a
     * download is running at the first check, the second check gives another chance. Unlike
     * onHomePressed, there is no main-process check and DataUsageRecorder is not touched.
     */
    public static void onBackPressed() {
        SystemUpdateLog.debug("App", "back pressed, will kill self");
        MarketApp.getHandler().postDelayed(killSelfTask, 30000L);
        MarketApp.getHandler().postDelayed(killSelfTask, 170000L);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * This method and the two below pass the task unchanged to the matching ThreadUtils2 method.
     */
    public static void postTask(Runnable task) {
        ThreadUtils2.post(task);
    }

    public static void postDelayedTask(Runnable task, long delay) {
        ThreadUtils2.postDelayed(task, delay);
    }

    public static void postLowPriority(Runnable task) {
        ThreadUtils2.postLowPriority(task);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .build();
    }

    @Override
    public void onCreate() {
        // The uptimeMillis timestamps bracket super.onCreate and initialize for the startup
        // timeline log.
        SystemUpdateLog.debug("Timeline", "onCreateAppStart: " + SystemClock.uptimeMillis());
        super.onCreate();
        Trace.beginSection("MarketApp.init");
        initialize(getApplicationContext());
        Trace.endSection();
        SystemUpdateLog.debug("Timeline", "onCreateAppEnd: " + SystemClock.uptimeMillis());
    }

    /**
     * Outside the main process it only logs a warning. In the main process it marks data usage as
     * background and posts the same two idle checks as onBackPressed.
     */
    public void onHomePressed() {
        if (!ProcessUtils2.isMainProcess()) {
            SystemUpdateLog.warning("App", "It`s not main process, currentProcess = " + ProcessUtils2.getProcessName());
            return;
        }
        DataUsageRecorder.setForeground(false);

        SystemUpdateLog.debug("App", "home pressed, will kill self. ");
        MarketApp.getHandler().postDelayed(killSelfTask, 30000L);
        MarketApp.getHandler().postDelayed(killSelfTask, 170000L);
    }

    /**
     * Removes every pending killSelfTask post, both delays, and marks data usage as foreground
     * again, undoing what onHomePressed set.
     */
    public void cancelKillSelf() {
        MarketApp.getHandler().removeCallbacks(killSelfTask);
        DataUsageRecorder.setForeground(true);
    }

}
