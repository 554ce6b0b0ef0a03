/*
 * Maps one row of the legacy download table onto the shared download record fields plus its own
 * columns. In this model an app is fetched from a single URL with optional diff and patch files,
 * and the row also holds URL, hash, patch, retry and DNS columns. fromCursor rebuilds an instance
 * from a raw Cursor row: core columns are read without checks, while columns that may be absent
 * are looked up first and read only when getColumnIndex returns a non-negative index. hasPatchInfo
 * reports whether any one of three patch sets is complete.
 */
package com.xiaomi.market.downloadinstall.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.mipicks.platform.orm.db.utils.DataUtil;
import com.xiaomi.market.model.RefInfo;

import java.util.ArrayList;

import orm.DbColumn;
import orm.DbTable;

/**
 * The column names here match those read by fromCursor; for example, retryCount maps to
 * immediatelyRetryCount in both places.
 */
@DbTable("download")
public class DownloadInstallInfoOld extends BaseDownloadInstallInfo {

    @DbColumn("appUrl")
    public String appDownloadUrl;

    @DbColumn("backupUrl")
    public String backupUrl;

    @DbColumn("hash")
    public String appHash;

    @DbColumn("download_id")
    public long currentDownloadId = -100;

    @DbColumn("download_type")
    public int currentDownloadType = -1;

    @DbColumn("diffUrl")
    public String appDiffUrl;

    @DbColumn("diff_hash")
    public String appDiffHash;

    /**
     * appDiffSize is an int, unlike the long sizes elsewhere, and fromCursor reads it with getInt.
     */
    @DbColumn("diff_size")
    public int appDiffSize;

    @DbColumn
    public String mainPatchUrl;

    @DbColumn
    public String mainPatchHash;

    @DbColumn
    public String mainPatchName;

    @DbColumn
    public long mainPatchSize;

    @DbColumn
    public String apkPath;

    @DbColumn
    public String appendPatchUrl;

    @DbColumn
    public String appendPatchHash;

    @DbColumn
    public String appendPatchName;

    @DbColumn
    public long appendPatchSize;

    @DbColumn("isDeltaUpdate")
    public boolean isDeltaUpdate = false;

    @DbColumn
    public String gamePatchUrl;

    @DbColumn
    public String gamePatchHash;

    @DbColumn
    public String gamePatchName;

    @DbColumn
    public long gamePatchSize;

    @DbColumn
    public String gamePatchUnzipPath;

    @DbColumn("session_install_bytes")
    public long sessionInstallBytes;

    @DbColumn("original_apk_url")
    public String originalApkUrl;

    @DbColumn("breakpoint_continue_count")
    public int breakpointContinueCount;

    @DbColumn
    public float downloadSpeed;

    @DbColumn("retryCount")
    public int immediatelyRetryCount;

    @DbColumn("recoverable_retry_count")
    public int recoverableRetryCount;

    @DbColumn("retry_count_http_dns_count")
    public int retryCountHttpDnsIps;

    @DbColumn("http_dns_urls")
    public ArrayList<String> httpDnsIpUrls = new ArrayList<>();

    @DbColumn("host")
    public String host;

    @DbColumn("scheme")
    public String scheme;

    /**
     * Checks three patch sets in order and returns true at the first complete one. The main and
     * append sets each need a non-empty URL, hash and name, and the game set also needs
     * gamePatchUnzipPath; sizes are not checked. For example, a main URL and hash with an empty
     * name fail the first test, and the result then depends on the append and game fields.
     */
    public boolean hasPatchInfo() {
        if (!TextUtils.isEmpty(mainPatchUrl) && !TextUtils.isEmpty(mainPatchHash) && !TextUtils.isEmpty(mainPatchName)) {
            return true;
        }
        if (!TextUtils.isEmpty(appendPatchUrl) && !TextUtils.isEmpty(appendPatchHash) && !TextUtils.isEmpty(appendPatchName)) {
            return true;
        }
        return !TextUtils.isEmpty(gamePatchUrl) && !TextUtils.isEmpty(gamePatchHash) && !TextUtils.isEmpty(gamePatchName)
                && !TextUtils.isEmpty(gamePatchUnzipPath);
    }

    /**
     * Expects the cursor to be positioned on a row already and does not move it. Fields not read
     * here, such as backupUrl, scheme and httpDnsIpUrls, keep their field defaults.
     */
    public static DownloadInstallInfoOld fromCursor(Cursor cursor) {
        DownloadInstallInfoOld info = new DownloadInstallInfoOld();

        // These reads are unguarded, so each of these columns must exist in the cursor.
        info.appId = cursor.getString(cursor.getColumnIndex("app_id"));
        info.currentDownloadId = cursor.getLong(cursor.getColumnIndex("download_id"));
        info.currentDownloadType = cursor.getInt(cursor.getColumnIndex("download_type"));
        info.appHash = cursor.getString(cursor.getColumnIndex("hash"));
        info.state = cursor.getInt(cursor.getColumnIndex("state"));
        info.appDiffHash = cursor.getString(cursor
                .getColumnIndex("diff_hash"));
        info.appDiffSize = cursor.getInt(cursor
                .getColumnIndex("diff_size"));
        info.versionCode = cursor.getInt(cursor
                .getColumnIndex("versionCode"));
        info.immediatelyRetryCount = cursor.getInt(cursor.getColumnIndex("retryCount"));
        info.displayName = cursor.getString(cursor.getColumnIndex("appName"));
        info.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
        info.appDownloadUrl = cursor.getString(cursor.getColumnIndex("appUrl"));
        info.size = cursor.getLong(cursor.getColumnIndex("appSize"));
        info.appDiffUrl = cursor.getString(cursor.getColumnIndex("diffUrl"));
        info.versionName = cursor.getString(cursor.getColumnIndex("versionName"));

        info.mainPatchUrl = cursor.getString(cursor.getColumnIndex("mainPatchUrl"));
        info.mainPatchHash = cursor.getString(cursor.getColumnIndex("mainPatchHash"));
        info.mainPatchName = cursor.getString(cursor.getColumnIndex("mainPatchName"));
        info.mainPatchSize = cursor.getLong(cursor.getColumnIndex("mainPatchSize"));

        info.appendPatchUrl = cursor.getString(cursor.getColumnIndex("appendPatchUrl"));
        info.appendPatchHash = cursor.getString(cursor.getColumnIndex("appendPatchHash"));
        info.appendPatchName = cursor.getString(cursor.getColumnIndex("appendPatchName"));
        info.appendPatchSize = cursor.getLong(cursor.getColumnIndex("appendPatchSize"));

        info.gamePatchUrl = cursor.getString(cursor.getColumnIndex("gamePatchUrl"));
        info.gamePatchHash = cursor.getString(cursor.getColumnIndex("gamePatchHash"));
        info.gamePatchName = cursor.getString(cursor.getColumnIndex("gamePatchName"));
        info.gamePatchSize = cursor.getLong(cursor.getColumnIndex("gamePatchSize"));
        info.gamePatchUnzipPath = cursor.getString(cursor.getColumnIndex("gamePatchUnzipPath"));

        info.dependedAppId = cursor.getString(cursor
                .getColumnIndex("dependent_app_id"));

        int index = cursor.getColumnIndex("owner");
        if (index >= 0) {
            info.owner = cursor.getString(index);
        }

        index = cursor
                .getColumnIndex("needInstallManually");
        if (index >= 0) {
            // Only a stored value of exactly 1 counts as true, so 2 reads as false here, whereas
            // isUpdate below treats any non-zero value, such as 2, as true.
            info.needInstallManually = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex("refInfo");
        if (index >= 0) {
            byte[] refInfoData = cursor.getBlob(index);
            // Any failure while deserializing or casting the blob is swallowed, which leaves
            // refInfo at its EMPTY_REF default.
            try {
                info.refInfo = (RefInfo) DataUtil.byteToObject(refInfoData);
            } catch (Exception e) {
                // do nothing
            }
        }

        index = cursor.getColumnIndex("apkPath");
        if (index >= 0) {
            info.apkPath = cursor.getString(index);
        }

        int indexUpdate = cursor.getColumnIndex("isUpdate");
        int indexDeltaUpdate = cursor.getColumnIndex("isDeltaUpdate");
        // Both flags are read only when both columns exist; if either column is missing, isUpdate
        // and isDeltaUpdate both stay false.
        if (indexUpdate >= 0 && indexDeltaUpdate >= 0) {
            info.isUpdate = cursor.getInt(indexUpdate) != 0;
            info.isDeltaUpdate = cursor.getInt(indexDeltaUpdate) != 0;
        }

        index = cursor.getColumnIndex("installTime");
        if (index >= 0) {
            info.installTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("host");
        if (index >= 0) {
            info.host = cursor.getString(index);
        }

        index = cursor.getColumnIndex("errorCode");
        if (index >= 0) {
            info.errorCode = cursor.getInt(index);
        }

        int startTimeIndex = cursor.getColumnIndex("taskStartTime");
        int stateStartTimeIndex = cursor.getColumnIndex("currentStateStartTime");
        // The two timestamps use the same pairing: if either column is absent, both stay 0.
        if (startTimeIndex >= 0 && stateStartTimeIndex >= 0) {
            info.taskStartTime = cursor.getLong(startTimeIndex);
            info.currentStateStartTime = cursor.getLong(stateStartTimeIndex);
        }

        index = cursor.getColumnIndex("bspatch_version");
        if (index >= 0) {
            info.bspatchVersion = cursor.getInt(index);
        }
        // Fields such as patchCount and cancelType are never read, so the result carries their
        // defaults of 0 and -1.
        return info;
    }
}
