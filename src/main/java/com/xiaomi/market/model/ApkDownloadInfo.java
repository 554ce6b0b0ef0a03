/*
 * Describes how to download an APK: full-package and backup paths, a diff file, hashes, sizes,
 * signature and fitness flags. Helpers turn relative paths into full URLs against urlBase and read
 * the host and scheme from that base.
 */
package com.xiaomi.market.model;

import android.text.TextUtils;

import com.xiaomi.market.util.UriUtils;
import com.xiaomi.market.util.LogUtils;

import java.net.URL;

public class ApkDownloadInfo {
    private static final String TAG = "ApkDownloadInfo";
    public int apkSize;
    public String urlBase = "https://file.market.xiaomi.com/mfc/download/";
    public String apkPath;
    public String diffFilePath;
    public String diffFileHash;
    public int diffSize;
    public String hash;
    public String apkPathBackup;
    public String signature;
    public ExpansionDownloadInfo expansionInfo;

    public int bspatchVersion = 0;

    public static final int FITNESS_OK = 0;
    public static final int FITNESS_UNFIT = 1;

    public static final int UNFITNESS_TYPE_INCOMPATIBLE = 1;

    public int fitness;
    public int unFitnessType;

    /**
     * Relative paths are joined onto urlBase, so "a/b.apk" becomes the base plus "a/b.apk". A path
     * already starting with "http", or an empty or null path, comes back unchanged.
     */
    private String getResolvedUrl(String path) {
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            return UriUtils.joinPath(urlBase, path);
        }
        return path;
    }

    public String getUrl() {
        return getResolvedUrl(apkPath);
    }

    public String getBackupApkUrl() {
        return getResolvedUrl(apkPathBackup);
    }

    public String getDiffUrl() {
        // Unlike the APK paths, the diff path is always joined to urlBase. An empty or null path
        // gives null.
        return TextUtils.isEmpty(diffFilePath) ? null : UriUtils.joinPath(urlBase, diffFilePath);
    }

    public String getHost() {
        try {
            URL url = new URL(urlBase);
            return url.getHost();
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, e.toString());
            return "";
        }
    }

    public String getSchema() {
        try {
            URL url = new URL(urlBase);
            return url.getProtocol();
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, e.toString());
            return "";
        }
    }
}
