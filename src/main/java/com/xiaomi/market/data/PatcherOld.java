/*
 * Wraps one native patch routine from its own library, returning -1 without calling native code
 * when that library failed to load.
 */
package com.xiaomi.market.data;

public abstract class PatcherOld {
    private static boolean libraryLoaded;

    static {
        try {
            System.loadLibrary("patcher_jni");
            libraryLoaded = true;
        } catch (Throwable e) {
        }
    }

    public static int patch(String oldFile, String newFile, String diffFile) {
        if (!libraryLoaded) {
            return -1;
        }

        return applyPatch(oldFile, newFile, diffFile);
    }

    public static native int applyPatch(String oldFilePath, String newFilePath, String diffFilePath);
}
