/*
 * Keeps market state in step with package installs, removals and updates. On Android 8.0 and
 * later, registerPackageMonitor registers an instance at runtime for added, removed and changed
 * events. Events other than first launch go to PackageMonitor.onReceive, which hands them to the
 * add, remove and replace hooks. Each hook updates LocalAppManager before DownloadInstallManager
 * checks its tasks. A removal also clears install records, mini-card reports, activity stats,
 * notifications and a floating card for that package. A first launch is handled in onReceive and
 * queues an activity stat together with the installer package.
 */
package com.xiaomi.market.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.AppGlobals;
import app.compat2.PackageManagerCompat;
import app.device.DeviceFlags;
import com.market.sdk.utils.VersionUtils;
import com.xiaomi.market.db.room.MiniCardEventReport;
import com.xiaomi.market.model.InstallRecord;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.ui.floatminicard.MiniCardFloatWManager;
import com.xiaomi.market.util.BroadcastUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.NotificationDisplayer;
import com.xiaomi.market.util.PackageMonitor;

/**
 * Receives package add, remove and replace events.
 */
public class MyPackageMonitor extends PackageMonitor {
    public static void registerPackageMonitor() {
        // Below Android 8.0 nothing is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry package: URIs, and a filter without this scheme would not
            // match them.
            intentFilter.addDataScheme("package");
            BroadcastUtils.registerReceiver(AppGlobals.getApplication(), new MyPackageMonitor(), intentFilter);
        }
    }

    @Override
    public void onPackageAdded(final String packageName, int uid) {
        LocalAppManager.getInstance().onPackageAdded(packageName);
        DownloadInstallManager.getInstance().checkTaskUpToDate(packageName);
    }

    @Override
    public void onPackageRemoved(final String packageName, int uid) {
        LocalAppManager.getInstance().onPackageRemoved(packageName);
        DownloadInstallManager.getInstance().failTaskIfAvailable(packageName);
        InstallRecord.remove(packageName);
        MiniCardEventReport.removeAsync(packageName);
        AppActiveStatService.removeRecord(packageName);
        // Called after a removal and after a replace, so the pending-update notice reflects the
        // new set of installed apps.
        PendingUpdateNotifier.showIfPending(null);
        NotificationDisplayer.Companion.cancelForPackage(packageName);
        MiniCardFloatWManager.getInstance().dismissIfPackageMatches(packageName, false);
    }

    @Override
    public void onPackageReplaced(final String packageName, int uid) {
        LocalAppManager.getInstance().onPackageUpdated(packageName);
        DownloadInstallManager.getInstance().checkTaskUpToDate(packageName);
        PendingUpdateNotifier.showIfPending(null);
        // Runs only when the package is still found locally, was installed by the fixed installer
        // package named here, and DiscoverUpdateManager reports no update support for that
        // installer.
        if (LocalAppManager.getInstance().findLocalApp(packageName, true) != null && TextUtils.equals(PackageManagerCompat.getInstallerPackage(packageName), "com.xiaomi.mipicks") && !DiscoverUpdateManager.isMiPicksUpdateSupported()) {
            DiscoverUpdateManager.onMipicksStartUpdate();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_FIRST_LAUNCH)) {
            if (!DeviceInfo.isLowRamDevice() && DeviceFlags.release && VersionUtils.isMiuiVersion("V8.0.0.0")) {
                // Not recorded on release builds from V8.0.0.0 on, unless the device is low on RAM
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // The URI has the form package:<name>, and its scheme-specific part is the package
            // name.
            String packageName = data.getSchemeSpecificPart();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            String installerPackage = PackageManagerCompat.getInstallerPackage(packageName);
            AppActiveStatWorker.enqueueActiveStat(packageName, installerPackage);
        } else {
            // All other actions go to the PackageMonitor dispatch that calls the hooks above.
            super.onReceive(context, intent);
        }
    }
}
