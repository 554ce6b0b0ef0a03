/*
 * Builds DownloadInstallInfo records, each holding a list of DownloadSplitInfo entries made by
 * DownloadSplitInfoFactory. convertFromOld moves a DownloadInstallInfoOld into the new shape with
 * exactly one split. The three create methods start a fresh task from an AppInfo and RefInfo,
 * register it through DownloadInstallInfo.cacheInfo and call update(). createInstallInfo and
 * createSplitInstallInfo save the AppInfo first; createPendingInfo does not, and it marks its
 * record skipPersist. Both factories are lazily created singletons reached through getInstance().
 */
package app.bundle;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfoOld;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils.DownloadStateMapper;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.InstallTrackInfo;

public class DownloadInstallInfoFactory {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile DownloadInstallInfoFactory instance;

    public static DownloadInstallInfoFactory getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (DownloadInstallInfoFactory.class) {
                if (instance == null) {
                    instance = new DownloadInstallInfoFactory();
                }
            }
        }
        return instance;
    }

    public DownloadInstallInfo convertFromOld(DownloadInstallInfoOld old) {
        DownloadInstallInfo installInfo = new DownloadInstallInfo();
        installInfo.appId = old.appId;
        installInfo.displayName = old.displayName;
        installInfo.packageName = old.packageName;
        installInfo.size = old.size;
        installInfo.versionCode = old.versionCode;
        installInfo.versionName = old.versionName;
        installInfo.isUpdate = old.isUpdate;
        installInfo.bspatchVersion = old.bspatchVersion;
        installInfo.owner = old.owner;
        installInfo.refInfo = old.refInfo;
        installInfo.dependedAppId = old.dependedAppId;
        installInfo.taskStartTime = old.taskStartTime;
        installInfo.state = DownloadStateMapper.simplifyState(old.state);
        installInfo.currentStateStartTime = old.currentStateStartTime;
        installInfo.apiRetryCount = old.apiRetryCount;
        installInfo.cancelType = old.cancelType;
        installInfo.desktopProgressStarted = old.desktopProgressStarted;
        installInfo.needInstallManually = old.needInstallManually;
        installInfo.installTime = old.installTime;
        installInfo.useSessionInstall = old.useSessionInstall;
        installInfo.sessionInstallId = old.sessionInstallId;
        installInfo.isSessionCommitted = old.isSessionCommitted;
        installInfo.installRetryCount = old.installRetryCount;
        // A record with patch info is not carried over as is: state becomes -11, errorCode becomes
        // 27 and the split order becomes -1, whatever old.state and old.errorCode held.
        if (old.hasPatchInfo()) {
            installInfo.state = -11;
            installInfo.errorCode = 27;
            installInfo.downloadSplitOrder.set(-1);
        } else {
            installInfo.errorCode = old.errorCode;
            // The split order is 0 unless the old record's download id is -100, which gives -1;
            // for example currentDownloadId 42 gives 0.
            installInfo.downloadSplitOrder.set(old.currentDownloadId != -100 ? 0 : -1);
        }

        // currDownloadSplitOrder mirrors the counter just set, so here it is always -1 or 0.
        installInfo.currDownloadSplitOrder = installInfo.downloadSplitOrder.get();
        // Adds the single split, built from the same old record and pointing back to installInfo.
        installInfo.splitInfos.add(DownloadSplitInfoFactory.getInstance().convertSplitFromOld(installInfo, old));
        installInfo.currCopySplitOrder = 0;
        installInfo.patchCount = old.patchCount;
        installInfo.openLinkGrantCode = old.openLinkGrantCode;
        return installInfo;
    }

    /**
     * Starts a new download task. The AppInfo is saved, the record gets a start time and state -1,
     * the owner comes from the senderPackageName extra, and isUpdate reflects whether the package
     * is installed locally right now.
     */
    public DownloadInstallInfo createInstallInfo(AppInfo appInfo, RefInfo refInfo) {
        appInfo.save();
        DownloadInstallInfo installInfo = new DownloadInstallInfo().markStartTime();
        installInfo.appId = appInfo.appId;
        installInfo.packageName = appInfo.packageName;
        installInfo.displayName = appInfo.displayName;
        installInfo.versionName = appInfo.versionName;
        installInfo.versionCode = appInfo.versionCode;
        installInfo.state = -1;
        installInfo.refInfo = refInfo;
        installInfo.dependedAppId = DownloadInstallInfo.getDependency(appInfo.appId);
        installInfo.owner = refInfo.getExtraParam("senderPackageName");
        installInfo.isUpdate = LocalAppManager.getInstance().isInstalled(appInfo.packageName);
        installInfo.openLinkGrantCode = appInfo.openLinkGrantCode;
        installInfo.noSpaceBeforeDownload = appInfo.noSpaceBeforeDownload;
        installInfo.extraSizeRequested = appInfo.hasShowNoSpaceDialog;
        installInfo.installSession = InstallTrackInfo.createTrackSession(appInfo.packageName, refInfo);
        // fromAidl is written only when the request came over AIDL; otherwise it keeps the field's
        // default.
        if (refInfo.isFromAidl()) {
            installInfo.fromAidl = 1;
        }

        // Here the record is cached before update(); createSplitInstallInfo does the reverse.
        DownloadInstallInfo.cacheInfo(installInfo);
        installInfo.update();
        return installInfo;
    }

    /**
     * Builds a task for an APK file already at downloadPath. It gets state -13 and one local
     * split, and fewer fields than createInstallInfo: no versionName, dependency or space flags.
     */
    public DownloadInstallInfo createSplitInstallInfo(AppInfo appInfo, RefInfo refInfo, String downloadPath) {
        appInfo.save();
        DownloadInstallInfo installInfo = new DownloadInstallInfo().markStartTime();
        installInfo.packageName = appInfo.packageName;
        installInfo.appId = appInfo.appId;
        installInfo.state = -13;
        installInfo.versionCode = appInfo.versionCode;
        installInfo.splitInfos.add(DownloadSplitInfoFactory.getInstance().createLocalSplit(installInfo, downloadPath));
        // The split is added before the counter is incremented, and currDownloadSplitOrder takes
        // the incremented value.
        installInfo.currDownloadSplitOrder = installInfo.downloadSplitOrder.incrementAndGet();
        installInfo.refInfo = refInfo;
        installInfo.owner = refInfo.getExtraParam("senderPackageName");
        installInfo.displayName = appInfo.displayName;
        installInfo.isUpdate = LocalAppManager.getInstance().isInstalled(appInfo.packageName);
        installInfo.openLinkGrantCode = appInfo.openLinkGrantCode;
        installInfo.installSession = InstallTrackInfo.createTrackSession(appInfo.packageName, refInfo);
        installInfo.update();
        DownloadInstallInfo.cacheInfo(installInfo);
        return installInfo;
    }

    /**
     * Creates a placeholder record flagged skipPersist. Unlike createInstallInfo, it does not save
     * the AppInfo and leaves dependedAppId, isUpdate, fromAidl and the space fields unset.
     */
    public DownloadInstallInfo createPendingInfo(AppInfo appInfo, RefInfo refInfo) {
        DownloadInstallInfo installInfo = new DownloadInstallInfo().markStartTime();
        installInfo.appId = appInfo.appId;
        installInfo.packageName = appInfo.packageName;
        installInfo.displayName = appInfo.displayName;
        installInfo.versionName = appInfo.versionName;
        installInfo.versionCode = appInfo.versionCode;
        installInfo.refInfo = refInfo;
        installInfo.skipPersist = true;
        installInfo.state = -1;
        installInfo.owner = refInfo.getExtraParam("senderPackageName");
        installInfo.openLinkGrantCode = appInfo.openLinkGrantCode;
        installInfo.installSession = InstallTrackInfo.createTrackSession(appInfo.packageName, refInfo);
        DownloadInstallInfo.cacheInfo(installInfo);
        installInfo.update();
        return installInfo;
    }
}
