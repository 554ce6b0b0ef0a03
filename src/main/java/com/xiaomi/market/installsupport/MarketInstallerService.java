/*
 * Bound with the install action, the service returns a binder whose installPackage copies the
 * caller's APK or split APKs into the cache directory, checks that the declared caller package
 * matches the calling uid, parses the APK and decides whether that caller may install it. Approved
 * installs go to MarketPackageManager under this process's own binder identity, with session
 * parameters for split APKs or session-capable URIs and URI parameters otherwise.
 * InstallResultObserver rechecks the installed signature and forwards the result through the
 * caller's ResultReceiver; every rejection is answered with code -299.
 */
package com.xiaomi.market.installsupport;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;
import app.install.ApkInfo;
import app.install.InstallCallback;
import app.install.InstallCaller;
import app.install.session.InstallParams;
import app.install.session.SessionInstallParams;
import app.install.session.UriInstallParams;

import com.xiaomi.market.downloadinstall.MarketPackageManager;
import com.xiaomi.market.service.ForegroundIntentService;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.StorageUtils;

import installer.MarketInstallerService2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarketInstallerService extends ForegroundIntentService {
    private static final String TAG = "MarketInstallerService";

    /**
     * Caller package lists read by the permission decision in installPackage; the constructor
     * fills them.
     */
    private static final ArrayList extraAllowedPackages = new ArrayList();
    private static final ArrayList trustedPackages = new ArrayList();

    public MarketInstallerService() {
        super(MarketInstallerService.class.getSimpleName());
        trustedPackages.add("com.miui.core");

        extraAllowedPackages.add("com.xiaomi.midrop");
        extraAllowedPackages.add("com.xiaomi.glgm");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any other action gets no binder, so that bind yields no interface.
        if (TextUtils.equals(intent.getAction(), "com.xiaomi.market.action.INSTALL")) {
            return new InstallServiceStub();
        } else {
            return null;
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtils.info(TAG, "try fetch install guard config");
    }

    @Override
    public void onTimeout(int startId, int flags) {
        super.onTimeout(startId, flags);
        LogUtils.debug(TAG, "dataSync foreground service timeout reached");
        stopSelf();
    }

    private static String getApkCachePath(final String apkName) {
        if (TextUtils.isEmpty(apkName)) {
            LogUtils.warning(TAG, "apk file name is empty");
            return null;
        } else {
            // Cache files are named by the hash of the last path segment, so the same name always
            // maps to the same file. Example: a segment "a" has hashCode 97 and lands at the cache
            // directory plus "/97".
            return AppGlobals.getApplication().getCacheDir().getAbsolutePath() + File.separator + apkName.hashCode();
        }
    }

    private static class InstallServiceStub extends MarketInstallerService2.Stub {
        /**
         * Returns null only in the split case; a single APK that cannot be copied falls back to
         * its original URI.
         */
        private ApkInfo prepareApkInfo(Uri apkUri, Bundle args) {
            if (!args.getBoolean("is_split_apk")) {
                final List<String> pathSegments = apkUri.getPathSegments();
                // URIs with fewer than two path segments are not copied and are used as given.
                if (pathSegments.size() > 1) {
                    // copy the apk into the cache dir, named after its last path segment
                    final String apkCachePath = getApkCachePath(pathSegments.get(pathSegments.size() - 1));
                    if (apkCachePath != null && StorageUtils.copyUriToFile(apkUri, apkCachePath)) {
                        return new ApkInfo(AppGlobals.getApplication(), Uri.fromFile(new File(apkCachePath)), null);
                    } else {
                        LogUtils.warning(TAG,"copy apk file failed, use old path");
                    }
                }
            } else {
                final ArrayList splitApks = args.getParcelableArrayList("extra_split_apk");
                ArrayList splitApkList = new ArrayList();
                boolean splitCacheSuccess = true;
                Uri splitApkUri;
                String apkCachePath;
                // The first failed copy ends the loop; URIs with fewer than two segments are
                // skipped rather than added.
                for (int i = 0; i < splitApks.size() && splitCacheSuccess; i++) {
                    splitApkUri = (Uri) splitApks.get(i);
                    final List<String> pathSegments = splitApkUri.getPathSegments();
                    if (pathSegments.size() > 1) {
                        apkCachePath = getApkCachePath(pathSegments.get(pathSegments.size() - 1));
                        if (apkCachePath != null && StorageUtils.copyUriToFile(splitApkUri, apkCachePath)) {
                            splitApkList.add(Uri.fromFile(new File(apkCachePath)));
                        } else {
                            splitCacheSuccess = false;
                            LogUtils.warning(TAG, "copy apk file failed, use old path");
                        }
                    }
                }
                // The first cached split becomes the main URI and the whole list is kept as
                // entries; no copied split yields null.
                if (splitCacheSuccess && splitApkList.size() > 0) {
                    return new ApkInfo(AppGlobals.getApplication(), (Uri) splitApkList.get(0), splitApkList);
                } else {
                    return null;
                }

            }
            return new ApkInfo(AppGlobals.getApplication(), apkUri, null);
        }

        @Override
        public void installPackage(Uri apkUri, final ResultReceiver receiver, final Bundle args) {
            LogUtils.info(TAG, "install package, uri = " + apkUri.toString() + " extras = " + args);
            final MarketInstallObserver.CallbackResultSender success = new MarketInstallObserver.CallbackResultSender(receiver);
            final InstallCaller caller = new InstallCaller(
                    args.getString("extra_caller_package_name"));

            String callerPackageName = caller.getPackageName();

            // Copying happens before the uid check, so the rejection paths below call the ApkInfo
            // cleanup methods on the copies.
            final ApkInfo info = this.prepareApkInfo(apkUri, args);
            if (info == null) {
                LogUtils.error(TAG, "apkInfo is null!");
                success.onComplete(null, -299);
                return;
            }

            // The caller package named in args counts only when its uid equals the binder caller's
            // uid.
            if (!caller.matchesUid(Binder.getCallingUid())) {
                LogUtils.error(TAG, "Uid not match!");
                success.onComplete(null, -299);
                info.deleteApkUriFile();
                return;
            }

            boolean available = info.parseApk();
            if (!available) {
                LogUtils.warning(TAG, "Apk unavailable!");
                success.onComplete(null, -299);
                info.cleanUpTempFile();
                return;
            }

            LogUtils.info(TAG, "prepare validate [" + caller + " , " + info + "]");
            // The permission check runs before clearCallingIdentity, so it applies to the remote
            // caller.
            final int result = AppGlobals.getApplication().checkCallingPermission("miui.permission.USE_INTERNAL_GENERAL_API");
            // Example: a caller in extraAllowedPackages whose extra_apk_signature matches,
            // installing an APK whose isTrusted() is true, passes this first gate but is denied
            // below; the same caller installing an APK without that flag is granted.
            boolean granted = caller.isTrusted() || result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                final boolean signatureMatches = TextUtils.equals(info.getSignature(), args.getString("extra_apk_signature"));

                // Listed callers must also send the APK's own signature as extra_apk_signature;
                // other callers are granted only when the APK shares their signature and its
                // isTrusted() is false.
                if ((trustedPackages.contains(callerPackageName) || extraAllowedPackages.contains(callerPackageName)) && signatureMatches) {
                    if (info.isTrusted()) {
                        granted = trustedPackages.contains(callerPackageName);
                        if (!granted) {
                            LogUtils.info(TAG, "deny for system app, caller = " + callerPackageName + ", system app = " + info.getPackageName());
                        }
                    } else {
                        granted = true;
                        LogUtils.info(TAG, "granted for " + callerPackageName);
                    }
                } else if (info.matchesSignature(caller.getSignature()) && !info.isTrusted()) {
                    LogUtils.info(TAG, caller + " is system app, default grant permission.");
                    granted = true;
                } else {
                    granted = false;
                }
            }

            if (granted) {
                LogUtils.info(TAG, "Perform install package : " + info.getPackageName());

                // Clearing the identity makes the install run as this process rather than as the
                // caller; it is restored once install returns.
                final long callingIdentity = Binder.clearCallingIdentity();
                final boolean isSplitApk = args.getBoolean("is_split_apk", false);
                final boolean isInstantApk = args.getBoolean("is_instant_apk", false);
                if (isInstantApk) {
                    LogUtils.info(TAG, "install instant app");
                }

                InstallParams params;
                // Split installs always take the session path, with one file entry per split; a
                // single APK uses it only when canUseSession accepts its URI.
                if (InstallParams.canUseSession(info.getApkUri()) || isSplitApk) {
                    params = ((SessionInstallParams) ((SessionInstallParams) new SessionInstallParams()
                            .setSourcePath(info.getPackageName()))
                            .setPackageName(caller.getPackageName()))
                            .setKeepAlive(isInstantApk)
                            .setObserver(new InstallResultObserver(info, success));
                    if (isSplitApk) {
                        ((SessionInstallParams) params).setFiles(SessionInstallParams.createSplitFiles(info.getEntries()));
                    } else {
                        ((SessionInstallParams) params).setFiles(SessionInstallParams.createMainFile(info.getApkUri()));
                    }
                } else {
                    params = ((UriInstallParams) ((UriInstallParams) new UriInstallParams()
                            .setSourcePath(info.getPackageName()))
                            .setPackageName(caller.getPackageName()))
                            .setUri(info.getApkUri())
                            .setObserver(new InstallResultObserver(info, success));
                }
                MarketPackageManager.getInstance().install(params);
                Binder.restoreCallingIdentity(callingIdentity);
            } else {
                // Denied installs report -299 with the parsed package name.
                success.onComplete(info.getPackageName(), -299);
                info.cleanUpTempFile();
            }
        }
    }

    /**
     * Holds the ApkInfo being installed and the caller's InstallCallback, which installPackage
     * supplies as the CallbackResultSender for the remote receiver.
     */
    public static class InstallResultObserver extends IPackageInstallObserver.Stub {
        private final ApkInfo apkInfo;
        private final InstallCallback callback;

        InstallResultObserver(ApkInfo apkInfo, InstallCallback callback) {
            this.apkInfo = apkInfo;
            this.callback = callback;
        }

        public void onInstallResult(String packageName, int result, Bundle extras) {
            packageInstalledResult(packageName, result, extras);
        }

        @Override
        public void packageInstalledResult(String packageName, int returnCode, Bundle resultData) {
            // double-check after install, maybe its signature is incompatible
            if (TextUtils.equals(apkInfo.getPackageName(), packageName) &&
                    1 == returnCode) {
                // Only success code 1 for the expected package is rechecked; on mismatch the
                // package is uninstalled, -2 is reported, and the early return skips
                // deleteApkUriFile.
                String sign = PkgUtils.getSignatures(packageName);
                if (!TextUtils.equals(apkInfo.getSignature(), sign)) {
                    PackageManagerCompat.deletePackage(packageName, null, 0);
                    returnCode = -2;
                    LogUtils.warning(TAG, "Signature not same as target signature, " +
                            "delete it!");
                    callback.onProgress(packageName, returnCode, resultData);
                    apkInfo.cleanUpTempFile();
                    return;
                }
            }

            // Every result, success or failure, goes out through onProgress, so the remote
            // observer receives result code 0 rather than 1.
            LogUtils.info(TAG, "Installed " + packageName + ":" + returnCode);
            apkInfo.cleanUpTempFile();
            apkInfo.deleteApkUriFile();
            // A failing remote send is logged so the exception does not escape this callback.
            try {
                callback.onProgress(packageName, returnCode, resultData);
            } catch (Exception e) {
                LogUtils.warningWithThrowable(TAG, "invoke remote package installed fail.", e);
            }
        }

        @Override
        public void packageInstalled(String packageName, int returnCode) {
        }
    }
}
