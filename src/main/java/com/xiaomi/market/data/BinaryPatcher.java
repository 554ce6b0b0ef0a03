/*
 * Applies a binary diff to an old file to produce a new file, using a native patch library that is
 * loaded once when the class initializes. patch checks that the library loaded and that the old
 * and diff files exist, giving each failure its own negative code. It then lowers the thread
 * priority and hands version 3 diffs to runSfPatch, which picks a thread count and calls the
 * native patcher.
 */
package com.xiaomi.market.data;

import android.text.TextUtils;

import com.github.sisong.SfPatcher;
import com.xiaomi.market.util.DeviceUtils2;
import com.xiaomi.market.util.LogUtils;

import java.io.File;

public abstract class BinaryPatcher {
    /**
     * Set only when the native load succeeds; otherwise it stays false and patch returns -100
     * without touching any file.
     */
    public static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("patcherV3");
            libraryLoaded = true;
        } catch (Throwable e) {
            LogUtils.warning("Patcher", "patch library load failed.");
        }
    }

    private static int runSfPatch(String oldPath, String newPath, String diffPath) {
        // Low-end devices patch with a single thread, all others with six.
        int threads = DeviceUtils2.isLowEndDevice() ? 1 : 6;
        LogUtils.debug("Patcher", "execute sfpatcher with " + threads + " thread.");
        // SfPatcher takes old, diff, new in that order, while this method receives old, new, diff,
        // so the last two are swapped here.
        return SfPatcher.patch(oldPath, diffPath, newPath, false, threads, null);
    }

    /**
     * Returns -100 if the library is missing, -101 if the old file is missing, -102 if the diff is
     * missing, -1 for an unsupported version or a thrown exception, and otherwise whatever the
     * native patcher returns.
     */
    public static int patch(String oldPath, String newPath, String diffPath, int patchVersion) {
        if (!libraryLoaded) {
            LogUtils.errorMessage("Patcher", "patch failed as patcher library not available");
            return -100;
        }
        if (!TextUtils.isEmpty(oldPath) && new File(oldPath).exists()) {
            if (!TextUtils.isEmpty(diffPath) && new File(diffPath).exists()) {
                // Priority 10 is Android's background thread priority, so the long native run
                // yields to foreground work.
                android.os.Process.setThreadPriority(10);
                try {
                    // Only version 3 is handled; any other version is logged and returns -1.
                    if (patchVersion == 3) {
                        LogUtils.info("Patcher", "call sfpatch...");
                        return runSfPatch(oldPath, newPath, diffPath);
                    }
                    LogUtils.errorMessage("Patcher", "unsupported bspatchVersion: " + patchVersion);
                    return -1;
                } catch (Exception e) {
                    LogUtils.Errors.log("Patcher", "call native patchV" + patchVersion + " exception:" + e.getMessage());
                    return -1;
                }
            }
            LogUtils.errorMessage("Patcher", "patch failed as diffFile = " + diffPath + ", not exist");
            return -102;
        }
        LogUtils.errorMessage("Patcher", "patch failed as oldFile = " + oldPath + ", not exist");
        return -101;
    }
}
