/*
 * Produces DownloadSplitInfo entries for DownloadInstallInfoFactory. convertSplitFromOld turns a
 * legacy single-APK record into a split named main of type standalone; createLocalSplit describes
 * a local file as a main split of type local. Both use split order 0 and tie the split to its
 * owning DownloadInstallInfo through setInstallInfo.
 */
package app.bundle;

import android.net.Uri;

import app.compat2.DownloadManagerCompat;

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfoOld;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;
import com.xiaomi.market.downloadinstall.DownloadInstallUtils.DownloadStateMapper;
import com.xiaomi.market.util.UriUtils;
import com.xiaomi.market.util.StringUtils;

public class DownloadSplitInfoFactory {
    private static volatile DownloadSplitInfoFactory instance;

    public static DownloadSplitInfoFactory getInstance() {
        if (instance == null) {
            synchronized (DownloadSplitInfoFactory.class) {
                if (instance == null) {
                    instance = new DownloadSplitInfoFactory();
                }
            }
        }
        return instance;
    }

    public DownloadSplitInfo convertSplitFromOld(DownloadInstallInfo installInfo, DownloadInstallInfoOld old) {
        DownloadSplitInfo splitInfo = new DownloadSplitInfo();
        splitInfo.packageName = old.packageName;
        splitInfo.moduleName = "main";
        splitInfo.splitType = "standalone";
        splitInfo.splitUrl = old.originalApkUrl;
        splitInfo.splitHash = old.appHash;
        splitInfo.splitSize = old.size;
        splitInfo.diffUrl = old.appDiffUrl;
        splitInfo.diffHash = old.appDiffHash;
        splitInfo.diffSize = old.appDiffSize;
        splitInfo.isDeltaUpdate = old.isDeltaUpdate;

        splitInfo.downloadUrl = old.appDownloadUrl;
        // Host, scheme and path are derived only for a non-empty download URL and otherwise stay
        // unset; for a URL ending in /a/b.apk, Uri.getPath yields /a/b.apk.
        if (!StringUtils.isEmpty(splitInfo.downloadUrl)) {
            splitInfo.downloadUrlPath = Uri.parse(splitInfo.downloadUrl).getPath();
            splitInfo.splitHost = UriUtils.getHost(splitInfo.downloadUrl);
            splitInfo.splitScheme = UriUtils.getProtocol(splitInfo.downloadUrl);
        }

        splitInfo.splitOrder = 0;
        splitInfo.currentDownloadId = old.currentDownloadId;
        splitInfo.useXLEngine = DownloadManagerCompat.isTaskOpened(old.currentDownloadId);
        splitInfo.downloadPath = old.apkPath;
        splitInfo.taskStartTime = old.taskStartTime;
        // The split state uses coarseState, while the parent record mapped the same old state with
        // simplifyState.
        splitInfo.splitState = DownloadStateMapper.coarseState(old.state);
        splitInfo.currentStateStartTime = old.currentStateStartTime;
        splitInfo.downloadSpeed = old.downloadSpeed;
        splitInfo.pauseState = old.pauseState;
        splitInfo.errorCode = old.errorCode;
        // currBytes starts at 0 while totalBytes is the old APK size.
        splitInfo.currBytes = 0;
        splitInfo.totalBytes = old.size;
        splitInfo.immediatelyRetryCount = old.immediatelyRetryCount;
        splitInfo.recoverableRetryCount = old.recoverableRetryCount;
        splitInfo.breakpointContinueCount = old.breakpointContinueCount;
        splitInfo.sessionInstallBytes = old.sessionInstallBytes;
        splitInfo.setInstallInfo(installInfo);
        return splitInfo;
    }

    /**
     * Describes a file already at downloadPath. No URL, hash or size is filled in, and the state
     * is -9. The two timestamps come from separate clock reads, so they can differ by a few
     * milliseconds.
     */
    public DownloadSplitInfo createLocalSplit(DownloadInstallInfo installInfo, String downloadPath) {
        DownloadSplitInfo splitInfo = new DownloadSplitInfo().setInstallInfo(installInfo);
        splitInfo.moduleName = "main";
        splitInfo.splitType = "local";
        splitInfo.splitOrder = 0;
        splitInfo.isDeltaUpdate = false;
        splitInfo.downloadPath = downloadPath;
        splitInfo.taskStartTime = System.currentTimeMillis();
        splitInfo.splitState = -9;
        splitInfo.currentStateStartTime = System.currentTimeMillis();
        return splitInfo;
    }
}
