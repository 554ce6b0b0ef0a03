/*
 * Holds process-wide SDK settings as static fields and builds an app description for a given
 * package from the package manager. The update method is fixed once when the class loads, based on
 * whether the device supports the download manager. The other flags are plain static fields that
 * are read and written directly. UpdateInfo2 carries the fields of an update offer and prints them
 * one per line.
 */
package com.market.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.market.sdk.utils.Constants;
import com.market.sdk.utils.DeviceUtils;
import com.market.sdk.utils.PackageInfoUtils;
import com.market.sdk.utils.SignatureUtils;

import java.lang.ref.WeakReference;

public abstract class MarketConfig {
    private static WeakReference cachedContext = new WeakReference<>(null);
    public static boolean debugMode = false;
    public static boolean testMode = false;
    /**
     * Evaluated once at class load, so later changes to download manager support are not picked
     * up.
     */
    private static Constants.UpdateMethod updateMethod = DeviceUtils.isDownloadManagerSupported()
            ? Constants.UpdateMethod.DOWNLOAD_MANAGER : Constants.UpdateMethod.MARKET;
    private static boolean autoUpdate = true;
    public static AbTestIdentifier abTestIdentifier = AbTestIdentifier.ANDROID_ID;

    public static AppInfo2 buildAppInfo(Context context, String packageName) {
        // Returns null rather than a partly filled object when the package or its application info
        // cannot be found.
        AppInfo2 appInfo = AppInfo2.create(packageName);
        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(context, packageName);
        PackageManager packageManager = context.getPackageManager();
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                appInfo.appName = packageManager.getApplicationLabel(applicationInfo).toString();
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.versionName = packageInfo.versionName;
                // Only the first signing certificate is hashed, taken as its chars string.
                appInfo.signature = SignatureUtils.hashSignature(String.valueOf(packageInfo.signatures[0].toChars()));
                appInfo.sourceDir = packageInfo.applicationInfo.sourceDir;
                return appInfo;
            }
        }
        return null;
    }

    public static class UpdateInfo2 {
        int fitness;
        long apkSize;
        String apkUrl;
        String apkHash;
        /**
         * The empty defaults make toString print nothing rather than null when no diff is set.
         */
        String diffUrl = "";
        String diffHash = "";
        long diffSize;
        String updateLog;
        String versionName;
        String host;
        int versionCode;
        boolean matchLanguage;

        @Override
        public String toString() {
            return "UpdateInfo:\nhost = " + host + "\nfitness = " + fitness + "\nupdateLog = " + updateLog
                    + "\nversionCode = " + versionCode + "\nversionName = " + versionName + "\napkUrl = " + apkUrl
                    + "\napkHash = " + apkHash + "\napkSize = " + apkSize + "\ndiffUrl = " + diffUrl
                    + "\ndiffHash = " + diffHash + "\ndiffSize = " + diffSize + "\nmatchLanguage = " + matchLanguage;
        }
    }
}
