/*
 * Drives an app action button: it binds the button to an app record and a referral record, picks
 * which status the subclass should show (get, update, open or installing) and whether the view
 * stays visible, and routes clicks to download, pause, resume, retry, launch or external-link
 * actions. Three listeners keep it current. Status changes on the app record and finished local
 * update checks re-run the status refresh, and per-package progress events go to the subclass's
 * abstract download callbacks. bind must come first, since refreshView and most click handlers
 * read the bound app and referral; unbind detaches all three listeners and clears the app. Click
 * handlers report tracking events whose item type comes from the button kind and the current
 * flags.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadAnalyticsUtil;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.LinkDispatcher;
import com.xiaomi.market.util.PkgUtils;
import com.xiaomi.market.util.ServerTimeUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.ViewUtils2;
import com.xiaomi.mipicks.platform.BaseApp;

import app.compat2.ConnectivityCompat;
import app.install.session.InstallManager;
import app.track.TrackParams;

/**
 * Subclasses supply the visual states through the abstract show and onDownload methods. In this
 * class the protected click listeners are never installed on the view, only cleared, so installing
 * them is the subclasses' job.
 */
public abstract class ActionProgressArea extends AppCompatTextView {
    protected AppInfo appInfo;

    protected RefInfo refInfo;

    /**
     * Recomputed from the bound app's click type on each refreshView. It is true for "intent" or
     * "url", which sends clicks to an external link instead of the download flow and changes the
     * reported item types.
     */
    protected boolean isIntentOrUrlClick = false;
    protected boolean isOfficial = false;
    protected boolean loading = false;
    protected boolean keepVisible = false;
    protected boolean downloading;
    protected int downloadState;
    /**
     * Once true, refreshView skips the local-apps-loaded check. It becomes true after the first
     * refresh of a visible view, so the check runs at most once until
     * setDontCareLocalDataLoaded(false) resets it.
     */
    private boolean dontCareLocalDataLoaded = false;
    /**
     * Starts true and holds the result of the last launch attempt; a launch handed off to the link
     * dispatcher leaves it unchanged.
     */
    private boolean launchSucceeded = true;
    protected boolean downloadEnabled = true;
    private LaunchListener launchListener;
    private View.OnClickListener beforeArrangeListener;
    private View.OnClickListener afterArrangeListener;
    private View.OnClickListener preDownloadEndListener;
    private View.OnClickListener resumeButtonListener;
    private View.OnClickListener pauseButtonListener;


    /**
     * Only status changes matter here; content updates are ignored.
     */
    private AppInfo.AppInfoUpdateListener appInfoUpdateListener = new AppInfo.AppInfoUpdateListener() {
        @Override
        public void onContentUpdate(AppInfo appInfo) { }

        @Override
        public void onStatusUpdate(final AppInfo appInfo) {
            MarketApp.postLowPriority(new Runnable() {
                @Override
                public void run() {
                    // Skips the refresh when the view belongs to an Activity that is no longer
                    // alive; a view with a non-Activity context is always refreshed.
                    if (!(ActionProgressArea.this.getContext() instanceof Activity) || ActivityTracker.isActivityAlive(ActionProgressArea.this.getContext())) {
                        // The identity check drops updates for a record that has since been
                        // replaced by a rebind, because the runnable runs later on the
                        // low-priority queue.
                        if (appInfo != null && ActionProgressArea.this.appInfo == appInfo) {
                            refreshView(ActionProgressArea.this, ActionProgressArea.this.appInfo, keepVisible);
                        }
                    }
                }
            });
        }
    };

    /**
     * refreshView registers this per package while the app is not installed, and removes it once
     * the app is installed or on unbind.
     */
    private final ProgressManager.ProgressListener downloadStatusListener
            = new ProgressManager.ProgressListener() {

        @Override
        public void onStatusChanged(String packageName, int newStatus, int oldStatus) {
            // Only status code 8 is forwarded, to the onInstalling hook; other codes are ignored
            // here.
            if (newStatus == 8) {
                onInstalling(appInfo);
            }
        }
        @Override
        public void onProgressChanged(String packageName, final DownloadProgress progress) {
            // Snapshot of the bound app, so the posted runnable can tell whether the view was
            // rebound in the meantime.
            final AppInfo info = appInfo;
            // Events for another package, null progress or an unbound view are dropped.
            if (progress == null || info == null || !TextUtils.equals(info.packageName, packageName)) {
                return;
            }
            // Any accepted progress event clears the downloading flag, which makes the pause and
            // resume listeners act on the download task instead of only changing the view.
            downloading = false;
            ThreadUtils2.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (appInfo != info) {
                        return;
                    }
                    // The click listener is cleared before each state callback, so each handler
                    // must install the listener that fits its state; a handler that sets none
                    // leaves the button inert.
                    setOnClickListener(null);
                    // Example: a value of 3 calls onDownloadPaused and 6 calls onDownloadFailed;
                    // 0, 2 and anything outside 0 to 7 fall back to onDownloadStart.
                    switch (progress.getDownloadedFiles()) {
                        case 0:
                        case 2:
                            onDownloadStart(appInfo, progress);
                            break;
                        case 1:
                            onDownloadConnecting(appInfo, progress);
                            break;
                        case 3:
                            onDownloadPaused(appInfo, progress);
                            break;
                        case 4:
                            onDownloadCancelled(appInfo, progress);
                            break;
                        case 5:
                            onDownloadSucceeded(appInfo, progress);
                            break;
                        case 6:
                            onDownloadFailed(appInfo, progress);
                            break;
                        case 7:
                            onDownloadWaiting(appInfo, progress);
                            break;
                        default:
                            onDownloadStart(appInfo, progress);
                            break;
                    }
                }
            });
        }
    };

    /**
     * Waits for local app data to finish loading when refreshView found it missing and hid the
     * view.
     */
    private LocalAppManager.UpdateCheckListener updateCheckListener = new LocalAppManager.UpdateCheckListener() {
        @Override
        public void onUpdateChecked() {
            ThreadUtils2.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Context context = ActionProgressArea.this.getContext();
                    if (context instanceof Activity && !ActivityTracker.isActivityAlive(context)) {
                        return;
                    }
                    if (ActionProgressArea.this.appInfo == null) {
                        return;
                    }
                    // Visibility is forced back on first, because refreshView returns at once for
                    // a view that is not visible.
                    ActionProgressArea.this.setVisibility(VISIBLE);
                    ActionProgressArea.this.refreshView(ActionProgressArea.this,
                            ActionProgressArea.this.appInfo, ActionProgressArea.this.keepVisible);
                    // The listener removes itself only after a refresh; if the activity died or
                    // nothing is bound, it stays registered until unbind removes it.
                    LocalAppManager.getInstance().removeUpdateCheckListener(updateCheckListener);
                }
            });
        }
    };

    public interface ClickToDownloadListener {
    }

    /**
     * Receives the outcome of each launch click that the link dispatcher does not take over.
     */
    public interface LaunchListener {
        void onLaunchResult(View view, boolean succeeded);
    }

    public interface BeforeLaunchListener {

    }

    public ActionProgressArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AppInfo appInfo, RefInfo refInfo) {
        bind(appInfo, refInfo, true);
    }

    /**
     * appInfo must be non-null, since a listener is added to it before anything else. unbind runs
     * first so that listeners from a previously bound app are not left attached.
     */
    public void bind(AppInfo appInfo, RefInfo refInfo, boolean keepVisible) {
        unbind();
        appInfo.addUpdateListener(this.appInfoUpdateListener, true);
        this.refInfo = refInfo;
        this.appInfo = appInfo;
        // A null referral is reported and replaced with the shared empty referral, so later
        // handlers that read refInfo have an object.
        if (refInfo == null) {
            ExceptionReporter.report("refInfo can not be null");
            this.refInfo = RefInfo.EMPTY_REF;
        }
        refreshView(this, appInfo, keepVisible);
    }

    /**
     * Binds to the update record for the installed package. With no update record, the button
     * shows the open state with no app and no click action.
     */
    public void bindLocalApp(LocalAppInfo localAppInfo, RefInfo refInfo) {
        AppInfo appInfo = LocalAppManager.getInstance().getUpdateAppInfo(localAppInfo.packageName);
        if (appInfo == null) {
            setOnClickListener(null);
            showOpenStatus(null);
            return;
        }
        bind(appInfo, refInfo);
    }

    /**
     * Sets the click-type flags, then, if the view is visible, chooses a status display from the
     * app's status and keeps the progress listener registered only while a download may still
     * happen. Example: an installed app with local versionCode 10 and record versionCode 12 shows
     * the update state and is hidden unless keepVisible is true; with equal codes it shows the
     * open state and stays visible.
     */
    private void refreshView(View layout, AppInfo appInfo, boolean keepVisible) {
        this.keepVisible = keepVisible;
        // The flags come from the bound field; the calls in this class pass that same record as
        // appInfo.
        isIntentOrUrlClick = "intent".equals(this.appInfo.clickType) || "url".equals(this.appInfo.clickType);
        isOfficial = "official".equals(this.appInfo.clickType);
        // A hidden view is left untouched, including its progress listener registration.
        if (layout.getVisibility() != VISIBLE) {
            return;
        }
        LocalAppManager localAppManager = LocalAppManager.getInstance();
        // While local apps are still loading, the view is hidden and the update-check listener
        // will show and refresh it later.
        if (!dontCareLocalDataLoaded) {
            if (!localAppManager.isLocalAppsLoaded()) {
                layout.setVisibility(GONE);
                localAppManager.addUpdateCheckListener(updateCheckListener);
            } else if (layout.getVisibility() == GONE) {
                layout.setVisibility(VISIBLE);
            }
            dontCareLocalDataLoaded = true;
        }
        // A priced app is made visible with no status call; a free one shows the get state and is
        // hidden unless keepVisible is set.
        if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_NORMAL) {
            boolean ispriced = !TextUtils.isEmpty(appInfo.price);
            if (ispriced) {
                layout.setVisibility(VISIBLE);
            } else {
                showGetStatus(appInfo);
                if (!keepVisible) {
                    layout.setVisibility(GONE);
                }
            }

            ProgressManager.addListener(appInfo.packageName, downloadStatusListener);
        } else if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED) {
            // If there is no local record despite the installed status, this is only logged and
            // the current display is left as it is.
            LocalAppInfo localAppInfo = localAppManager.findLocalApp(appInfo.packageName, false);
            if (localAppInfo == null) {
                SystemUpdateLog.errorMessage("ActionProgressArea", "status error for app " + appInfo.packageName + " : local app does not exists, but status is STATUS_INSTAILLED");
            } else {
                if (localAppInfo.versionCode < appInfo.versionCode) {
                    showUpdateStatus(appInfo);
                    if (!keepVisible) {
                        layout.setVisibility(GONE);
                    }
                } else {
                    showOpenStatus(appInfo);
                    layout.setVisibility(VISIBLE);
                }
            }

            // Installed apps need no progress events, so the listener is dropped.
            ProgressManager.removeListener(this.appInfo.packageName, downloadStatusListener);
        } else if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLING) {
            showInstallingStatus(appInfo);
            layout.setVisibility(VISIBLE);
            ProgressManager.addListener(appInfo.packageName, downloadStatusListener);
        }
    }

    protected void onInstalling(AppInfo app) {
    }

    /**
     * Subclass hook: returning true lets a download click skip the install check when there is no
     * network connection.
     */
    protected boolean shouldSkipInstall() {
        return false;
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    /**
     * Re-enables downloads and stamps an existing task's referral with install-begin timestamps in
     * seconds, from the device clock and from ServerTimeUtils. It also turns off
     * install-after-download and, when arrange is true, queues the install. The pre-download-end
     * listener and the get-click tracking run even when no task exists, in which case the reported
     * percent is 0.
     */
    protected void startDownload(View v, boolean arrange) {
        setDownloadEnabled(true);
        int currentProgress = 0;
        DownloadInstallInfo downloadInstallInfo = DownloadInstallInfo.getInfo(appInfo.packageName);
        if (downloadInstallInfo != null) {
            downloadInstallInfo.setAllowInstallAfterDownload(false);
            downloadInstallInfo.getRefInfo().addExtraParam("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000);
            downloadInstallInfo.getRefInfo().addExtraParam("install_begin_timestamp_server_seconds", ServerTimeUtils.adjustTime(SystemClock.elapsedRealtime())/1000);
            currentProgress = downloadInstallInfo.getProgress();
            if (arrange) {
                InstallManager.getInstance().arrangeInstall(downloadInstallInfo);
            }
        }
        if (preDownloadEndListener != null) {
            preDownloadEndListener.onClick(v);
        }

        trackButtonClick("downloadButtonGet");
        DownloadInstallTracker.reportDownloadPercent(appInfo, refInfo, currentProgress);
    }

    protected abstract void showGetStatus(AppInfo appInfo);

    protected abstract void showInstallingStatus(AppInfo appInfo);

    protected abstract void showOpenStatus(AppInfo appInfo);

    protected abstract void showUpdateStatus(AppInfo appInfo);

    public void setAfterArrangeListener(View.OnClickListener listener) {
        this.afterArrangeListener = listener;
    }

    public void setBeforeArrangeListener(View.OnClickListener listener) {
        this.beforeArrangeListener = listener;
    }

    protected abstract void onDownloadConnecting(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadPaused(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadFailed(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadCancelled(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadStart(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadSucceeded(AppInfo app, DownloadProgress progress);

    protected abstract void onDownloadWaiting(AppInfo app, DownloadProgress progress);

    protected Object getProtectScore() {
        return null;
    }

    public void setBeforeLaunchListener(BeforeLaunchListener listener) {
    }

    public void setOnClickToDownloadListener(ClickToDownloadListener listener) {
    }

    /**
     * Maps a button kind to the tracked item type. Example: downloadButtonPause with downloadState
     * 3 gives connecting_button and with downloadState 2 gives downloading_button; an unlisted
     * kind such as downloadButtonRetry is returned unchanged.
     */
    private String getItemType(String buttonType) {
        String itemType;
        switch (buttonType) {
            case "downloadButtonGet":
                itemType = isIntentOrUrlClick?"gp_get_button":"get_button";
                break;
            case "downloadButtonSubscribe":
                itemType = "preorder_button";
                break;
            case "downloadButtonLaunch":
                itemType = "open_button";
                break;
            case "downloadButtonPause":
                itemType = downloadState == 1 || downloadState == 3 ?
                        "connecting_button" : "downloading_button";
                break;
            case "downloadButtonUpdate":
                itemType = isIntentOrUrlClick ? "gp_update_button" : "update_button";
                break;
            case "downloadButtonResume":
                itemType = "paused_button";
                break;
            case "downloadButtonCancelSubscribe":
                itemType = "preordered_button";
                break;
            default:
                itemType = buttonType;
                break;
        }
        return itemType;
    }

    /**
     * Sends one item-click event built from the referral's analytic params plus the item type,
     * package, protect score, app id and ads; nothing is sent unless both records are set.
     */
    private void reportButtonEvent(String buttonType) {
        if (appInfo != null && refInfo != null) {
            TrackUtils.trackItemClick(TrackParams.create().addAll(refInfo.getTrackAnalyticParams())
                    .add("item_type", getItemType(buttonType)).add("package_name", appInfo.packageName)
                    .add("protect_score", getProtectScore()).add("app_id", appInfo.appId).add("ads", appInfo.ads));
        }
    }

    /**
     * Entry point for click tracking; its checks match those in reportButtonEvent.
     */
    public void trackButtonClick(String buttonType) {
        if (appInfo != null && refInfo != null) {
            reportButtonEvent(buttonType);
        }
    }

    /**
     * Clears the click action and the update-check listener even when nothing is bound; only the
     * progress and app-update listeners need a bound app.
     */
    public void unbind() {
        setOnClickListener(null);
        if (appInfo != null) {
            ProgressManager.removeListener(appInfo.packageName, downloadStatusListener);
            appInfo.removeUpdateListener(appInfoUpdateListener);
            appInfo = null;
        }
        LocalAppManager.getInstance().removeUpdateCheckListener(updateCheckListener);
    }

    public void setDontCareLocalDataLoaded(boolean dontCare) {
        this.dontCareLocalDataLoaded = dontCare;
    }

    /**
     * Maps an exposure item type to a stat flag. Any type not listed uses FLAG_STAT_GET, so all
     * such types share one flag and only the first of them is reported for the app.
     */
    protected void markStatFlag(String trackType) {
        int flag = AppInfo.FLAG_STAT_GET;
        switch (trackType) {
            case "preordered_button":
                flag = AppInfo.FLAG_STAT_PRE_ORDERED;
                break;
            case "preorder_button":
                flag = AppInfo.FLAG_STAT_PRE_ORDER;
                break;
            case "not_compatible_button":
                flag = AppInfo.FLAG_STAT_INCOMPATIBLE;
                break;
            case "installing_button":
                flag = AppInfo.FLAG_STAT_INSTALLING;
                break;
            case "installed_button":
                flag = AppInfo.FLAG_STAT_INSTALLED;
                break;
        }
        // each button type is reported only once per app
        if (appInfo != null && !appInfo.isStatFlagSet(flag)) {
            appInfo.addStatFlag(flag);
            TrackUtils.trackItemExposure(TrackParams.create().addAll(refInfo.getTrackAnalyticParams()).add("item_type", trackType));
        }
    }

    public void setLaunchListener(LaunchListener launchListener) {
        this.launchListener = launchListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setPauseButtonListener(View.OnClickListener pauseButtonListener) {
        this.pauseButtonListener = pauseButtonListener;
    }

    public void setPreDownloadEndListener(View.OnClickListener preDownloadEndListener) {
        this.preDownloadEndListener = preDownloadEndListener;
    }

    public void setResumeButtonListener(View.OnClickListener resumeButtonListener) {
        this.resumeButtonListener = resumeButtonListener;
    }

    /**
     * Main get or update click. It runs the before-arrange listener, shows a toast at the game's
     * opening time and marks the referral as a button click. It then takes one of three paths: the
     * external link for intent or url types, the browser for official apps not yet installed, or
     * the tracked install check. The after-arrange listener and the status-based tracking run on
     * all three paths.
     */
    protected View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (beforeArrangeListener != null) {
                beforeArrangeListener.onClick(v);
            }
            if (appInfo != null && appInfo.isGameOpeningTime()) {
                BaseApp.showToastMessage(getContext().getString(R.string.btn_pre_install_toast, appInfo.getFormatOpeningTime()), Toast.LENGTH_LONG);
            }
            if (refInfo != null) {
                refInfo.addExtraParam("ext_apm_clickButton", true);
            }

            if (isIntentOrUrlClick) {
                if (appInfo != null) {
                    // The link is taken from clickUrl or clickIntent according to the click type.
                    switch (appInfo.clickType) {
                        case "url":
                            AppUtils.tryOpenGooglePlayLink(getContext(), appInfo.clickUrl);
                            break;
                        case "intent":
                            AppUtils.tryOpenGooglePlayLink(getContext(), appInfo.clickIntent);
                            break;
                    }
                }
            } else {
                // Official apps open their click URL in a browser only while in normal status; any
                // exception from starting the activity is logged and otherwise ignored.
                if (isOfficial && appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_NORMAL) {
                    try {
                        getContext().startActivity(PkgUtils.buildBrowserIntent(Uri.parse(appInfo.clickUrl)));
                    } catch (Exception e) {
                        SystemUpdateLog.errorMessage("ActionProgressArea", e.getMessage());
                    }
                } else {
                    ActivityHost context = ViewUtils2.getUiContext(ActionProgressArea.this);
                    boolean pause = "true".equals(refInfo.getExtraParam("isPauseDL"));
                    boolean wifiConnected = ConnectivityCompat.isNetworkConnected();
                    // The referral is tagged as an online install task before the ad click and the
                    // monitor URLs are reported.
                    refInfo.addTrackParam("install_task_type", "online");

                    DownloadAnalyticsUtil.trackAdClick(appInfo, refInfo);
                    TrackUtils.reportUrls(appInfo.clickMonitorUrl, "clickMonitorUrl", appInfo.adsTagId);
                    if (appInfo != null) {
                        // The IfNotExist calls keep any values the caller already placed on the
                        // referral.
                        refInfo.addExtraParamIfNotExist("ad", appInfo.ads);
                        refInfo.addExtraParamIfNotExist("ex", appInfo.ext);
                        refInfo.addExtraParamIfNotExist("pName", appInfo.packageName);
                        refInfo.addExtraParamIfNotExist("appId", appInfo.appId);

                        if (!TextUtils.isEmpty(appInfo.ads)) {
                            refInfo.addTrackParam("ads", appInfo.ads);
                        }
                        if (!TextUtils.isEmpty(appInfo.ext)) {
                            refInfo.addTrackParam("ext_rec", appInfo.ext);
                        }
                        DownloadInstallTracker.reportStartIfNeeded(appInfo, refInfo);
                    }

                    // With the default shouldSkipInstall the install check always runs; a subclass
                    // returning true skips it only when ConnectivityCompat reports no connection.
                    if (wifiConnected || !shouldSkipInstall()) {
                        InstallChecker.checkInstallWithCallback(appInfo, refInfo, ViewUtils2.getUiContext(ActionProgressArea.this));
                    }
                }
            }
            if (afterArrangeListener != null) {
                afterArrangeListener.onClick(v);
            }
            // Only normal and installed statuses are tracked; the installed status is reported as
            // downloadButtonUpdate.
            if (appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_NORMAL) {
                trackButtonClick("downloadButtonGet");
            }
            if (appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED) {
                trackButtonClick("downloadButtonUpdate");
            }
        }
    };


    /**
     * Retries through the install check with a cloned referral that carries isUserRetry and, for a
     * failed install, its error code, so the bound referral is not changed. If cloning fails the
     * retry is skipped, but the after-arrange listener and the tracking still run.
     */
    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (beforeArrangeListener != null) {
                beforeArrangeListener.onClick(v);
            }
            try {
                RefInfo retryRefInfo = refInfo.clone();
                retryRefInfo.addExtraParam("isUserRetry", "1");
                DownloadInstallInfo info = DownloadInstallInfo.getInfo(appInfo.packageName);
                if (info != null && info.isInstallFailed()) {
                    retryRefInfo.addExtraParam("errorCode", String.valueOf(info.getErrorCodeValue()));
                }
                InstallChecker.checkInstallWithCallback(appInfo,
                        retryRefInfo,
                        ViewUtils2.getUiContext(ActionProgressArea.this));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (afterArrangeListener != null) {
                afterArrangeListener.onClick(v);
            }
            trackButtonClick("downloadButtonRetry");
        }
    };

    /**
     * When downloads are disabled, a pause click starts the download instead, without queueing an
     * install. Otherwise, while the downloading flag is set, the view is only switched to the
     * cancelled state; once a progress event clears the flag, the task itself is paused.
     */
    protected View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!downloadEnabled) {
                startDownload(view, false);
                return;
            }
            if (downloading) {
                onDownloadCancelled(appInfo, new DownloadProgress());
            } else {
                DownloadInstallManager.getInstance().pauseTask(appInfo.packageName);
                if (pauseButtonListener != null) {
                    pauseButtonListener.onClick(view);
                }
            }
            trackButtonClick("downloadButtonPause");
        }
    };

    /**
     * Mirrors the pause listener. With the downloading flag set, only the paused state is shown;
     * otherwise the download is resumed and the resume listener is notified.
     */
    protected View.OnClickListener resumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (downloading) {
                onDownloadPaused(appInfo, new DownloadProgress());
            } else {
                InstallChecker.resumeDownload(appInfo.packageName);
                if (resumeButtonListener != null) {
                    resumeButtonListener.onClick(view);
                }
            }
            trackButtonClick("downloadButtonResume");
        }
    };

    /**
     * Opens the bound app, or lets the link dispatcher handle the hosting activity's data link
     * instead, then reports the result. Example: after setLaunchIntent, lookedUpPackage is null,
     * so the given intent is used for any bound package; an intent that was looked up is replaced
     * when the bound package changes.
     */
    public class LaunchClickListener implements OnClickListener {
        private Intent launchIntent;
        private String lookedUpPackage;

        protected LaunchClickListener() {
        }

        public void setLaunchIntent(Intent launchIntent) {
            this.launchIntent = launchIntent;
            this.lookedUpPackage = null;
        }

        @Override
        public void onClick(View v) {
            // The looked-up launch intent is cached and reused on later clicks for the same package.
            // A package without a launcher entry leaves it null, which counts as a failed launch.
            if (launchIntent == null || (lookedUpPackage != null && !TextUtils.equals(lookedUpPackage, appInfo.packageName))) {
                PackageManager pm = getContext().getPackageManager();
                launchIntent = pm.getLaunchIntentForPackage(appInfo.packageName);
                lookedUpPackage = appInfo.packageName;
            }
            if (launchIntent == null) {
                SystemUpdateLog.errorMessage("ActionProgressArea", "launch intent not found: " + appInfo.packageName);
                launchSucceeded = false;
            } else {
                try {
                    // Falls back to the empty referral when none is bound; the trace id is added
                    // before the referral is saved for the package.
                    RefInfo refInfo = ActionProgressArea.this.refInfo != null ? ActionProgressArea.this.refInfo : RefInfo.EMPTY_REF;

                    refInfo.addExtraParam("outerTraceId", appInfo.outerTraceId);

                    AppActiveStatService.saveActiveRef(appInfo.packageName, refInfo);
                    Context context = getContext();
                    if (context instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) context;
                        Intent intent = baseActivity.getIntent();
                        // When the dispatcher handles the activity's link, the method returns at
                        // once. There is no launch, failure toast, launch listener call or
                        // tracking, and launchSucceeded keeps its previous value.
                        if (intent != null && LinkDispatcher.dispatch(intent.getData(), baseActivity.getPageType(),
                                baseActivity.getCallingPackage(), baseActivity.getPageRef2())) {
                            return;
                        }
                    }
                    context.startActivity(launchIntent);
                    launchSucceeded = true;
                } catch (ActivityNotFoundException e) {
                    SystemUpdateLog.errorMessage("ActionProgressArea", e.toString());
                    launchSucceeded = false;
                }
            }
            // Failure covers both a missing launcher intent and a start that threw.
            if (!launchSucceeded) {
                showLaunchFailed(appInfo.displayName);
            }
            if (launchListener != null) {
                launchListener.onLaunchResult(v, launchSucceeded);
            }
            trackButtonClick("downloadButtonLaunch");
        }
    }

    /**
     * One instance per view, so a cached launch intent carries across rebinds until the package
     * check replaces it.
     */
    protected LaunchClickListener launchClickListener = new LaunchClickListener();

    /**
     * Shows a short toast that names the app.
     */
    public void showLaunchFailed(String displayName) {
        BaseApp.showToastMessage(getContext().getString(R.string.launch_failed_text, displayName), Toast.LENGTH_SHORT);
    }

    /**
     * Opens the external link without the download flow and does nothing unless the click type is
     * intent or url; tracking follows the same status rules as the download click.
     */
    protected View.OnClickListener urlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isIntentOrUrlClick) {
                if (appInfo != null) {
                    switch (appInfo.clickType) {
                        case "url":
                            AppUtils.tryOpenGooglePlayLink(getContext(), appInfo.clickUrl);
                            break;
                        case "intent":
                            AppUtils.tryOpenGooglePlayLink(getContext(), appInfo.clickIntent);
                            break;
                    }
                }
                if (appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_NORMAL) {
                    trackButtonClick("downloadButtonGet");
                }
                if (appInfo != null && appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED) {
                    trackButtonClick("downloadButtonUpdate");
                }
            }
        }
    };
}
