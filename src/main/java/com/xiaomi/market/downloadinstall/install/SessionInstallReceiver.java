/*
 * Receives install-result broadcasts, logs every non-success status, reports it as an
 * install_error event, and then routes the broadcast by its action. For the install-finished
 * action it turns the platform status into a legacy integer code, taking the LEGACY_STATUS extra
 * when present. It may hand a pending user confirmation to TranslucentActivity; otherwise it
 * passes the code and extras to SessionInstaller, and to SelfUpdateService for self-update
 * installs, on a background thread. For the direct-install action it forwards the legacy code to
 * the ResultReceiver in the intent, but only for a package listed in PackageWhitelist, and then
 * drops that entry.
 */
package com.xiaomi.market.downloadinstall.install;

import app.download.DownloadLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.BaseBundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.install.PackageWhitelist;
import app.install.session.SessionInstaller;
import app.track.TrackParams;

import com.xiaomi.market.installsupport.MarketInstallObserver;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.TranslucentActivity;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.ThreadUtils2;

public class SessionInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "SessionInstallReceiver";

    /**
     * Relays the result to the caller's ResultReceiver; nothing is sent when the intent carries no
     * receiver or the package is absent from PackageWhitelist.
     */
    private void handleApkInstallDirectly(Intent intent, String pkgName, String errorMessage) {
        ResultReceiver installerReceiver = intent.getParcelableExtra("com.xiaomi.market.extra.MARKET_INSTALLER_RECEIVER");
        boolean hasNotify = PackageWhitelist.getInstance().containsPackage(pkgName);
        DownloadLog.logWarn("SessionInstallReceiver", pkgName + " has notified: " + hasNotify);

        if (installerReceiver == null || !hasNotify) {
            return;
        }
        MarketInstallObserver.CallbackResultSender success = new MarketInstallObserver.CallbackResultSender(installerReceiver);
        // A missing LEGACY_STATUS extra is reported as -10000; onComplete sends result code 1 with
        // the package name and this code in the bundle.
        int status = intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", -10000);
        success.onComplete(pkgName, status);
        DownloadLog.logWarnFormat(TAG,
                "session install by market installer service, legacy code %d, package name %s, status message %s",
                status, pkgName, errorMessage);
        // After removal, a repeated broadcast for the same package is logged but not forwarded
        // again.
        PackageWhitelist.getInstance().removePackage(pkgName);
    }

    private void handleInstallFinished(Intent intent, String pkgName, int status) {
        int legacyStatus;
        if (intent.hasExtra("android.content.pm.extra.LEGACY_STATUS")) {
            legacyStatus = intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", -10000);
        } else {
            /*
             * Convert status to legacy status. see PackageManager.INSTALL_XXX,
             * PackageInstaller.STATUS_XX
             */
            DownloadLog.logWarn(TAG, "LEGACY_STATUS not exist");
            // Example: STATUS_FAILURE_STORAGE with no LEGACY_STATUS extra becomes -4; CONFLICT and
            // INCOMPATIBLE both collapse to -7, and any unlisted status falls to -10000.
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    legacyStatus = 1;
                    break;
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // A confirmation aimed at that installer package sends the whole broadcast to
                    // TranslucentActivity and returns without notifying SessionInstaller; other
                    // pending confirmations are reported as -10000.
                    if (confirmIntent != null && "com.google.android.packageinstaller"
                            .equals(confirmIntent.getPackage())) {
                        TranslucentActivity.launchWithIntent(null, 6, intent);
                        return;
                    }
                    legacyStatus = -10000;
                    break;
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                    legacyStatus = -22;
                    break;
                case PackageInstaller.STATUS_FAILURE_INVALID:
                    legacyStatus = -108;
                    break;
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                    legacyStatus = -7;
                    break;
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    legacyStatus = -4;
                    break;
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                    legacyStatus = -7;
                    break;
                default:
                    legacyStatus = -10000;
                    break;
            }
        }

        // The status is computed first, so a broadcast without a package name still logs but
        // reports nothing.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // legacyStatus is assigned in several branches and so is not effectively final; the lambda
        // needs this copy.
        int finalLegacyStatus = legacyStatus;
        ThreadUtils2.runAsync(() -> {
            // The selfUpdate flag adds a report to SelfUpdateService; SessionInstaller is notified
            // in either case, with the full extras bundle.
            if (intent.getBooleanExtra("selfUpdate", false)) {
                SelfUpdateService.handleInstallResult(finalLegacyStatus);
            }

            SessionInstaller.notifyInstallResult(pkgName, finalLegacyStatus, intent.getExtras());
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppFlags.isStaging) {
            StringBuilder sb = new StringBuilder();
            BaseBundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                sb.append(key).append(": ").append(bundle.get(key)).append('\n');
            }
            DownloadLog.logWarn(TAG, "onReceive: " + intent.getAction() + '\n' + sb.toString());
        }

        String pkgName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        // Falls back to a plain packageName extra when the platform package-name extra is missing
        // or empty.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = intent.getStringExtra("packageName");
        }
        // A missing status counts as STATUS_FAILURE, so it is logged and tracked as an error.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        String errorMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // Any non-success status, STATUS_PENDING_USER_ACTION included, is tracked with both the
        // platform code and the raw legacy extra.
        if (status != PackageInstaller.STATUS_SUCCESS) {
            DownloadLog.logWarnFormat(TAG, "install %s failed with [status=%d,message=%s]",
                    pkgName, status, errorMessage);
            TrackUtils.trackDev("install_error",
                    TrackParams.newInstance()
                            .put("packageName", pkgName)
                            .put("errorCode", status)
                            .put("legacyStatus", intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS",
                                    -10000))
                            .put("errorMessage", errorMessage));
        }

        String action = intent.getAction();

        // Actions other than these two are ignored after the logging above.
        if ("com.xiaomi.market.action.INSTALL_FINISHED".equals(action)) {
            handleInstallFinished(intent, pkgName, status);
        } else if ("com.xiaomi.market.action.APK_INSTALL_DIRECTLY".equals(action)) {
            handleApkInstallDirectly(intent, pkgName, errorMessage);
        }
    }
}
