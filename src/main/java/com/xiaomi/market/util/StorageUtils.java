/*
 * Resolves and creates the app's download, split-APK and icon directories, measures free space on
 * the data and external partitions, and provides helpers to read, copy, move, delete, unzip and
 * write files. Directory locations are cached in static fields. When a cached directory no longer
 * exists, it is resolved again under a lock with a double check. The APK download directory comes
 * from getSubDir under getDefaultDownloadDir, which depends on getExternalDir and on external
 * storage permission. Space methods work in bytes, with -1 meaning a partition could not be
 * queried.
 */
package com.xiaomi.market.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import app.AppGlobals;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StorageUtils {
    /**
     * apksDirLock guards only apksDir; dirLock is shared by apkDir and iconDir.
     */
    private static Object apksDirLock = new Object();
    private static Object dirLock = new Object();
    private static volatile File apkDir;
    private static volatile File apksDir;
    private static volatile File iconDir;
    /**
     * Not volatile; every read and write happens inside the synchronized getExternalDir.
     */
    private static File externalDir;

    /**
     * The path is built from getExternalDir, so it depends on mount state and storage permission
     * at the time create() runs.
     */
    public static LazyValue debugLogger = new LazyValue() {
        @Override
        protected String create() {
            return getExternalDir().getAbsolutePath() + "/MIUI/debug_log/" + AppGlobals.getPackageName();
        }
    };

    private static boolean ensureApkDir() {
        try {
            // The check outside the lock is the fast path once the directory exists; volatile
            // makes the assigned File visible to other threads, and the second check inside the
            // lock stops two threads from resolving it twice.
            if (apkDir == null || !apkDir.exists()) {
                synchronized (dirLock) {
                    if (apkDir == null || !apkDir.exists()) {
                        // If getSubDir returns null, the following exists() call throws, the catch
                        // logs it, and the method returns false.
                        apkDir = getSubDir("apk");
                        if (!apkDir.exists()) {
                            apkDir.mkdirs();
                        }
                        // Fallback order: "apk" first, then "apks" if it exists and is writable,
                        // otherwise the default download directory itself.
                        if (!apkDir.canWrite()) {
                            apkDir = getSubDir("apks");
                            if (apkDir.exists()
                                    && apkDir.canWrite()) {
                                LogUtils
                                        .warning("FileUtils", "new download dir is valid");
                            } else {
                                LogUtils
                                        .warning("FileUtils",
                                                "new download dir is invalid and use root dir");
                                apkDir = getDefaultDownloadDir();
                            }
                        }
                    }
                }
            }
            return apkDir.exists();
        } catch (Exception e) {
            LogUtils.errorMessage("FileUtils", "Exception : " + e);
        }

        return false;
    }

    private static boolean ensureIconDir() {
        try {
            if (iconDir == null || !iconDir.exists()) {
                synchronized (dirLock) {
                    if (iconDir == null || !iconDir.exists()) {
                        // Unlike apkDir, this lives in the app's external cache directory and has
                        // no writability fallback.
                        iconDir = new File(
                                AppGlobals.getApplication().getExternalCacheDir(),
                                "icon");
                        if (!iconDir.exists()) {
                            iconDir.mkdirs();
                        }
                    }
                }
            }
            return iconDir.exists();
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
        }

        return false;

    }

    private static boolean ensureApksDir() {
        try {
            if (apksDir == null || !apksDir.exists()) {
                synchronized (apksDirLock) {
                    if (apksDir == null || !apksDir.exists()) {
                        // getDir puts the directory in the app's private data area, so split-APK
                        // files stay out of shared storage.
                        apksDir = AppGlobals.getApplication().getDir("apks",
                                Context.MODE_PRIVATE);
                        apksDir.mkdirs();
                    }
                }
            }
            return apksDir.exists();
        } catch (Exception e) {
            LogUtils.errorMessage("FileUtils", "Exception: " + e);
        }
        return false;
    }

    public static String getCanonicalPathSafe(File file) {
        try {
            // The canonical path resolves symlinks and ".." segments; if that fails, the absolute
            // path is returned unresolved.
            return file.getCanonicalPath();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * 非侵入式获取某路径下可用空间
     *
     * @param path 文件或文件夹路径
     * @return 字节数，若有异常发生返回-1
     */
    public static long getAvailableSpace(String path) {
        long size;
        long availableBlocks;
        try {
            StatFs stat = new StatFs(path);
            size = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } catch (Exception e) {
            LogUtils.errorMessage("FileUtils",
                    "Exception can not access sdcard: " + e);
            return -1L; // can not get external space
        }
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4,096,000.
        return availableBlocks * size;
    }

    /**
     * 获取缓冲空间
     *
     * @return 字节数
     */
    public static long getReservedSpace() {
        // Always 0, so every "+ getReservedSpace()" term in the space checks adds nothing.
        return 0L;
    }

    /**
     * Returns the byte shortfall on the data partition; a positive value means short by that much,
     * and zero or negative means enough. Example for a shared partition: total 100 MB, downloaded
     * 20 MB, free 90 MB gives 120 - 90 = 30 MB short. If the query fails, available is -1, so the
     * result is required + 1.
     */
    public static long getRequiredExternalSpace(long totalBytes, long downloadedBytes) {
        String dataPath = Environment.getDataDirectory().getAbsolutePath();
        long required = 0L;
        long available = 0L;
        if (isDataPartitionShared()) {
            required = totalBytes + downloadedBytes + getReservedSpace();
            available = getAvailableSpace(dataPath);
        } else if (hasExternalSpace(totalBytes)) {
            // 优先使用外部storage，不足部分使用/data分区
            return downloadedBytes + getReservedSpace() - getAvailableSpace(dataPath);
        } else {
            required = totalBytes + downloadedBytes + getReservedSpace();
            available = getAvailableSpace(dataPath);
        }
        return required - available;
    }

    public static long getInternalSpaceShortage(long requiredBytes) {
        String dataPath = Environment.getDataDirectory().getAbsolutePath();
        long required = requiredBytes + getReservedSpace();
        long available = getAvailableSpace(dataPath);
        long shortage = required - available;
        return shortage;
    }

    public static boolean isDataPartitionShared() {
        File dataDir = Environment.getDataDirectory();
        File externalDir = Environment.getExternalStorageDirectory();
        if (dataDir != null && externalDir != null) {
            long availableInternal = getAvailableSpace(dataDir.getAbsolutePath());
            long availableExternal = getAvailableSpace(externalDir.getAbsolutePath());
            // The partitions count as one when they report the same free byte count; if both
            // queries fail, both are -1 and also compare equal.
            return availableInternal == availableExternal;
        }
        return false;
    }

    public static boolean hasInternalSpace(long targetByte) {
        String dataPath = Environment.getDataDirectory().getAbsolutePath();
        long availableInternal = getAvailableSpace(dataPath);
        long requiredInternal = targetByte + getReservedSpace();
        // A failed query gives -1 available, so the result is false for any non-negative target.
        boolean result = availableInternal >= requiredInternal;
        if (!result) {
            LogUtils.errorMessage("FileUtils",
                    "Internal space invalid - data dir space: "
                            + availableInternal + ", need space: "
                            + requiredInternal);
        }
        return result;
    }

    public static boolean hasExternalSpace(long size) {
        // 比较SDCard的存储空间
        if (!isExternalStorageMounted()) {
            return false;
        }
        File downloadDir = getExternalDir();
        // getExternalDir can come back without an existing directory, so exists() is checked
        // before the space query.
        return downloadDir != null
                && downloadDir.exists()
                && getAvailableSpace(downloadDir.getAbsolutePath()) >= size;
    }

    public static boolean hasExternalStoragePermission() {
        // From Android 10 on this always reports no permission, which makes getExternalDir and
        // getDefaultDownloadDir use the app-specific external directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        return AppGlobals
                .getApplication()
                .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isInAppDataDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The parent of the files directory is the app's data root, so any path under files,
            // cache, databases and so on matches.
            String appDataDir = AppGlobals.getApplication().getFilesDir().getParentFile().getAbsolutePath();
            return path.startsWith(appDataDir);
        }
        return false;
    }

    public static boolean isInApkDir(String filePath) {
        // ensureApkDir may create or re-resolve the directory as a side effect; if that fails, the
        // path never matches.
        if (!TextUtils.isEmpty(filePath) && ensureApkDir()) {
            return filePath.startsWith(apkDir.getAbsolutePath());
        } else {
            return false;
        }
    }

    public static boolean isInApksDir(String filePath) {
        if (!TextUtils.isEmpty(filePath) && ensureApksDir()) {
            return filePath.startsWith(apksDir.getAbsolutePath());
        } else {
            return false;
        }
    }

    public static String getDownloadPath(String fileName, boolean isAutoUpdate) {
        if (!ensureApkDir()) {
            return "";
        }

        if (isAutoUpdate) {
            // Only the path is built; the AutoUpdate subdirectory is not created here.
            return apkDir.getAbsolutePath() + "/AutoUpdate/" + fileName;
        }

        return apkDir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Starts from getExternalDir. With legacy write permission (below Android 10 only), it
     * switches to MiMarket/files under the shared storage root.
     */
    public static File getDefaultDownloadDir() {
        File defaultDownloadDir = StorageUtils.getExternalDir();
        // 1.Android低版本且有外部存储权限
        if (hasExternalStoragePermission()) {
            defaultDownloadDir = new File(Environment.getExternalStorageDirectory(), "MiMarket/files");
        }
        // 2.Android高版本或无外部存储权限
        if (!defaultDownloadDir.exists()) {
            defaultDownloadDir.mkdirs();
        }
        return defaultDownloadDir;
    }

    /**
     * 获取子目录
     *
     * @param name 子目录名称
     * @return {@link File}
     */
    public static File getSubDir(String name) {
        // Returns null when the default directory could not be made to exist; ensureApkDir relies
        // on this.
        File defaultDownloadDir = getDefaultDownloadDir();
        if (defaultDownloadDir == null || !defaultDownloadDir.exists()) {
            return null;
        }

        File subDir = new File(defaultDownloadDir, name);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir;
    }

    public static File getIconDir() {
        if (!ensureIconDir()) {
            return null;
        }
        return iconDir;
    }

    /**
     * Synchronized to guard the non-volatile externalDir. A result is reused only while the
     * directory still exists.
     */
    public synchronized static File getExternalDir() {
        if (externalDir != null && externalDir.exists()) {
            return externalDir;
        }

        if (!isExternalStorageMounted()) {
            // When storage is not mounted, an empty-path File is returned and nothing is cached,
            // so the next call checks again.
            return new File("");
        }

        if (!hasExternalStoragePermission()) {
            // Without legacy permission, the app-specific external files directory is used, which
            // needs no storage permission.
            externalDir = AppGlobals.getApplication().getExternalFilesDir(null);
            return externalDir;
        }

        externalDir = Environment.getExternalStorageDirectory();
        return externalDir;
    }

    public static String getApkPath(String fileName) {
        if (!TextUtils.isEmpty(fileName) && ensureApksDir()) {
            // Example: fileName "base" gives <apksDir>/base.apk; an empty name or a missing
            // directory gives "".
            return apksDir.getAbsolutePath() + "/" + fileName + ".apk";
        }
        return "";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断路径是否在应用的缓存目录下
     *
     * @param path 文件路径
     * @return 是否在缓存目录下
     */
    public static boolean isInCacheDir(String path) {
        if (path == null) {
            return false;
        }

        File file = AppGlobals.getApplication().getCacheDir();
        return path.startsWith(file.getAbsolutePath());
    }

    /**
     * json文件转成JSONObject的公共方法
     *
     * @param jsonFile jsonFile
     * @return 转换后的JSONObject对象，如果失败，返回null
     */
    public static JSONObject readJsonFile(File jsonFile) {
        // readFileToString returns "" for a missing file or a read error, so both cases end here
        // as null.
        String jsonString = readFileToString(jsonFile);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
            return null;
        }
        return json;
    }

    public static String readFileToString(File source) {
        if (!fileExists(source)) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(source);
            return IOUtils.readStream(in);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return "";
    }

    public static String readRawResource(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        // InputStreamReader uses the platform default charset; closing the underlying stream in
        // finally releases the reader as well.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
                // A '\n' follows every line, including the last, so original line endings are
                // normalised.
                result.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    public static boolean moveFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File sourceFile = new File(src);
        File destFile = new File(dest);
        // From Android 11 (R) on, the copy goes through copyFileStreams. The source is deleted
        // only when the copy succeeded.
        boolean copied;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            copyFileStreams(sourceFile, destFile);
            // copyFileStreams logs its errors instead of throwing them, so success is judged by
            // the destination being a regular file of the same length.
            copied = destFile.isFile() && destFile.length() == sourceFile.length();
        } else {
            copied = miuix.core.util.FileUtils.copyFile(sourceFile, destFile);
        }
        return copied && sourceFile.delete();
    }

    public static boolean fileExists(File fileName) {
        return fileName != null && fileName.exists();
    }

    public final static boolean chmod(String path, int mode) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // 以参数数组执行，路径中的空格不会被拆分成多个参数
            String[] command = {"chmod", String.valueOf(mode), path};
            // exec only starts the process; true means it launched, and the exit status of chmod
            // is not read.
            Runtime.getRuntime().exec(command);
            return true;
        } catch (IOException e) {
            LogUtils.info("FileUtils", "chmod fail!");
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        return miuix.core.util.FileUtils.copyFile(new File(src), new File(dest));
    }

    public static void copyFileStreams(File sourceFile, File destFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop
            // continues.
            while ((length = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // Errors are only logged; moveFile checks the result by comparing file lengths.
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    public static boolean copyUriToFile(Uri sourceFileUri, String dest) {
        if (sourceFileUri == null || TextUtils.isEmpty(dest)) {
            return false;
        }

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(AppGlobals.getContentResolver().openInputStream(sourceFileUri));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte buffer[] = new byte[4096];
            while (true) {
                int ret = in.read(buffer);
                if (ret == -1) {
                    break;
                }
                out.write(buffer, 0, ret);
            }
        } catch (IOException e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
            // On failure, a partly written destination file may remain.
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return true;
    }

    public static boolean copyUriToPath(String sourceUriPath, String dest) {
        if (TextUtils.isEmpty(sourceUriPath) || TextUtils.isEmpty(dest)) {
            return false;
        }

        // The string is parsed as a URI and read through the ContentResolver, so it must carry a
        // scheme the resolver can open.
        Uri sourceFileUri = Uri.parse(sourceUriPath);
        return copyUriToFile(sourceFileUri, dest);
    }

    /**
     * 删除文件夹
     */
    public static boolean deleteDirectory(String dir) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            // The trailing separator is dropped again by new File, so both spellings of the path
            // resolve to the same directory.
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error; the delete below then succeeds only if the
        // directory is already empty.
        if (files == null) {
            return dirFile.delete();
        }
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                deleteFile(file.getAbsolutePath());
            } else { // 删除子目录
                // Results of child deletes are ignored; the final delete of this directory fails
                // if anything was left inside.
                deleteDirectory(file.getAbsolutePath());
            }
        }
        // 删除当前目录
        return dirFile.delete();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for a missing path and for a directory.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        // 文件不存在的话，也正常退出
        return false;
    }

    /**
     * 删除文件或者文件夹
     *
     * @param path 文件或者文件夹路径
     * @return 是否成功
     */
    public static boolean deleteFileOrDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file;
        try {
            file = new File(path);
            if (!file.exists()) {
                return false;
            }

            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
            return false;
        }
    }

    /**
     * 解压某个包到某个目录
     *
     * @param zipFile zip文件
     * @param descDir 目标解压目录
     * @return 是否成功
     */
    public static boolean unzip(String zipFile, String descDir) {
        ZipInputStream inZip = null;
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFile));
            // The canonical destination is computed once; each entry's canonical path must equal
            // it or lie beneath it. An entry whose ".." segments escape it aborts the whole unzip
            // with false, and entries extracted before it stay on disk.
            String destDirPath = pathFile.getCanonicalPath();
            ZipEntry zipEntry = null;
            String fileName = null;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                fileName = descDir + File.separator + zipEntry.getName();
                if (!isWithinDir(destDirPath, new File(fileName).getCanonicalPath())) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
                }
                // Parent directories are not created for file entries, so a file whose folder
                // entry has not come earlier in the archive fails with an exception, which ends
                // the unzip with false.
                if (!zipEntry.isDirectory()) {
                    extractZipEntry(inZip, fileName);
                } else {
                    File file = new File(fileName);
                    file.mkdirs();
                }
                inZip.closeEntry();
            }
            return true;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", "unZip failed : ", e);
            return false;
        } finally {
            IOUtils.closeQuietly(inZip);
        }
    }

    private static boolean isWithinDir(String dirPath, String path) {
        if (path.equals(dirPath)) {
            return true;
        }
        // Adding the separator stops a sibling with the same prefix from matching, e.g.
        // "/data/out2/x" is not inside "/data/out".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Reads until the current entry ends (read returns -1 at the entry boundary) and leaves inZip
     * open for the next entry.
     */
    private static void extractZipEntry(ZipInputStream inZip, String fileName) throws IOException {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName));
            byte[] buffer = new byte[4096];
            int readCount = -1;
            while ((readCount = inZip.read(buffer)) != -1) {
                bos.write(buffer, 0, readCount);
            }
            bos.flush();
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }

    public static boolean writeStringToFile(File targetFile, String content) {
        // Empty or null content returns false without creating or truncating the file.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        BufferedWriter out = null;
        try {
            // FileOutputStream replaces any existing content; the writer uses the platform default
            // charset.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetFile)));
            out.write(content);
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtils.errorWithThrowable("FileUtils", e.getMessage(), e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
