/*
 * Keeps an update-all button, a size label and optional extra views in step with a set of packages
 * awaiting update. setPackages records the package names, registers per-package progress listeners
 * and a download task listener, and wires the button. After that, each task start, success or
 * failure for a recorded package, and each status change into or out of state 4, re-runs
 * refreshState. refreshState and updateSizeText both rebuild the eligible list through
 * getUpdatableApps, so the button, label and views use the same filter. A click hands the eligible
 * apps to InstallChecker and reports them for tracking, while loadOtherApps separately filters a
 * list of other-app updates for its caller.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.AppGlobals;
import app.track.TrackParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.DownloadProgress;
import com.xiaomi.market.downloadinstall.ProgressManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.UpdateAppList;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PkgUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateAllController {
    private static String TAG = "MarketUpdateAllViewController";
    /**
     * Package names from the latest setPackages call, cleared and refilled there; the task
     * listener callbacks ignore packages not in it.
     */
    private ArrayList packageNames = new ArrayList();

    private Button updateAllButton;
    private TextView sizeText;

    /**
     * Optional; while it is null the extra views count as never busy.
     */
    private VisibilityChecker visibilityChecker;

    /**
     * Views toggled together by refreshState; while null, their visibility is left untouched.
     */
    private View[] updateViews;

    public UpdateAllController(Button updateAllButton, TextView sizeText) {
        this.updateAllButton = updateAllButton;
        this.sizeText = sizeText;
    }

    /**
     * Builds the AppInfo list for the recorded packages and drops apps whose signature is marked
     * inconsistent. When AppFlags.isMiPicksInstalled() is true, it keeps only packages that have a
     * local record flagged as system. The list is rebuilt on each call, so it follows the current
     * AppInfo and local app state.
     */
    private ArrayList getUpdatableApps() {
        ArrayList appInfos = new ArrayList();
        for (String packageName : (ArrayList<String>) packageNames) {
            AppInfo appInfo = AppInfo.getByPackageName(packageName);
            LocalAppInfo localAppInfo = LocalAppManager.getInstance().getLocalApp(packageName);
            if (appInfo.isSignatureInconsistent()) {
                continue;
            }
            if (AppFlags.isMiPicksInstalled()) {
                if (localAppInfo == null || !localAppInfo.isSystem) {
                    continue;
                }
            }
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * Sums the bytes still to fetch for the eligible apps and shows them through the
     * update_all_size string; does nothing when no label was given.
     */
    private void updateSizeText() {
        if (sizeText == null) {
            return;
        }
        ArrayList<AppInfo> appInfos = getUpdatableApps();
        long totalSize = 0;
        for (AppInfo info : appInfos) {
            DownloadInstallInfo downloadInfo = DownloadInstallInfo.getInfo(info.packageName);
            // Apps with no download record, or a failed or paused one, count diffSize when it is
            // positive and full size otherwise; any other download record adds nothing. Example:
            // diffSize 3 MB with size 40 MB adds 3 MB, diffSize 0 with size 40 MB adds 40 MB, and
            // a running download adds 0.
            if (downloadInfo == null || downloadInfo.isFailed() || downloadInfo.isPaused()) {
                totalSize += (info.diffSize > 0 ? info.diffSize : info.size);
            }
        }
        String sizeString = AppGlobals.getApplication().getString(R.string.update_all_size,
                FormatUtils.formatFileSize(totalSize));
        sizeText.setText(sizeString);
    }

    /**
     * Recomputes the button, label and extra views inside a task handed to MarketApp.postTask.
     */
    public void refreshState() {
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                boolean installable = false;

                ArrayList<AppInfo> appInfos = getUpdatableApps();
                for (AppInfo appInfo : appInfos) {
                    // An app makes the button usable if it can be installed or updated and either
                    // has no download in progress or has a paused one; the first such app ends the
                    // scan.
                    if (appInfo != null && appInfo.canInstallOrUpdate() &&
                            (!InstallChecker.isAppDownloadInProgress(appInfo)
                                    || DownloadInstallInfo.isDownloadPaused(appInfo.packageName))) {
                        installable = true;
                        break;
                    }
                }
                updateSizeText();
                if (updateAllButton != null) {
                    updateAllButton.setEnabled(installable);
                }

                boolean busy = false;
                if (visibilityChecker != null) {
                    busy = visibilityChecker.isBusy();
                }
                // Extra views show only when some app is installable and the checker is not busy;
                // installable but busy sets them to GONE, so they take no layout space.
                if (updateViews != null) {
                    for (View view : updateViews) {
                        view.setVisibility((installable && !busy) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Registers with UpdateAppList a callback that, when the other-apps update list arrives,
     * strips out packages from localApps and installed system apps, then passes the remaining
     * names to callback. The received list is modified in place.
     */
    public void loadOtherApps(List localApps, AppListCallback callback) {
        UpdateAppList.OtherAppsUpdateCallBack otherAppsUpdateCallBack = new UpdateAppList.OtherAppsUpdateCallBack() {
            @Override
            public void onLoadSuccess(List list) {

                for (LocalAppInfo info : (List<LocalAppInfo>) localApps) {
                    // When AppFlags.isMiPicksInstalled() is false, every local app's name is
                    // removed; when it is true, only system apps are removed, so non-system local
                    // apps stay in the list.
                    if (!AppFlags.isMiPicksInstalled() || info.isSystem) {
                        if (info != null) {
                            list.remove(info.packageName);
                        }
                    }
                }

                ArrayList<String> tmpApps = new ArrayList();
                // Packages that are not installed have no local info and are kept; installed
                // system packages are dropped.
                for (String packageName : (List<String>) list) {
                    LocalAppInfo localAppInfo = null;
                    PackageInfo localInfo = PkgUtils.getPackageInfoSafe(packageName, 0);
                    if (localInfo != null) {
                        localAppInfo = LocalAppInfo.get(localInfo);
                    }
                    if (localAppInfo != null && localAppInfo.isSystem) {
                        continue;//系统应用不显示"其他应用更新"中
                    }
                    tmpApps.add(packageName);
                }
                if (callback != null) {
                    callback.onResult(tmpApps);
                }
            }
        };

        UpdateAppList.getInstance().addOtherAppsUpdatesCallBack(otherAppsUpdateCallBack);
    }

    /**
     * Needs a non-null updateAllButton, since the click listener is set on it unconditionally.
     * Each call replaces the recorded names, registers installListener for every package, then
     * runs updateSizeText and refreshState.
     */
    public void setPackages(List appInfos) {
        packageNames.clear();

        for (LocalAppInfo appInfo : (List<LocalAppInfo>) appInfos) {
            packageNames.add(appInfo.packageName);
            ProgressManager.addListener(appInfo.packageName, installListener);
        }
        updateSizeText();

        // The task listener is registered only when there is at least one package to watch; an
        // empty list skips it.
        if (!packageNames.isEmpty()) {
            DownloadInstallManager.getInstance().addListener(dataListener);
        }
        updateAllButton.setOnClickListener(clickListener);
        refreshState();
    }

    public void setVisibilityChecker(VisibilityChecker checker) {
        visibilityChecker = checker;
    }

    public void setViews(View... views) {
        updateViews = views;
    }

    /**
     * Starts installing the current eligible apps through InstallChecker, then sends one click
     * event that lists them. onlyDownload true selects "localUpdateAllByNTF" and
     * "ntfManualUpdate", false selects "localUpdateAll" and "btnUpdateAll"; here it changes only
     * these labels.
     */
    public void installAll(boolean onlyDownload, final Activity context) {
        LogUtils.debug(TAG, "install all updates in list");
        ArrayList apps = getUpdatableApps();
        String ref = onlyDownload ? "localUpdateAllByNTF" : "localUpdateAll";
        RefInfo refInfo = new RefInfo(ref, -1L);
        // The ref is also copied into the dev_update_ref track param of the RefInfo passed to the
        // installer.
        refInfo.addTrackParam("dev_update_ref", ref);
        InstallChecker.installAll(apps, refInfo, context, true, null);

        final TrackParams params = TrackParams.newInstance();
        params.put("cur_page_type", "updateApps");
        params.put("item_type", "btnUpdateAll");
        //点击 一键更新 和 通过消息一键更新的统计区分
        params.put("install_ref", onlyDownload ? "ntfManualUpdate" : "btnUpdateAll");
        // app_list holds one object per app sent to install; for example, two apps give
        // [{"p":pkgA,"n":versionA},{"p":pkgB,"n":versionB}], built from packageName and
        // versionCode.
        JsonArray array = new JsonArray();
        for (AppInfo appInfo : (ArrayList<AppInfo>) apps) {
            JsonObject obj = new JsonObject();
            obj.addProperty("p", appInfo.packageName);
            obj.addProperty("n", appInfo.versionCode);
            array.add(obj);
        }
        params.put("app_list", array);
        TrackUtils.trackItemClick(params);
    }

    /**
     * Button handler; it takes the Activity from the clicked view's context and always runs
     * installAll with onlyDownload false.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity context = (Activity) v.getContext();
            if (context == null) {
                return;
            }
            installAll(false, context);
        }
    };

    /**
     * Each task event for a recorded package triggers refreshState; events for other packages are
     * ignored.
     */
    private DownloadInstallManager.TaskListener dataListener = new DownloadInstallManager.TaskListener() {
        @Override
        public void onTaskStart(String packageName) {
            if (packageNames.contains(packageName)) {
                refreshState();
            }
        }


        @Override
        public void onTaskSuccess(String packageName) {
            // The progress listener for the finished package is removed before the membership
            // check, so this happens for any package reported here.
            ProgressManager.removeListener(packageName, installListener);
            if (packageNames.contains(packageName)) {
                refreshState();
            }
        }

        @Override
        public void onTaskFail(String packageName, int errorCode) {
            if (packageNames.contains(packageName)) {
                refreshState();
            }
        }
    };

    /**
     * Progress ticks are ignored; only status changes can trigger a refresh.
     */
    private ProgressManager.ProgressListener installListener = new ProgressManager.ProgressListener() {
        @Override
        public void onProgressChanged(String packageName, DownloadProgress progress) {
            // Do nothing
        }

        @Override
        public void onStatusChanged(String packageName, int state, int previousState) {
            // Refreshes only when the status enters or leaves state 4; other transitions leave the
            // button and views as they are.
            if (state == 4 || previousState == 4) {
                refreshState();
            }
        }
    };

    /**
     * Lets the owner hide the extra views for as long as it reports itself busy.
     */
    public interface VisibilityChecker {
        boolean isBusy();
    }

    /**
     * Receives the filtered package name strings from loadOtherApps.
     */
    public interface AppListCallback {
        void onResult(ArrayList appInfos);
    }
}
