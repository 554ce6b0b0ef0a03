/*
 * Wraps the platform package manager for installing, deleting and querying apps. One instance is
 * shared for the current user; forUser gives, for any other user, a subclass that sends each call
 * to the per-user variants. install is the entry point: it checks install restrictions, then hands
 * session params to SessionInstaller and other params to a file install that reports failures to
 * the params' observer. Static helpers read this app's own install and update times and, while a
 * cloud-configured budget allows, delete listed system apps whose installed version matches a
 * problem version.
 */
package com.xiaomi.market.downloadinstall;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.market.data.KeepAliveService;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.ProblemApp;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.GsonUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ThreadUtils2;

import java.util.List;

import advertising.AdvertisingIdProxy;
import app.AppGlobals;
import app.compat2.ApplicationCompat;
import app.compat2.PackageManagerCompat;
import app.install.session.InstallParams;
import app.install.session.InstallRestrictionVerifier;
import app.install.session.SessionInstallParams;
import app.install.session.SessionInstaller;
import app.install.session.UriInstallParams;
import app.track.TrackParams;

public class MarketPackageManager {
    /**
     * Built at class load, so the constructor reads AppGlobals.getPackageManager() the first time
     * this class is used.
     */
    private static MarketPackageManager defaultInstance = new MarketPackageManager();
    private PackageManager packageManager;

    public MarketPackageManager() {
        packageManager = AppGlobals.getPackageManager();
    }

    public static MarketPackageManager getInstance() {
        return defaultInstance;
    }

    /**
     * Negative ids and the caller's own user id share the default instance; any other id builds a
     * new UserPackageManager on each call.
     */
    public static MarketPackageManager forUser(int userId) {
        if (userId < 0 || userId == ApplicationCompat.getUserId()) {
            return defaultInstance;
        }

        return new UserPackageManager(userId);
    }

    /**
     * Returns 0 when the lookup throws, so if both time lookups fail, isNeverUpdated compares 0
     * with 0 and returns true.
     */
    public static long getFirstInstallTime() {
        try {
            PackageInfo packageInfo = AppGlobals.getApplication().getPackageManager().getPackageInfo(
                    AppGlobals.getApplication().getPackageName(), 16384);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getLastUpdateTime() {
        try {
            PackageInfo packageInfo = AppGlobals.getApplication().getPackageManager().getPackageInfo(
                    AppGlobals.getApplication().getPackageName(), 16384);
            return packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isNeverUpdated() {
        return getFirstInstallTime() == getLastUpdateTime();
    }

    private void installAndNotify(InstallParams params) {
        // Expects UriInstallParams; install sends every params that is not SessionInstallParams
        // here, so any other type throws ClassCastException.
        UriInstallParams fileParams = (UriInstallParams) params;
        boolean success = false;
        // With no URI, nothing is installed and success stays false, so the observer still gets
        // failure code 17 below.
        if (fileParams.getUri() != null) {
            String newPath = fileParams.getUri().getPath();
            // 安装前让文件对所有人可读
            if (FileUtils.isInAppDataDir(newPath)) {
                FileUtils.chmod(newPath, // 0x124 = 0444 (read for all)
                        292);
            }
            try {
                // The keep-alive is keyed by the source path and released in finally, so it ends
                // even if installFromFile throws.
                KeepAliveService.acquireKeepAlive(params.getSourcePath(), 300000L); // 5 minutes
                success = installFromFile(params);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("MarketPackageManager", e.getMessage(), e);
            } finally {
                KeepAliveService.releaseKeepAlive(params.getSourcePath());
            }

        }

        // Only failures are reported here, with code 17; on success this method sends nothing,
        // since the same observer was handed to installFromFile. A throw from the observer is
        // logged, not propagated.
        if (params.getObserver() != null && !success)
            try {
                params.getObserver().packageInstalled(params.getSourcePath(),
                        17);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("MarketPackageManager", e.getMessage(), e);
            }
    }

    /**
     * 卸载后打点，延迟5s执行
     */
    private static void trackUninstallUpdate(String packageName, int versionCode) {
        // Reads the package's version code 5 seconds after being called and reports it beside the
        // deleted version, along with the cached advertising id and device details.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrackParams params = TrackParams.newInstance();
                params.put("old_version_code", versionCode);
                params.put("version_code", PkgUtils.getVersionCode(packageName));
                params.put("gaid", AdvertisingIdProxy.getCachedAdId());
                params.put("device", DeviceInfo.getDevice());
                params.put("app_name", "" + DeviceInfo.isLowRamDevice());
                TrackUtils.trackDev("dev_uninstall_update", params);
            }
        }, 5000);
    }

    /**
     * Each call that passes both checks spends one try from the cloud budget; with a limit of 3
     * and a stored count of 3, it returns at once.
     */
    public static synchronized void uninstallProblemApps() {
        final int uninstallTimes = PrefUtils.getInt("pref_uninstalled_problem_version_times");
        final int maxUninstallTimes = FirebaseConfig.getMaxUninstallTimes();
        if (uninstallTimes >= maxUninstallTimes) {
            LogUtils.debug("SystemUpdate-uninstall", "limited by uninstallTimes:  " + uninstallTimes +
                    ",  maxTimes:  " + maxUninstallTimes);
            return;
        }
        final String problemAppStr = FirebaseConfig.getProblemApps();
        if (TextUtils.isEmpty(problemAppStr)) {
            LogUtils.debug("SystemUpdate-uninstall", "limited by problemAppStr is empty.");
            return;
        }
        // The count is raised before the delayed work runs, so a try is used up even if the list
        // then parses empty or the loop throws.
        PrefUtils.putInt("pref_uninstalled_problem_version_times", uninstallTimes + 1);
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Takes the same class lock as the enclosing method, so a delayed pass and the
                // budget check never run at the same time.
                synchronized (MarketPackageManager.class) {
                    try {
                        LogUtils.info("SystemUpdate-uninstall", "cloud problem apps: " + problemAppStr);
                        List<ProblemApp> problemApps = GsonUtils.fromJsonList(problemAppStr, ProblemApp.class);
                        if (problemApps == null || problemApps.isEmpty()) {
                            return;
                        }
                        for (ProblemApp problemApp : problemApps) {
                            PackageInfo app = PkgUtils.getPackageInfoOrNull(problemApp.packageName);
                            if (app == null) {
                                continue;
                            }
                            // Only apps flagged as system apps are candidates; a listed package
                            // without that flag is skipped.
                            if ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                LogUtils.info("SystemUpdate-uninstall", " skip , not systemApp, pkg: " + problemApp.packageName);
                                continue;
                            }
                            int versionCode = app.versionCode;
                            LogUtils.info("SystemUpdate-uninstall", "current installed pkgName: " + problemApp.packageName +
                                    ", version: " + versionCode);
                            // Removal needs an exact version match, so any other installed version
                            // is kept; the delete result is not checked.
                            if (versionCode == problemApp.versionCode) {
                                PackageManagerCompat.deletePackage(problemApp.packageName, null, 0);
                                trackUninstallUpdate(problemApp.packageName, versionCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);
    }

    /**
     * The base version asks AppInfo, while UserPackageManager compares versions for its own user.
     */
    public boolean canInstallOrUpdate(AppInfo appInfo) {
        return appInfo.canInstallOrUpdate();
    }

    public void deletePackage(String packageName, IPackageDeleteObserver.Stub observer, int flags) {
        PackageManagerCompat.deletePackage(packageName, observer, flags);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        return PkgUtils.getPackageInfoSafe(packageName, flags);
    }

    public PackageInstaller getPackageInstaller() {
        return getPackageInstallerFor(AppGlobals.getPackageName());
    }

    /**
     * The base version ignores packageName and returns this process's installer; only
     * UserPackageManager uses the name.
     */
    public PackageInstaller getPackageInstallerFor(String packageName) {
        return packageManager.getPackageInstaller();
    }

    public PackageInstaller.SessionInfo getSessionInfo(int sessionId) {
        PackageInstaller installer = getPackageInstaller();
        return installer.getSessionInfo(sessionId);
    }

    public String getPackagePath(String packageName) {
        return PkgUtils.getSignatures(packageName);
    }

    protected boolean installFromFile(InstallParams params) {
        return PackageManagerCompat.installPackage(((UriInstallParams)params).getUri(), params.getObserver(), params.getPackageName());
    }

    protected boolean installFromSession(InstallParams params) {
        return SessionInstaller.installSession(params, getPackageInstaller());
    }

    /**
     * A status of 1 becomes -1; every other status is returned as is.
     */
    public int getInstallResult(String packageName) {
        int status = PackageManagerCompat.installExistingPackage(packageName);
        if (status != 1) {
            return status;
        }
        return -1;
    }

    /**
     * The implicit super() still reads packageManager from AppGlobals, but every overridden call
     * passes userId.
     */
    private static class UserPackageManager extends MarketPackageManager {
        private int userId;

        public UserPackageManager(int userId) {
            this.userId = userId;
        }

        @Override
        public boolean canInstallOrUpdate(AppInfo appInfo) {
            // True when the app is absent for this user or installed at a lower version: installed
            // 10 and offered 12 gives true, while equal versions give false.
            PackageInfo pi = getPackageInfo(appInfo.packageName, 0);
            return pi == null || pi.versionCode < appInfo.versionCode;
        }

        @Override
        public void deletePackage(String packageName, IPackageDeleteObserver.Stub observer, int flags) {
            PackageManagerCompat.deletePackageAsUser(packageName, observer, userId, flags);
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, int flags) {
            return PkgUtils.getPackageInfoAsUser(packageName, flags, userId);
        }

        @Override
        public PackageInstaller getPackageInstallerFor(String packageName) {
            return PackageManagerCompat.getPackageInstaller(packageName, userId);
        }

        @Override
        public String getPackagePath(String packageName) {
            return PkgUtils.getSignaturesAsUser(packageName, userId);
        }

        @Override
        public boolean installFromFile(InstallParams params) {
            // Unlike the base class, passes the URI's path string and the params' flags to the
            // per-user install.
            return PackageManagerCompat.installPackageAsUser(((UriInstallParams)params).getUri().getPath(), params.getObserver(), params.getPackageName(),
                    params.getFlags());
        }

        @Override
        public boolean installFromSession(InstallParams params) {
            return SessionInstaller.installSession(params, getPackageInstallerFor(params.getPackageName()));
        }

        @Override
        public int getInstallResult(String packageName) {
            int status = PackageManagerCompat.installExistingPackageAsUser(packageName, userId);
            if (status != 1) {
                return status;
            }
            return -1;
        }
    }

    public final void install(InstallParams params) {
        // A rejected install reports 48 to the observer, a code isRetriable treats as not
        // retriable, and goes no further.
        if (!InstallRestrictionVerifier.INSTANCE.verifyInstallParams(params)) {
            try {
                params.getObserver().packageInstalled(params.getSourcePath(),
                        48);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("MarketPackageManager", e.getMessage(), e);
            }

            return;
        }

        // The session result is not checked here, and the code 17 failure report in
        // installAndNotify applies to file installs only.
        if (params instanceof SessionInstallParams) {
            installFromSession(params);
        } else {
            installAndNotify(params);
        }
    }
}
