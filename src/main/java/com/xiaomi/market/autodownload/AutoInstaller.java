/*
 * Decides whether an app fetched for a mini card may be installed, and reports each decision.
 * install stores monitoring data when the auth result asks for it and sends an authorization
 * report. It then runs checks in a fixed order: download permission, a download already in
 * progress, version, click type, and local install conditions. It returns the code of the first
 * check that fails, or 0. reportError later sends a prepare-failure event for any nonzero code,
 * using the app and the started flag left by install.
 */
package com.xiaomi.market.autodownload;

import android.text.TextUtils;

import app.AppGlobals;
import app.track.TrackParams;

import com.xiaomi.market.data.DownloadAuthManager;
import com.xiaomi.market.db.room.MiniCardEventReport;
import com.xiaomi.market.downloadinstall.data.BaseDownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.model.PrepareInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.InstallPrepareInfo;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.SystemUpdateLog;

import java.util.Arrays;

public class AutoInstaller {
    private TrackParams tracker;
    private RefInfo refInfo;
    private AppInfo appInfo;
    /**
     * Set by install and passed to the failure report to show whether install was reached.
     */
    private boolean started = false;
    private int errorCode = -1;

    public AutoInstaller(RefInfo refInfo, TrackParams tracker) {
        this.refInfo = refInfo;
        this.tracker = tracker;
    }

    /**
     * Maps an existing task's state to a result code: any nonzero pauseState gives 9, otherwise
     * state -3 gives 8, and anything else gives 10. For example, pauseState 0 with state -3 gives
     * 8.
     */
    public static int resolveResultCode(int pauseState, int state) {
        if (pauseState != 0) {
            return 9;
        } else if (state == -3) {
            return 8;
        } else {
            return 10;
        }
    }

    public void putParam(String key, String value) {
        tracker.putApmExtra(key, value);
    }

    /**
     * Return codes: 1 no app, 2 auth check failed, 3, 8, 9 or 10 already downloading, 4 not newer,
     * 11 intent or url click type, 7 local check failed, 0 ready. started and appInfo are set
     * before the null check, so reportError sees them even on the early exit, and that exit sends
     * no report.
     */
    public int install(RefInfo refInfo, final AppInfo app, int grantCode, final DownloadAuthManager.AuthResult result) {
        String senderPackageName = refInfo.getExtraParam("senderPackageName");
        String callerPackage = refInfo.getExtraParam("callerPackage");

        started = true;
        appInfo = app;

        if (app == null) {
            // 获取远程应用安装信息异常
            SystemUpdateLog.errorMessage("AutoInstaller", "app arrange failed, empty app info: " + grantCode);
            return 1;
        } else if (result != null && result.allowMonitor && !TextUtils.isEmpty(result.reportUrl) && result.monitorTypes != null) {
            // 增加下载安装进度监听
            MiniCardEventReport minicardReport = MiniCardEventReport.create(refInfo.getRef(), app, result.reportUrl, result.monitorTypes);
            MiniCardEventReport oldReport = MiniCardEventReport.findByPackageName(app.packageName);
            // A record is written when none exists for the package, or when updateIfChanged
            // returns true. In the second case the new record takes the old record's id before
            // insert.
            if (oldReport == null || oldReport.updateIfChanged(minicardReport)) {
                // 没有旧记录，或新旧记录内容不同。设置为旧数据的id。
                if (oldReport != null) {
                    minicardReport.setReportId(oldReport.getReportId());
                }
                minicardReport.insert();
            }

            if (TextUtils.isEmpty(senderPackageName)) {
                refInfo.addExtraParam("senderPackageName", AppGlobals.getPackageName());
            }

            SystemUpdateLog.info("AutoInstaller", "monitor types :" + Arrays.toString(result.monitorTypes));
        }

        // 上报授权结果
        DownloadInstallResult.create(app.appId, app.packageName,
                senderPackageName, 7)
                .setFeedbackParams(refInfo.getFeedbackExtras())
                .send();
        // The auth check uses the appClientId extra, or callerPackage when that extra is absent.
        String appClientId = refInfo.getExtraParam("appClientId");
        appClientId = appClientId != null ? appClientId : callerPackage;
        if (!DownloadAuthManager.getInstance()
                .checkDownloadAuth(appClientId, grantCode, result)) {
            // 下载权限校验失败
            DownloadInstallResult.create(app.appId, app.packageName, senderPackageName,
                    -4)
                    .setReason(2)
                    .setFeedbackParams(refInfo.getFeedbackExtras())
                    .send();

            SystemUpdateLog.errorMessage("AutoInstaller", "app arrange failed, permission denied! auth code: " + grantCode);
            return 2;
        } else if (InstallChecker.hasDownloadingDependency(app)) {
            // 已经有正在下载某个appId的安装包，且未下载完成
            DownloadInstallResult.create(app.appId, app.packageName, senderPackageName,
                    -1)
                    .setFeedbackParams(refInfo.getFeedbackExtras())
                    .send();

            SystemUpdateLog.errorMessage("AutoInstaller", "app arrange failed, app is downloading or installing!");

            BaseDownloadInstallInfo info = DownloadInstallInfo.getInfo(app.packageName);
            // When a task record exists, the code depends on its pause state and state; with no
            // record it is 3.
            return info != null ? resolveResultCode(info.pauseState, info.state) : 3;
        } else if (!app.canInstallOrUpdate()) {
            // 服务器的应用版本不高于下载或安装应用的版本
            DownloadInstallResult.create(app.appId, app.packageName, senderPackageName,
                    -5)
                    .setReason(4)
                    .setFeedbackParams(refInfo.getFeedbackExtras())
                    .send();
            SystemUpdateLog.errorMessage("AutoInstaller", "this device already installed the lasted version for " + app.packageName);
            return 4;
        } else if ("intent".equals(app.clickType) || "url".equals(app.clickType)) {
            // Apps opened by intent or URL are not installed here; the result is 11.
            DownloadInstallResult.create(app.appId, app.packageName, senderPackageName,
                    -8)
                    .setReason(4)
                    .setFeedbackParams(refInfo.getFeedbackExtras())
                    .send();
            return 11;
        }

        // 本地校验应用是否满足安装条件
        boolean success = InstallChecker.checkInstallWithCallback(app, refInfo, null);
        // checkInstallWithCallback gets a null callback. On failure, the reported reason comes
        // from the refInfo's prepare info when it is an InstallPrepareInfo, and is 0 otherwise.
        if (!success) {
            // 不满足安装条件
            int prepareReason = 0;
            PrepareInfo prepareInfo = refInfo.getPrepareInfo();
            if (prepareInfo instanceof InstallPrepareInfo) {
                InstallPrepareInfo installPrepareInfo = (InstallPrepareInfo) prepareInfo;
                prepareReason = installPrepareInfo.getFailReason();
            }

            DownloadInstallResult.create(app.appId, app.packageName, senderPackageName,
                    -10)
                    .setReason(prepareReason)
                    .setFeedbackParams(refInfo.getFeedbackExtras())
                    .send();
            SystemUpdateLog.info("AutoInstaller", "app start to arrange: packageName: " + app.packageName);
            return 7;
        }
        return 0;
    }

    /**
     * Returns this for chaining. The code is attached to a report only when it is above 0, so the
     * default of -1 is never sent.
     */
    public AutoInstaller setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Does nothing for 0. Otherwise it sends the code together with the refInfo's exceptionName
     * extra and any positive error code.
     */
    public void reportError(int result) {
        // 失败才上报
        if (result == 0) {
            return;
        }

        TrackParams trackParams = TrackParams.newInstance();
        if (errorCode > 0) {
            trackParams.put("error_code", errorCode);
        }
        trackParams.put("exception_name", refInfo.getExtraParam("exceptionName"));
        DownloadInstallTracker.reportPrepareFail(
                result, appInfo, refInfo, trackParams, started);
    }
}
