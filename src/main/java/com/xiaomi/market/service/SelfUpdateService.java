/*
 * Keeps the running app updated with newer builds of its own package. On a schedule or on request,
 * it asks an update server whether a newer version code exists, downloads either a full APK or a
 * binary patch, checks the result's MD5 against the server's hash and hands it to the package
 * installer. Two persisted JobScheduler jobs and a started-service intent both lead to
 * doSelfUpdate on a background thread, where a class-wide flag lets one run proceed at a time. A
 * preference holds the last check time, and within the check interval a run only retries
 * installing an APK already cached in the files directory. Fields filled by loadLocalPackageInfo
 * must be set before checkUpdate, requestDownloadInfo and downloadApk read them.
 */
package com.xiaomi.market.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;

import app.AppConstants;
import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import app.compat2.JobSchedulerCompat;
import app.install.session.InstallParams;
import app.install.session.SessionInstallParams;
import app.install.session.UriInstallParams;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.BinaryPatcher;
import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.model.ApkDownloadInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PermissionHelper;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.StorageUtils;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadUtils;
import com.xiaomi.market.util.UriUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both started-service intents and scheduled jobs. The instance fields cache this
 * installation's package data for a single update pass.
 */
@TargetApi(21)
public class SelfUpdateService extends ForegroundJobService {
    private static final String TAG = "SelfUpdateService";
    private static final String JOB_SOURCE_EXTRA = "source";
    /**
     * Minimum latency in milliseconds for job 10000, and for any job id other than 10001 when
     * onStartJob reschedules it.
     */
    private static final long FIRST_CHECK_DELAY = 87000000L;
    /**
     * Minimum latency in milliseconds for job 10001 when scheduleJobs or onStartJob schedules it;
     * checkOnStart uses 30 minutes instead.
     */
    private static final long SECOND_CHECK_DELAY = 88200000L;
    /**
     * shouldCheckUpdate compares the time since the last recorded server check with this interval.
     */
    private static final long CHECK_INTERVAL = 24 * DateUtils.HOUR_IN_MILLIS;
    /**
     * Null until loadLocalPackageInfo succeeds. Once set, it is not reloaded for the rest of this
     * instance's life.
     */
    private PackageInfo packageInfo;
    private ApkDownloadInfo apkDownloadInfo;
    /**
     * Path of the installed APK, used as the old file for patching and hashed to get oldApkHash.
     */
    private String apkSourceDir;
    private String versionName;
    private int versionCode;
    /**
     * Stays -1 unless loaded; checkUpdate sends it only when positive.
     */
    private int mipicksVersion = -1;
    /**
     * Shared by every instance and thread; the check-and-set in doSelfUpdate happens under the
     * class lock.
     */
    private static volatile boolean sSelfUpdating = false;

    /**
     * Loads the package data on the first call only. If getPackageInfoOrNull gives null, reading
     * applicationInfo throws, the exception is swallowed and packageInfo stays null, so this
     * returns false. A failure after packageInfo is assigned still returns true.
     */
    private boolean loadLocalPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = PkgUtils.getPackageInfoOrNull(getPackageName());
                apkSourceDir = packageInfo.applicationInfo.sourceDir;
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                mipicksVersion = PkgUtils.getVersionCode("com.xiaomi.mipicks");
            } catch (Exception ignored) {
            }
        }
        return (packageInfo != null);
    }

    /**
     * A null intent stops the service at once. Otherwise the work runs off the main thread, and
     * START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                // No job parameters here, so doSelfUpdate reads force_check from the intent and
                // does not call jobFinished.
                doSelfUpdate(null, intent, startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Returning true tells the scheduler the work continues on another thread until jobFinished;
     * returning false when AppFlags.USE_LESS is set ends the job immediately.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        LogUtils.Companion.i(TAG, "onStartJob: " + params.getJobId());
        if (AppFlags.USE_LESS) {
            LogUtils.w(TAG, "self update disabled for debug");
            return false;
        }
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                int jobId = params.getJobId();
                // Each periodic job reschedules itself before the update runs, so the next
                // occurrence exists even if the update fails. Job 10001 gets SECOND_CHECK_DELAY
                // and any other id gets FIRST_CHECK_DELAY.
                scheduleJob(jobId, jobId == 10001 ? SECOND_CHECK_DELAY :
                        FIRST_CHECK_DELAY);
                doSelfUpdate(params, null, -1);
            }
        });
        return true;
    }

    /**
     * Returning false asks the scheduler not to retry a stopped job; the next run comes from the
     * rescheduling in onStartJob.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * The synchronized check-and-set keeps two triggers that arrive together from both passing;
     * the later one stops its own start id and returns.
     */
    private void doSelfUpdate(JobParameters jobParameters, Intent intent, int startId) {
        synchronized (SelfUpdateService.class) {
            if (sSelfUpdating) {
                stopSelf(startId);
                return;
            }
            sSelfUpdating = true;
        }
        boolean needStopJob = jobParameters != null;
        try {
            boolean forceCheck = false;
            // Job extras take priority over the intent. A nonzero force_check bypasses the
            // interval but not canUpdate: checked 2 hours ago with force_check=1,
            // shouldCheckUpdate is false yet the server is still queried if canUpdate holds.
            if (jobParameters != null
                    && jobParameters.getExtras() != null) {
                forceCheck = jobParameters.getExtras().getInt("force_check", 0) != 0;
            } else {
                if (intent != null && intent.getExtras() != null) {
                    forceCheck = intent.getExtras().getInt("force_check", 0) != 0;
                }
            }
            // Without the installed version there is nothing to compare a server or cached version
            // against.
            if (!loadLocalPackageInfo()) {
                return;
            }
            if (shouldCheckUpdate() || forceCheck) {
                if (canUpdate()) {
                    checkUpdateFromServer();
                }
            } else {
                LogUtils.i(TAG, "last check time is not expired, try install cached Apk!");
                // A target of -1 accepts any cached APK newer than the installed one.
                installCachedApk(-1);
            }
            if (needStopJob) {
                jobFinished(jobParameters, false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "doSelfUpdate", e);
        }
        // Placed after the try/catch so a run that ends in a caught exception still releases the
        // flag for later triggers.
        sSelfUpdating = false;
        stopSelf();
    }

    /**
     * Installs the cached market.apk only if its archive version is above the installed one and
     * either no target is given (negative) or the target matches exactly. Any other cached file,
     * including one whose archive can't be read, is deleted. For example, installed 500, cached
     * 510, target 520: this logs, deletes and returns false, so checkUpdate downloads instead. A
     * true result means installApk was called, not that it installed.
     */
    private boolean installCachedApk(int targetVersionCode) {
        File apkFile = getCachedApkFile();
        boolean needInstall = false;
        if (apkFile != null) {
            PackageInfo cachedPackageInfo = PkgUtils.getArchiveInfo(apkFile.getAbsolutePath());
            if (cachedPackageInfo != null && cachedPackageInfo.versionCode > packageInfo.versionCode) {
                if (targetVersionCode < 0 || targetVersionCode == cachedPackageInfo.versionCode) {
                    needInstall = true;
                } else {
                    LogUtils.w(TAG, "cached apk version is not valid: " + cachedPackageInfo.versionCode);
                }
            }
            if (needInstall) {
                LogUtils.Companion.d(TAG, "install cached apk: targetVersion = " + targetVersionCode);
                installApk(apkFile.getAbsolutePath());
            } else {
                deleteCachedApk();
            }
        } else {
            LogUtils.i(TAG, "no cached apk for version: " + targetVersionCode);
        }
        return needInstall;
    }

    private void checkUpdateFromServer() {
        LogUtils.Companion.i(TAG, "check update from server!");
        // Requests a cloud-config sync before the update query; the update check does not wait on
        // it.
        CloudConfigSyncService.requestSync(); // update cloudConfig
        checkUpdate();
    }

    private void checkUpdate() {
        // 记录检查时间，避免客户端频繁向服务器请求
        recordCheckTime();
        // Each server check cancels both pending jobs and schedules them again, restarting both
        // timers from now.
        scheduleJobs();
        Connection conn = ConnectionBuilder.createSilent(Constants.mimarketUpdateUrl)
                .setValidateCert(true).build();
        addCommonParams(conn);

        RequestParams params = conn.getParams();
        params.putParam("packageName", getPackageName());
        params.putInt("versionCode", versionCode);
        if (mipicksVersion > 0) {
            params.putInt("mipicksVersion ", mipicksVersion);
        }
        // Only under this device check is the installed version of that fixed package sent as
        // home_v, and only if it is found.
        if (DeviceInfo.isIndiaWithMiuiHome()) {
            LocalAppInfo miuiHome = LocalAppManager.getInstance().findLocalApp("com.miui.home", true);
            if (miuiHome != null) {
                params.putInt("home_v", miuiHome.versionCode);
            }
        }

        // A network error ends the pass; the check time was already recorded, so the next
        // non-forced check waits for the interval.
        Connection.NetworkError error = conn.requestJson();
        if (error != Connection.NetworkError.OK) {
            LogUtils.Companion.i(TAG, "check self update from server failed!");
            return;
        }

        JSONObject json = conn.getJson();
        if (json != null) {
            AppInfo info = parseAppInfo(json);
            // Only a strictly higher server version code counts as an update.
            if (info != null && info.versionCode > packageInfo.versionCode) {
                LogUtils.Companion.i(TAG, "self update available from server: " + info.versionCode);
                // A cached APK of exactly the server's version is installed instead of downloading
                // again.
                if (!installCachedApk(info.versionCode)) {
                    DeviceInfo.getCarrier();
                    apkDownloadInfo = requestDownloadInfo(info);
                    if (apkDownloadInfo != null) {
                        downloadApk(apkDownloadInfo);
                    }
                }
            } else {
                LogUtils.Companion.i(TAG, "no new version!");
            }
        }
    }

    /**
     * useDelta is true when the server gave no diff file. In that case the full APK URL is
     * downloaded and moved into place; otherwise the diff URL is downloaded and patched against
     * the installed APK. An empty URL skips the download entirely.
     */
    private void downloadApk(ApkDownloadInfo apkDownloadInfo) {
        boolean useDelta = StringUtils.isEmpty(apkDownloadInfo.diffFilePath);
        LogUtils.Companion.i(TAG, "try download apk, deltaUpdate = " + !useDelta);
        String downloadPathSuffix = useDelta ? apkDownloadInfo.getUrl() : apkDownloadInfo.getDiffUrl();
        String apkFilePath = null;
        if (!StringUtils.isEmpty(downloadPathSuffix)) {
            Connection connection = ConnectionBuilder.createSilent(downloadPathSuffix)
                    .build();
            // The download goes to market_tmp.apk. The final market.apk is the same file
            // getCachedApkFile looks for, so a verified result also serves as the cache for later
            // passes.
            File downloadToFile = new File(getFilesDir(), "market_tmp.apk");
            try {
                Connection.NetworkError result = connection.downloadToFile(downloadToFile);
                if (result == Connection.NetworkError.OK) {
                    // The keep-alive covers patching, moving and hashing, and the finally releases
                    // it on both success and exception paths.
                    KeepAliveService.acquireKeepAlive("MarketSelfUpdate", 5 * DateUtils.MINUTE_IN_MILLIS);
                    File destinationFile = new File(getFilesDir(), "market.apk");
                    if (!useDelta) {
                        // Arguments are the installed APK as old file, market.apk as output, the
                        // downloaded diff as patch and the server's bspatch version.
                        BinaryPatcher.patch(apkSourceDir, destinationFile.getAbsolutePath(),
                                downloadToFile.getAbsolutePath(), apkDownloadInfo.bspatchVersion);
                    } else {
                        StorageUtils.moveFile(downloadToFile.getAbsolutePath(),
                                destinationFile.getAbsolutePath());
                    }
                    String apkHash = DigestUtils.md5OfFile(destinationFile);
                    // Compares the file's MD5 with the server's apkHash, which covers both the
                    // patched and the moved file. On a mismatch, the output is deleted so an
                    // unverified file never remains as the cache.
                    if (StringUtils.isEqual(apkHash, apkDownloadInfo.hash)) {
                        apkFilePath = destinationFile.getAbsolutePath();
                    } else {
                        // delete the file
                        StorageUtils.deleteFileOrDir(destinationFile.getAbsolutePath());
                        LogUtils.Companion.eFormat(TAG, "verifyed failed when update market, fileHash: %s, " +
                                "serverHash: %s", apkHash, apkDownloadInfo.hash);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "downloadApk", e);
            } finally {
                KeepAliveService.releaseKeepAlive("MarketSelfUpdate");
            }
            if (apkFilePath == null) {
                LogUtils.Companion.d(TAG, "retry download: retryCount = " + 1);
            }
        }
        // Only a path set after a hash match reaches the installer.
        if (!StringUtils.isEmpty(apkFilePath)) {
            installApk(apkFilePath);
        }
    }

    private boolean isValidVersion(String filePath) {
        PackageInfo pi = getPackageManager().getPackageArchiveInfo(filePath, 0);

        boolean validVersion = true;
        BufferedReader reader = null;
        try {
            File debugFolder = StorageUtils.getSubDir("debug");
            if (debugFolder == null) {
                return true;
            }
            File invalidVersionFile = new File(debugFolder, "invalidVersion");
            if (!invalidVersionFile.exists()) {
                return true;
            }
            reader = new BufferedReader(new FileReader(invalidVersionFile.getAbsolutePath()));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    int invalidVersion = Integer.parseInt(line);
                    if (invalidVersion == pi.versionCode) {
                        validVersion = false;
                        break;
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            validVersion = true;
        } finally {
            IOUtils.closeQuietly(reader);
        }
        return validVersion;
    }

    /**
     * While this app is in the foreground or a companion, the install is skipped without deleting
     * the file, so a later pass can still install the cached APK.
     */
    private void installApk(String filePath) {
        if (ActiveAppManager.isTopOrCompanion(getPackageName())) {
            LogUtils.Companion.d(TAG, "pause self update because market is being used!");
            return;
        }

        // Blocked versions are deleted so the cache check does not offer them again.
        if (!isValidVersion(filePath)) {
            LogUtils.Companion.d(TAG, "try update to invalid version, do not update!");
            StorageUtils.deleteFileOrDir(filePath);
            return;
        }

        LogUtils.Companion.i(TAG, "start install");
        Uri uri = UriUtils.getFileUri(filePath);
        InstallParams params;
        // Uses a session-based install when InstallParams.canUseSession accepts the URI, otherwise
        // a URI-based one. Both are forced and report to the same observer.
        if (InstallParams.canUseSession(uri)) {
            params = new SessionInstallParams()
                    .setFiles(SessionInstallParams.createMainFile(uri))
                    .setSourcePath(getPackageName())
                    .setForce(true)
                    .setObserver(new InstallResultObserver(filePath));
        } else {
            params = new UriInstallParams()
                    .setUri(uri)
                    .setSourcePath(getPackageName())
                    .setForce(true)
                    .setObserver(new InstallResultObserver(filePath));
        }
        MarketPackageManager.getInstance().install(params);
    }

    /**
     * True when more than 24 hours have passed, or when the difference is zero or negative (a
     * clock set back or a stored time in the future). With no stored time the default 0 makes the
     * difference the current time, which exceeds the interval.
     */
    private static boolean shouldCheckUpdate() {
        long lastCheckTime = PrefUtils.getLongWithDefault("lastCheckSelfUpdateTime",
                0L, PrefUtils.PrefFile.SELF_UPDATE);
        long now = System.currentTimeMillis();
        long diff = now - lastCheckTime;
        return diff > CHECK_INTERVAL || diff <= 0L;
    }

    /**
     * 记录检查更新时间
     */
    private static void recordCheckTime() {
        // Commits at once so a check that quickly follows still sees this time.
        PrefUtils.putLongAndCommit("lastCheckSelfUpdateTime", System.currentTimeMillis(), PrefUtils.PrefFile.SELF_UPDATE);
    }

    private static void scheduleJobs() {
        cancelOldJobs();
        scheduleJob(10000, FIRST_CHECK_DELAY);
        scheduleJob(10001, SECOND_CHECK_DELAY);
    }

    /**
     * Both jobs need some network and persist across reboots; job 10001 also waits for device
     * idle. Any other id returns without scheduling. Scheduling an id that is already pending
     * replaces that job.
     */
    private static void scheduleJob(int id, long delay) {
        ComponentName componentName = new ComponentName(
                AppGlobals.getApplication(),
                SelfUpdateService.class);
        JobInfo.Builder builder = new JobInfo.Builder(id, componentName);
        switch (id) {
            case 10000:
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(delay)
                        .setPersisted(true);
                break;
            case 10001:
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresDeviceIdle(true)
                        .setMinimumLatency(delay)
                        .setPersisted(true);
                break;
            default:
                return;
        }
        LogUtils.Companion.iFormat(TAG, "[SelfUpdate] check job set in id %d -> %s", id,
                StringUtils.formatDefaultDateTime(System.currentTimeMillis() + delay));
        JobSchedulerCompat.scheduleJob(builder.build());
    }

    /**
     * Cancels only pending jobs with ids 10000 or 10001, leaving any other job of the app
     * untouched.
     */
    private static void cancelOldJobs() {
        List<JobInfo> jobs = JobSchedulerCompat.getPendingJobs();
        for (JobInfo job : jobs) {
            int id = job.getId();
            if (10000 == id) {
                JobSchedulerCompat.cancelJob(id);
            }
            if (10001 == id) {
                JobSchedulerCompat.cancelJob(id);
            }
        }
    }

    /**
     * Returns null when the file is absent, so callers use null to mean no cache.
     */
    private static File getCachedApkFile() {
        File apkFile = new File(AppGlobals.getApplication().getFilesDir(), "market.apk");
        if (apkFile.exists()) {
            return apkFile;
        }
        return null;
    }

    public static void deleteCachedApk() {
        File cachedApkFile = getCachedApkFile();
        if (cachedApkFile != null) {
            StorageUtils.deleteFileOrDir(cachedApkFile.getAbsolutePath());
        }
    }

    /**
     * Result 1 is logged as success and any other code other than -4 as failure; both delete the
     * cached APK. For -4 the file is kept so a later pass can retry it.
     */
    public static void handleInstallResult(int result) {
        if (result == 1) {
            LogUtils.Companion.i(TAG, "self update success!");
            deleteCachedApk();
        } else if (result == -4) {
            //空间不足的情况下，不删除缓存的apk
            LogUtils.Companion.w(TAG, "self update failed for insufficient storage");
        } else {
            LogUtils.Companion.e(TAG, "self update failed, error: " + result);
            deleteCachedApk();
        }
    }

    /**
     * Gates the start on the debug flag, the check interval, a CTS build on a non-low-RAM device,
     * permission agreement and canUpdate. The service is started without force_check, so it
     * applies the interval again itself.
     */
    public static void startSelfUpdateIfNeeded(String source) {
        final Context context = AppGlobals.getApplication();
        if (AppFlags.USE_LESS) {
            LogUtils.w(TAG, "self update disabled for debug");
            return;
        }
        if (!shouldCheckUpdate()
                || (!DeviceInfo.isLowRamDevice() && Build.IS_CTS_BUILD)
                || !PermissionHelper.isAgreed()
                || !canUpdate()) {
            return;
        }
        // Called on the main thread it starts at once; from any other thread the start is posted
        // to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            startSelfUpdate(context, source);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startSelfUpdate(context, source);
                }
            });
        }
    }

    /**
     * Does nothing for secondary users or tablets. Without agreement, pending update jobs are
     * cancelled; with it, both are scheduled, job 10001 with a 30-minute delay, replacing any
     * pending jobs with those ids.
     */
    public static void checkOnStart() {
        if (AppFlags.isSecondUser() || DeviceInfo.isTablet()) {
            return;
        }
        if (!PermissionHelper.isAgreed()) {
            cancelOldJobs();
        } else {
            scheduleJob(10000, FIRST_CHECK_DELAY);
            scheduleJob(10001, 30 * DateUtils.MINUTE_IN_MILLIS);
        }
    }

    /**
     * Power saving without charging, this app in the foreground or as a companion, or no connected
     * network each block an update.
     */
    private static boolean canUpdate() {
        if (AppFlags.isPowerSaveWithoutCharging()) {
            return false;
        }
        if (ActiveAppManager.isTopOrCompanion(AppGlobals.getPackageName())) {
            return false;
        }
        return ConnectivityCompat.isNetworkConnected();
    }

    /**
     * Passes the intent with the source extra to AppGlobals.resolveComponent.
     */
    private static void startSelfUpdate(Context context, String source) {
        Intent intent = new Intent(context, SelfUpdateService.class);
        intent.putExtra(JOB_SOURCE_EXTRA, source);
        AppGlobals.resolveComponent(intent);
    }

    /**
     * Takes the first listApp entry whose packageName equals this package. A missing listApp or a
     * required field makes getJSONArray or getString throw, which logs and returns null. If
     * miuiDependency holds a non-empty array under this package name, the update is refused with
     * null even when a newer entry was found.
     */
    private AppInfo parseAppInfo(JSONObject json) {
        try {
            JSONArray listApp = json.getJSONArray("listApp");
            int i;
            AppInfo updateAppInfo = null;
            if (listApp != null && listApp.length() > 0) {
                for (i = 0; i < listApp.length(); ++i) {
                    JSONObject appObject = listApp.getJSONObject(i);
                    String appId = appObject.getString("id");
                    String packageName = appObject.getString("packageName");
                    if (StringUtils.isEqual(packageName, getPackageName())) {
                        updateAppInfo = AppInfo.getTemp(appId);
                        updateAppInfo.versionCode = appObject.getInt("versionCode");
                        updateAppInfo.packageName = packageName;
                        updateAppInfo.meteredUpdateFlag = appObject.optInt(
                                "meteredUpdateFlag", updateAppInfo.meteredUpdateFlag);
                        updateAppInfo.forCarrier = DeviceInfo.getDeviceIdentifier();
                        break;
                    }
                }
            }

            if (updateAppInfo != null && json.optJSONObject("miuiDependency") != null) {
                JSONArray miuiArray = json.optJSONObject("miuiDependency").optJSONArray(updateAppInfo.packageName);
                if (miuiArray != null && miuiArray.length() > 0) {
                    LogUtils.Companion.d(TAG, "Do not update market, because it depends on other modules");
                    return null;
                }
            }
            return updateAppInfo;
        } catch (Exception e) {
            LogUtils.Companion.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Adds device, build, locale, network and region descriptors shared by the update and download
     * requests; international is added only when CHANNEL is nonzero.
     */
    private void addCommonParams(Connection conn) {
        RequestParams params = conn.getParams();
        params.putParam("sdk", String.valueOf(DeviceInfo.getSdkInt()));
        params.putInt("systemType", DeviceInfo.getLowRamFlag());
        params.putParam("os", DeviceInfo.getOsIncremental());
        params.putParam("la", DeviceInfo.getLanguage());
        params.putParam("co", DeviceInfo.getCountry());
        params.putInt("deviceType", DeviceInfo.getMemoryClass());
        params.putInt("marketVersion", DeviceInfo.getInternalVersionCode());
        params.putParam("miuiBigVersionName", DeviceInfo.getOsVersionName());
        params.putParam("miuiBigVersionCode", DeviceInfo.getOsVersionCode());
        params.putParam("model", DeviceInfo.getModel());
        params.putParam("lo", DeviceInfo.getAppRegion());
        params.putParam("instance_id", DeviceInfo.getClientInstanceId());
        params.putParam("network", ConnectivityCompat.getNetworkType().type);
        params.putParam("carrier", DeviceInfo.getCarrier());
        if (AppConstants.CHANNEL != 0) {
            params.putInt("international", AppConstants.CHANNEL);
        }
        params.putParam("cpuArchitecture", DeviceInfo.getCpuArch());
        params.putParam("device", DeviceInfo.getDevice());
        params.putParam("romSku", DeviceInfo.getBuildRegion());
    }

    /**
     * When the installed APK path is known, the request carries the current version, the target
     * version and the MD5 of the installed APK, which lets the server answer with a diff.
     */
    private ApkDownloadInfo requestDownloadInfo(AppInfo appInfo) {
        try {
            Connection downloadConnection = ConnectionBuilder.createSilentWithCharset(Constants.mimarketDownloadUrl, appInfo.appId)
                    .build();
            addCommonParams(downloadConnection);
            RequestParams params = downloadConnection.getParams();
            if (!StringUtils.isEmpty(apkSourceDir)) {
                params.putParam("versionCode", String.valueOf(versionCode));
                params.putParam("versionName", String.valueOf(versionName));
                if (appInfo.versionCode > 0) {
                    params.putInt("targetVersionCode", appInfo.versionCode);
                }
                params.putParam("oldApkHash", DigestUtils.md5OfFile(new File(apkSourceDir)));
            }

            Connection.NetworkError downloadError = downloadConnection.requestJson();
            if (downloadError == Connection.NetworkError.OK) {
                JSONObject downloadJson = downloadConnection.getJson();
                if (downloadJson != null) {
                    ApkDownloadInfo downloadInfo = new ApkDownloadInfo();
                    downloadInfo.urlBase = downloadJson.optString("host", "").trim();
                    // A missing required field stops filling the remaining required fields, but
                    // the object is still built and returned. The diff fields are optional and
                    // default to empty or zero.
                    try {
                        downloadInfo.apkPath = downloadJson.getString("apk").trim();
                        downloadInfo.hash = downloadJson.getString("apkHash").trim();
                        downloadInfo.fitness = downloadJson.getInt("fitness");
                        downloadInfo.signature = downloadJson.getString(
                                "releaseKeyHash").trim();
                    } catch (JSONException ex) {
                        LogUtils.e(TAG, ex.getMessage(), ex);
                    }
                    downloadInfo.diffFilePath = downloadJson.optString("diffFile");
                    downloadInfo.diffFileHash = downloadJson.optString("diffFileHash");
                    downloadInfo.diffSize = downloadJson.optInt("diffFileSize", 0);
                    downloadInfo.bspatchVersion = downloadJson.optInt("bspatchVersion", 0);
                    return downloadInfo;
                }
            }
        } catch (Exception e) {
            // ignore error;
        }
        return null;
    }

    /**
     * Receives the installer's callback and passes the return code to handleInstallResult.
     */
    private class InstallResultObserver extends IPackageInstallObserver.Stub {
        private String filePath;

        public InstallResultObserver(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) {
            handleInstallResult(returnCode);
        }

        @Override
        public void packageInstalledResult(String packageName, int returnCode, Bundle extras) {
        }
    }

    /**
     * When the foreground service reaches its time limit, this logs and stops the service.
     */
    @Override
    public void onTimeout(int startId, int foregroundServiceType) {
        super.onTimeout(startId, foregroundServiceType);
        LogUtils.e(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }
}
