package com.xiaomi.market.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import app.AppGlobals;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Package manager look-ups of installed packages and apk files: package info, version codes,
 * signature digests, labels and intent resolution. Failures give null (or -1, false, "").
 */
public abstract class PkgUtils {
    private static final String TAG = "PkgUtils";

    private static PackageManager pm() {
        return AppGlobals.getPackageManager();
    }

    public static PackageInfo getPackageInfoSafe(String packageName, int flags) {
        if (packageName == null) {
            return null;
        }
        try {
            return pm().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfoOrNull(String packageName) {
        return getPackageInfoSafe(packageName, 0);
    }

    /** Only the calling user's packages are visible here, so userId does not widen the look-up. */
    public static PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) {
        return getPackageInfoSafe(packageName, flags);
    }

    public static List<PackageInfo> getInstalledPackages() {
        try {
            return pm().getInstalledPackages(PackageManager.GET_SIGNATURES);
        } catch (RuntimeException e) {
            LogUtils.errorWithThrowable(TAG, "getInstalledPackages failed", e);
            return new ArrayList<>();
        }
    }

    /** The installed version code, or -1 when the package is not installed. */
    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfoSafe(packageName, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** Installed and not disabled. */
    public static boolean isAppEnabled(String packageName) {
        PackageInfo info = getPackageInfoSafe(packageName, 0);
        return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
    }

    public static boolean isSystemApp(PackageInfo info) {
        return info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isInstantApp(String packageName) {
        try {
            return pm().isInstantApp(packageName);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String getAppLabel(PackageInfo info) {
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        return String.valueOf(info.applicationInfo.loadLabel(pm()));
    }

    /** The MD5 of the first signing certificate in hex, or "" when it can't be read. */
    public static String getSignatureString(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return DigestUtils.bytesToHex(md5.digest(signature.toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }

    /** The signature digest of an installed package, as getSignatureString gives it. */
    public static String getSignatures(String packageName) {
        return getSignatureString(getPackageInfoSafe(packageName, PackageManager.GET_SIGNATURES));
    }

    public static String getSignaturesAsUser(String packageName, int userId) {
        return getSignatures(packageName);
    }

    public static PackageInfo getArchiveInfoWithFlags(String apkPath, int flags) {
        try {
            PackageInfo info = pm().getPackageArchiveInfo(apkPath, flags);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
            }
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo getArchiveInfo(String apkPath) {
        return getArchiveInfoWithFlags(apkPath, PackageManager.GET_SIGNATURES);
    }

    /** The activity that would handle the intent, or null. */
    public static ComponentName resolveComponent(Intent intent) {
        ResolveInfo info = pm().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static Intent buildBrowserIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The intent itself when an app handles it, else a plain browser intent for its data. */
    public static Intent resolveBrowserIntent(Intent intent) {
        if (resolveComponent(intent) != null || intent.getData() == null) {
            return intent;
        }
        return buildBrowserIntent(intent.getData());
    }
}
