package com.xiaomi.market.util;

import android.system.Os;

import java.io.File;

/**
 * The name part of the code uses for StorageUtils (space checks, app directories, file copy,
 * read and delete), with the two file helpers StorageUtils lacks.
 */
public abstract class FileUtils extends StorageUtils {

    /** Sets the file's permission bits (e.g. 0755 = 493); false when the system refuses. */
    public static boolean chmod(String path, int mode) {
        try {
            Os.chmod(path, mode);
            return true;
        } catch (Exception e) {
            LogUtils.warning("FileUtils", "chmod " + path + " failed: " + e);
            return false;
        }
    }

    /** The app's directory on external storage, or its internal files directory without one. */
    public static File getExternalDir() {
        return com.xiaomi.mipicks.platform.util.StorageUtils.getExternalDir();
    }
}
