/*
 * Installed as the process-wide default uncaught-exception handler, it counts crashes per app
 * version code in preferences. Once a version reaches the limit, it appends that version code to a
 * file and asks for its own package to be deleted. Finalizer timeouts are ignored entirely. Every
 * other exception is logged and then handed to the handler that was the default before install()
 * ran.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeoutException;

public class CrashUninstallHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Crash limit per version: 300 on staging builds, 3 otherwise.
     */
    private static final int maxCrashCount = (AppFlags.isStaging ? 300 : 3);
    /**
     * Initialized when install() constructs the instance, before
     * setDefaultUncaughtExceptionHandler runs, so it holds the previous default handler that
     * crashes are forwarded to.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashUninstallHandler() {
    }

    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashUninstallHandler());
    }

    private boolean isFinalizeTimeout(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        if (throwable instanceof TimeoutException) {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains("finalize")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (isFinalizeTimeout(throwable)) {
            return;
        }

        FileOutputStream fos = null;
        Context context = AppGlobals.getApplication();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        // If the package lookup fails, crashes are counted under version 0 and pi stays null,
        // which rules out the uninstall step.
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            // fall back to version 0
        }

        // The key is per version code, so each version counts separately. With a limit of 3, a
        // stored 2 gives crashCount 3 and takes the uninstall branch, while a stored 1 gives 2,
        // which is saved.
        String key = "exceptionTimes_" + Integer.toString(versionCode);
        int crashCount = PrefUtils.getInt(key) + 1;
        if (crashCount >= maxCrashCount) {
            try {
                // Acts only when the APK path starts with /data/; otherwise nothing happens here
                // and the count is not saved either.
                if (pi != null && pi.applicationInfo.sourceDir.startsWith("/data/")) {
                    LogUtils.errorMessage("UncaughtExceptionHandler", "uninstalling self beacuse of crash: " + maxCrashCount + " times for version " + versionCode);
                    String invalidVersion = versionCode + "\n";
                    File dataRoot = StorageUtils.getSubDir("debug");
                    File statusPath = new File(dataRoot, "invalidVersion");
                    fos = new FileOutputStream(statusPath.getAbsolutePath(), true);
                    fos.write(invalidVersion.getBytes());
                    fos.flush();
                    PackageManagerCompat.deletePackage(context.getPackageName(), null, 0);
                }
            } catch (Exception e) {
                LogUtils.errorWithThrowable("UncaughtExceptionHandler", e.getMessage(), e);
            } finally {
                IOUtils.closeQuietly(fos);
            }
        } else {
            PrefUtils.putInt(key, crashCount);
        }

        LogUtils.errorWithThrowable("UncaughtExceptionHandler", "uncaughtException", throwable);
        defaultHandler.uncaughtException(thread, throwable);
    }

}
