/*
 * Helpers for an app's expansion (obb) files. They build the obb directory path under external
 * storage, check a file against an MD5 digest, and prune a directory so that only three given file
 * names remain. deleteUnexpectedFiles is synchronized on the class, so concurrent prunes run one
 * after another.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;

import java.io.File;

public abstract class ExpansionUtils {
    public static String getObbPath(String packageName) {
        return FileUtils.getExternalDir().getAbsolutePath() + "/Android/obb/" + packageName;
    }

    public static boolean isFileChecksumValid(String filePath, String md5) {
        File file = new File(filePath);
        // A missing file returns false without hashing. TextUtils.equals is null-safe and treats
        // two nulls as equal.
        return file.exists() && TextUtils.equals(md5, DigestUtils.md5OfFile(file));
    }

    /**
     * Delete unused expansion file,keep main,patch,diffPatch file
     */
    public static synchronized boolean deleteUnexpectedFiles(String filePath, String mainFile, String patchFile, String diffPathFile) {
        File folder = new File(filePath);
        // If the path is missing or is a plain file, it is deleted and recreated as a directory.
        // If mkdirs fails, the next check returns false.
        if (!folder.exists() || !folder.isDirectory()) {
            folder.delete();
            folder.mkdirs();
        }
        if (!folder.isDirectory()) {
            return false;
        }

        File[] files = folder.listFiles();
        // Null names among the three kept names match nothing, because listed names are never
        // null. A non-empty subdirectory stays, because File.delete fails on it.
        for (File file : files) {
            if (!TextUtils.equals(mainFile, file.getName()) && !TextUtils.equals(patchFile, file.getName())
                    && !TextUtils.equals(diffPathFile, file.getName())) {
                file.delete();
            }
        }
        return true;
    }

    public static class FileExistedException extends Exception {
        private static final long serialVersionUID = 1L;

        @Override
        public String toString() {
            return "File already existed.";
        }
    }
}
