/*
 * Base view for a per-app action control whose look is drawn by subclasses through the abstract
 * state callbacks. bind detaches listeners of any earlier app, subscribes to AppInfo updates and
 * calls updateView, which picks a callback from the app's status, price and installed version.
 * While the app is installing, progress listeners route each DownloadProgress to a state callback
 * through ThreadUtils2.post, and AppInfo changes re-bind the view on the UI thread. The shared
 * click listeners start install, launch, pause or resume and send tracking events.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.AppGlobals;
import app.compat2.ActivityManagerCompat;
import app.track.TrackParams;
import com.xiaomi.discover.R;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.receiver.DownloadInstallResultReceiver;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.Statistics;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.mipicks.platform.BaseApp;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionArea extends FrameLayout {
    /**
     * Null while unbound; the listeners read it when their events arrive, not when they were
     * registered.
     */
    protected AppInfo appInfo;
    protected Button button;
    private String pageCategory;
    protected RefInfo refInfo;

    public ActionArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View.OnClickListener afterArrangeListener;
    /**
     * Both callbacks re-bind on the UI thread with the current refInfo and pageCategory, and do
     * nothing if no activity is found or it is finishing.
     */
    private AppInfo.AppInfoUpdateListener appInfoUpdateListener = new AppInfo.AppInfoUpdateListener() {
        @Override
        public void onContentUpdate(final AppInfo appInfo) {
            Activity activity = ActivityManagerCompat.findActivity(ActionArea.this.getContext());
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ActionArea.this.updateAppInfo(appInfo, ActionArea.this.refInfo, ActionArea.this.pageCategory);
                    }
                });
            }
        }

        @Override
        public void onStatusUpdate(final AppInfo appInfo) {
            Activity activity = ActivityManagerCompat.findActivity(ActionArea.this.getContext());
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ActionArea.this.updateAppInfo(appInfo, ActionArea.this.refInfo, ActionArea.this.pageCategory);
                    }
                });
            }
        }
    };
    /**
     * Filters by package name before posting, then re-checks the app id inside the posted task
     * because the view may have been re-bound to another app in between.
     */
    private ProgressManager.ProgressListener downloadListener = new ProgressManager.ProgressListener() {
        @Override
        public void onProgressChanged(String packageName, final DownloadProgress progress) {
            AppInfo appInfo = ActionArea.this.appInfo;
            if (appInfo != null && TextUtils.equals(appInfo.packageName, packageName)) {
                final String appId = appInfo.appId;
                ThreadUtils2.post(new Runnable() {
                    public void run() {
                        if (progress != null && !(AppInfo.get(appId) == null || ActionArea.this.appInfo == null || !TextUtils.equals(ActionArea.this.appInfo.appId, appId))) {
                            // The getDownloadedFiles value picks the state: 0 and 2 both mean
                            // pending, 1 connecting, 3 downloading, 4 paused, 5 verifying, 6
                            // installing, 7 holding; any other value is ignored.
                            switch (progress.getDownloadedFiles()) {
                                case 0:
                                    ActionArea.this.onPending(ActionArea.this.appInfo, progress);
                                    return;
                                case 1:
                                    ActionArea.this.onConnecting(ActionArea.this.appInfo, progress);
                                    return;
                                case 2:
                                    ActionArea.this.onPending(ActionArea.this.appInfo, progress);
                                    return;
                                case 3:
                                    ActionArea.this.onDownloading(ActionArea.this.appInfo, progress);
                                    return;
                                case 4:
                                    ActionArea.this.onPaused(ActionArea.this.appInfo, progress);
                                    return;
                                case 5:
                                    ActionArea.this.onVerifying(ActionArea.this.appInfo, progress);
                                    return;
                                case 6:
                                    ActionArea.this.onInstalling(ActionArea.this.appInfo, progress);
                                    return;
                                case 7:
                                    ActionArea.this.onHolding(ActionArea.this.appInfo, progress);
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(String packageName, int status, int errCode) {
        }
    };
    /**
     * Reveals the view once local apps are loaded and removes itself, so it fires once per
     * registration; it does not re-run updateView.
     */
    private LocalAppManager.UpdateCheckListener dataChangeListener = new LocalAppManager.UpdateCheckListener() {
        @Override
        public void onUpdateChecked() {
            ActionArea.this.setVisibility(View.VISIBLE);
            LocalAppManager.getInstance().removeUpdateCheckListener(this);
        }
    };
    /**
     * Opens the install confirmation, then runs the optional after-arrange hook, and tracks the
     * click as an update button on the update apps page.
     */
    protected View.OnClickListener installClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            InstallChecker.showInstallConfirm(ActionArea.this.appInfo, ActionArea.this.refInfo, ActivityManagerCompat.findActivity(ActionArea.this.getContext()), ActionArea.this.pageCategory);
            if (ActionArea.this.afterArrangeListener != null) {
                ActionArea.this.afterArrangeListener.onClick(v);
            }
            if (ActionArea.this.appInfo != null) {
                TrackParams trackParams = TrackParams.newInstance();
                trackParams.put("cur_page_type", "updateApps");
                trackParams.put("item_type", "btnUpdate");
                trackParams.put("package_name", ActionArea.this.appInfo.packageName);
                trackParams.put("version_code", ActionArea.this.appInfo.versionCode);
                TrackUtils.trackItemClick(trackParams);
            }
        }
    };
    protected LaunchClickListener openClickListener = new LaunchClickListener();
    /**
     * Does nothing while unbound.
     */
    protected View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (ActionArea.this.appInfo != null) {
                DownloadInstallManager.getInstance().pauseTask(ActionArea.this.appInfo.packageName);
                ActionArea.this.trackOpenClick("pause");
            }
        }
    };
    /**
     * When auto update is not allowed, only a no-network toast is shown and the task is left
     * paused.
     */
    protected View.OnClickListener resumeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!AppUtils.isAutoUpdateAllowed()) {
                BaseApp.showToastById(R.string.no_network, Toast.LENGTH_SHORT);
                return;
            }
            DownloadInstallManager.getInstance().resumeTask(ActionArea.this.appInfo.packageName);
            ActionArea.this.trackOpenClick("resume");
        }
    };

    public static void showLaunchFailed(String displayName) {
        BaseApp.showToastMessage(AppGlobals.getApplication().getString(R.string.launch_failed_text, displayName), Toast.LENGTH_SHORT);
    }

    /**
     * The click is sent with fixed card fields and the package name as the only extra, for every
     * buttonType.
     */
    private void trackOpenClick(String buttonType) {
        Map<String, String> extra = new HashMap();
        if (this.appInfo != null) {
            extra.put("packageName", this.appInfo.packageName);
        }
        Statistics.sendItemClickWithCard("sysUpdater", Statistics.ClickName.APP_BUTTON, "update_card", -1, "", -1, extra);
    }

    /**
     * With fixButton false, the not-installed and updatable states hide the view, while the
     * priced, installed and installing states always show it; if local apps are not yet loaded,
     * the view is hidden until dataChangeListener fires.
     */
    private void updateView(View rootView, AppInfo appInfo, boolean fixButton) {
        // A hidden view is refreshed and may be shown again.
            LocalAppManager localAppManager = LocalAppManager.getInstance();
            if (!localAppManager.isLocalAppsLoaded()) {
                rootView.setVisibility(View.GONE);
                localAppManager.addUpdateCheckListener(this.dataChangeListener);
            } else if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);
            }
            // A normal status with an empty price means not installed; any non-empty price means
            // priced.
            if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_NORMAL) {
                if (TextUtils.isEmpty(appInfo.price)) {
                    onNotInstalled(appInfo);
                    if (!fixButton) {
                        rootView.setVisibility(View.GONE);
                    }
                } else {
                    onPriced(appInfo);
                    rootView.setVisibility(View.VISIBLE);
                }
            } else if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLED) {
                LocalAppInfo localAppInfo = localAppManager.getLocalApp(appInfo.packageName);
                if (localAppInfo == null) {
                    LogUtils.errorMessage("ActionArea", "status error for app " + appInfo.packageName + " : local app does not exists, but status is STATUS_INSTAILLED");
                } else if (localAppInfo.versionCode < appInfo.versionCode) {
                    onUpdatable(appInfo);
                    if (!fixButton) {
                        rootView.setVisibility(View.GONE);
                    }
                } else {
                    onInstalled(appInfo);
                    rootView.setVisibility(View.VISIBLE);
                }
                // Uses this.appInfo, which bind assigns before calling updateView, so it names the
                // same package as appInfo here.
                ProgressManager.removeListener(this.appInfo.packageName, this.downloadListener);
                DownloadInstallResultReceiver.unregisterListener(appInfo.packageName, this.downloadListener);
            } else if (appInfo.getStatus() == AppInfo.AppStatus.STATUS_INSTALLING) {
                // Registers with both progress sources; onInstallProgress sets the initial look
                // and later progress events refine it.
                DownloadInstallResultReceiver.registerListener(appInfo.packageName, this.downloadListener);
                onInstallProgress(appInfo);
                rootView.setVisibility(View.VISIBLE);
                ProgressManager.addListener(appInfo.packageName, this.downloadListener);
            }
    }

    /**
     * Always passes fixButton true, so refreshes never hide the view; pageCategory is stored after
     * bind, so updateView inside bind still sees the previous value.
     */
    public void updateAppInfo(AppInfo appInfo, RefInfo refInfo, String pageCategory) {
        bind(appInfo, refInfo, true);
        this.pageCategory = pageCategory;
    }

    /**
     * appInfo must be non-null, since it is dereferenced at once; unbind runs first so listeners
     * tied to an earlier app are removed before new ones are added.
     */
    public void bind(AppInfo appInfo, RefInfo refInfo, boolean fixButton) {
        unbind();
        appInfo.addUpdateListener(this.appInfoUpdateListener, false);
        this.refInfo = refInfo;
        this.appInfo = appInfo;
        updateView(this, appInfo, fixButton);
    }

    /**
     * With nothing bound, only the update-check listener is removed.
     */
    public void unbind() {
        if (this.appInfo != null) {
            ProgressManager.removeListener(this.appInfo.packageName, this.downloadListener);
            DownloadInstallResultReceiver.unregisterListener(this.appInfo.packageName, this.downloadListener);
            this.appInfo.removeUpdateListener(this.appInfoUpdateListener);
            this.appInfo = null;
        }
        LocalAppManager.getInstance().removeUpdateCheckListener(this.dataChangeListener);
    }

    public void setAfterArrangeListener(View.OnClickListener afterArrangeListener) {
        this.afterArrangeListener = afterArrangeListener;
    }

    /**
     * Forwards the listener to the inner button as well, so the frame and the button share one
     * click action.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        if (this.button != null) {
            this.button.setOnClickListener(listener);
        }
    }

    protected abstract void onConnecting(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onDownloading(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onInstallProgress(AppInfo appInfo);

    protected abstract void onInstalled(AppInfo appInfo);

    protected abstract void onInstalling(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onNotInstalled(AppInfo appInfo);

    protected abstract void onPaused(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onPending(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onPriced(AppInfo appInfo);

    protected abstract void onUpdatable(AppInfo appInfo);

    protected abstract void onVerifying(AppInfo appInfo, DownloadProgress downloadProgress);

    protected abstract void onHolding(AppInfo appInfo, DownloadProgress downloadProgress);

    /**
     * Launches the bound app and tracks the click; a preset intent can be supplied with
     * setLaunchIntent.
     */
    protected class LaunchClickListener implements View.OnClickListener {
        private Intent launchIntent;

        protected LaunchClickListener() {
        }

        public void setLaunchIntent(Intent launchIntent) {
            this.launchIntent = launchIntent;
        }

        @Override
        public void onClick(View v) {
            // A preset intent is used if one exists. Otherwise the package manager's launch intent
            // is looked up for the bound app on each click.
            Intent intent = this.launchIntent;
            if (intent == null) {
                intent = ActionArea.this.getContext().getPackageManager().getLaunchIntentForPackage(ActionArea.this.appInfo.packageName);
            }
            // A missing intent and an ActivityNotFoundException both end in the same launch-failed
            // toast.
            if (intent == null) {
                ActionArea.showLaunchFailed(ActionArea.this.appInfo.displayName);
            } else {
                try {
                    ActionArea.this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ActionArea.showLaunchFailed(ActionArea.this.appInfo.displayName);
                }
            }
            // The open click is tracked whether or not the launch succeeded.
            ActionArea.this.trackOpenClick("open");
        }
    }
}
