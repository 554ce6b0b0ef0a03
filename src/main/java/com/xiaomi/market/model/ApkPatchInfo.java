/*
 * Asks the server whether a diff patch exists for an APK file on disk. The file is parsed as an
 * archive for its package name and version code and hashed with MD5, and these values are sent to
 * the diff download endpoint. The "diffFile" field of the JSON reply becomes the patch URL. Every
 * failure path returns the shared EMPTY_APK_PATCH_INFO, so callers test hasPatch rather than null.
 */
package com.xiaomi.market.model;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.DigestUtils;

import java.io.File;

import org.json.JSONObject;

import app.AppGlobals;

public class ApkPatchInfo {
    private static final String TAG = "ApkPatchInfo";

    /**
     * Shared "no patch" result; its empty patchUrl makes hasPatch false.
     */
    public static ApkPatchInfo EMPTY_APK_PATCH_INFO = new ApkPatchInfo();

    private String patchUrl = "";

    private ApkPatchInfo() {

    }

    public static ApkPatchInfo getApkPatchInfoByAppId(String packageName, String targetApkPath) {
        if (TextUtils.isEmpty(targetApkPath) || !new File(targetApkPath).exists()) {
            return EMPTY_APK_PATCH_INFO;
        }
        // This is null when the file is not a parseable APK, and then no request is sent.
        PackageInfo info = AppGlobals.getApplication().getPackageManager().getPackageArchiveInfo(targetApkPath, 0);
        if (info != null) {
            String apkHash = DigestUtils.md5OfFile(new File(targetApkPath));
            Connection conn = ConnectionBuilder.createDefault(Constants.diffDownloadUrl);
            RequestParams params = conn.getParams();
            params.putParam("packageName", info.packageName);
            params.putInt("versionCode", info.versionCode);
            params.putParam("apkHash", apkHash);
            // Any network result other than OK falls through to the empty result.
            if (conn.requestJson() == Connection.NetworkError.OK) {
                return parseJSON(conn.getJson());
            }
        }
        return EMPTY_APK_PATCH_INFO;
    }

    private static ApkPatchInfo parseJSON(JSONObject json) {
        if (json == null) {
            return EMPTY_APK_PATCH_INFO;
        }

        try {
            ApkPatchInfo info = new ApkPatchInfo();
            // getString throws when "diffFile" is missing, so such a reply also ends as the empty
            // result.
            info.patchUrl = json.getString("diffFile");
            return info;
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, "Exception e: " + e);
        }

        return EMPTY_APK_PATCH_INFO;
    }

    /**
     * True only when a non-empty patch URL was parsed.
     */
    public boolean hasPatch() {
        return !TextUtils.isEmpty(this.patchUrl);
    }
}
