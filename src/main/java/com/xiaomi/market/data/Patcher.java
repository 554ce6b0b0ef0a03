/*
 * Applies a binary patch to an old file to produce a new file, using one of several patch engines
 * picked by an integer type. A static initializer loads two native libraries once, and records
 * success in libraryLoaded, which patch checks first. patch then checks that the old file and the
 * patch file exist and moves the calling thread to background priority, which lasts after the call
 * returns. Finally it routes to applyPatch, applyPatchV1, SfPatcher or PatcherOld and returns that
 * engine's result as is.
 */
package com.xiaomi.market.data;

import android.os.Process;
import android.text.TextUtils;

import com.github.sisong.SfPatcher;
import com.xiaomi.market.util.DeviceUtils2;
import com.xiaomi.market.util.Logger;

import java.io.File;

public abstract class Patcher {

    /**
     * True only when both loads below succeed; if patcherV1 loads and patcherV3 throws, it stays
     * false.
     */
    public static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("patcherV1");
            System.loadLibrary("patcherV3");
            libraryLoaded = true;
        } catch (Throwable e) {
            // Throwable is caught because a missing library raises UnsatisfiedLinkError, an Error;
            // the class still loads and patch later returns -100.
            Logger.warn("Patcher", "patch library load filed.");
        }
    }

    private static int patchWithSfPatcher(String oldFilePath, String newFilePath, String patchFilePath) {
        // One thread on low-end devices, six otherwise.
        int threadNum = DeviceUtils2.isLowEndDevice() ? 1 : 6;
        Logger.info("Patcher", "execute sfpatcher with " + threadNum +
                " thread.");
        // The arguments go in as old, patch, new, an order different from this class's own
        // methods.
        return SfPatcher.patch(oldFilePath, patchFilePath, newFilePath, false, threadNum, null);
    }

    /**
     * Applies the patch with the patcher selected by patcherType
     * (-1 old native, 0 native, 1 native V1, 3 sfpatcher).
     * Returns -100 if the libraries are missing, -101 / -102 if the old or patch file
     * does not exist, and -1 for an unknown type or an exception.
     */
    public static int patch(String oldFilePath, String newFilePath, String patchFilePath, int patcherType) {
        if (!libraryLoaded) {
            Logger.error("Patcher", "patch failed as patcher library not available");
            return -100;
        }

        // The new file path is not checked, and an empty or null path counts as missing.
        if (TextUtils.isEmpty(oldFilePath) || !new File(oldFilePath).exists()) {
            Logger.error("Patcher", "patch failed as oldFile = " + oldFilePath + ", not exist");
            return -101;
        }

        if (TextUtils.isEmpty(patchFilePath) || !new File(patchFilePath).exists()) {
            Logger.error("Patcher", "patch failed as diffFile = " + patchFilePath + ", not exist");
            return -102;
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            switch (patcherType) {
                case 0:
                    Logger.debug("Patcher", "call native patch...");
                    return applyPatch(oldFilePath, newFilePath, patchFilePath);
                case 1:
                    Logger.debug("Patcher", "call native patchV1...");
                    return applyPatchV1(oldFilePath, newFilePath, patchFilePath);
                case 3:
                    Logger.debug("Patcher", "call sfpatch...");
                    return patchWithSfPatcher(oldFilePath, newFilePath, patchFilePath);
                // Type -1 still needs libraryLoaded, and PatcherOld returns -1 if its own library
                // failed, so that -1 looks the same as an unknown type.
                case -1:
                    Logger.debug("Patcher", "call  old native patch...");
                    return PatcherOld.patch(oldFilePath, newFilePath, patchFilePath);
                default:
                    return -1;
            }
        } catch (Exception e) {
            Logger.Errors.log("Patcher", "call native patchV" + patcherType + " exception:" + e.getMessage());
        }

        // Reached only after a caught exception.
        return -1;
    }

    public static native int applyPatch(String oldFilePath, String newFilePath, String patchFilePath);

    public static native int applyPatchV1(String oldFilePath, String newFilePath, String patchFilePath);
}
