/*
 * Holds a snapshot of an installed package taken from a PackageInfo, with Gson names on the fields
 * sent as JSON. Several values are filled lazily and kept on the instance: the APK size read from
 * the file at sourceDir, the display label, which is read again after the device language changes,
 * and the source MD5. The MD5 comes from LocalAppPersistentInfo, which reuses a stored digest
 * while the package's path, update time, version and size stay the same.
 */
package com.xiaomi.market.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.PkgUtils;

import java.io.File;

import com.google.gson.annotations.SerializedName;

public class LocalAppInfo {
    public static final int MIUI_LEVEL_NONE = 0;
    public static final int MIUI_LEVEL_NOT_CHECKED = -1;

    private LocalAppInfo() {
    }

    /**
     * When applicationInfo is null, sourceDir stays null and isSystem is false; signatures are
     * read from the PackageInfo when it carries them, otherwise looked up by package name.
     */
    public static LocalAppInfo get(PackageInfo packageInfo) {
        LocalAppInfo localAppInfo = new LocalAppInfo();

        localAppInfo.packageName = packageInfo.packageName;
        localAppInfo.versionCode = packageInfo.versionCode;
        localAppInfo.versionName = packageInfo.versionName;
        localAppInfo.sourceDir = packageInfo.applicationInfo != null ? packageInfo.applicationInfo.sourceDir : null;
        localAppInfo.firstInstallTime = packageInfo.firstInstallTime;
        localAppInfo.lastUpdateTime = packageInfo.lastUpdateTime;
        localAppInfo.isSystem = packageInfo.applicationInfo != null ? PkgUtils.isSystemApp(packageInfo) : false;
        if (packageInfo.signatures != null){
            localAppInfo.signatureMD5 = PkgUtils.getSignatureString(packageInfo);
        }else  {
            localAppInfo.signatureMD5 = PkgUtils.getSignatures(localAppInfo.packageName);
        }

        return localAppInfo;
    }

    @SerializedName("packageName")
    public String packageName = "";

    @SerializedName("versionCode")
    public int versionCode = 0;

    @SerializedName("versionName")
    public String versionName = "";

    @SerializedName("signature")
    private String signatureMD5 = "";

    public String sourceDir = "";

    @SerializedName("isSystem")
    public boolean isSystem = false;

    @SerializedName("installTime")
    public long firstInstallTime = 0;

    @SerializedName("updateTime")
    public long lastUpdateTime = 0;

    /**
     * Starts as MIUI_LEVEL_NOT_CHECKED (-1), which is distinct from MIUI_LEVEL_NONE (0).
     */
    private int miuiLevel = MIUI_LEVEL_NOT_CHECKED;

    /**
     * -1 means not measured yet; volatile, so a size measured on one thread is seen by others.
     */
    private volatile long apkSize = -1;
    private String displayName = "";
    private String sourceMD5 = "";

    private String language;

    public long getApkSize() {
        // The size is kept only once it is found; an empty path or a missing file returns -1
        // without storing it, so a later call tries again.
        if (apkSize != -1) {
            return apkSize;
        }
        if (TextUtils.isEmpty(sourceDir)) {
            return -1;
        }

        File file = new File(sourceDir);
        if (!file.exists()) {
            return -1;
        }
        apkSize = file.length();
        return apkSize;
    }

    public String getDisplayName() {
        // Reuses the label only if it is non-empty and was read under the current language; after
        // a language switch, the next call reloads it.
        if (!TextUtils.isEmpty(displayName) && TextUtils.equals(language, DeviceInfo.getLanguage())) {
            return displayName;
        }

        PackageInfo packageInfo = PkgUtils.getPackageInfoSafe(packageName, PackageManager.GET_META_DATA);
        if (packageInfo != null) {
            displayName = PkgUtils.getAppLabel(packageInfo);
        } else {
            // A package that cannot be found gives an empty label, which is never reused, so every
            // later call queries again.
            displayName = "";
        }
        language = DeviceInfo.getLanguage();
        return displayName;
    }

    /**
     * Never returns null: a null or empty value comes back as an empty string.
     */
    @NonNull
    public String getSignatureMD5() {
        if (!TextUtils.isEmpty(signatureMD5)) {
            return signatureMD5;
        }
        return "";
    }

    public String getSourceMD5() {
        // An empty digest is not treated as stored, so the next call asks for it again.
        if (!TextUtils.isEmpty(sourceMD5)) {
            return sourceMD5;
        }
        sourceMD5 = LocalAppPersistentInfo.getOrUpdate(this).getMD5();
        return sourceMD5;
    }
}
