/*
 * Locates external storage and builds a debug log path under it. getExternalDir caches a directory
 * while storage is mounted. With legacy write permission, which applies only below Android Q, it
 * uses the shared external storage root; otherwise it uses the app's own external files directory.
 * The debug log path provider builds on that directory.
 */
package com.xiaomi.mipicks.platform.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.xiaomi.mipicks.platform.BaseApp;

import provider.StringProvider;

import java.io.File;

public abstract class StorageUtils {

    private static final Object dirLock = new Object();

    private static final Object logLock = new Object();

    private static File externalDir;

    public static StringProvider debugLogPath = new StringProvider() {
        @Override
        protected String provide() {
            // If storage is not mounted, getExternalDir returns new File(""), whose absolute path
            // is the working directory, so the log path is built from that.
            return getExternalDir().getAbsolutePath()
                    + "/MIUI/debug_log/"
                    + BaseApp.getAppPackageName();
        }
    };

    public static boolean hasLegacyStoragePermission() {

        // 29 = Build.VERSION_CODES.Q
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (BaseApp.application.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        return false;
    }

    public static boolean isExistingFile(File file) {
        return file != null
                && file.exists();
    }

    /**
     * Any failure while resolving the canonical path falls back to the absolute path.
     */
    public static String getCanonicalPathOrAbsolute(File file) {
        try {
            return file.getCanonicalPath();
        } catch (Exception e) {
            // ignore
        }

        return file.getAbsolutePath();
    }

    public static synchronized File getExternalDir() {
        // The cached directory is reused only while it still exists, and a deleted one triggers a
        // fresh lookup.
        if (null != externalDir
                && externalDir.exists()) {
            return externalDir;
        }

        if (!isExternalStorageMounted()) {
            // This empty File is not cached, so the next call checks the mounted state again.
            return new File("");
        }

        // When application is null, the shared root is used even without the permission.
        if (!hasLegacyStoragePermission()
                && null != BaseApp.application) {
            externalDir = BaseApp.application.getExternalFilesDir(null);
        } else {
            externalDir = Environment.getExternalStorageDirectory();
        }

        return externalDir;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
