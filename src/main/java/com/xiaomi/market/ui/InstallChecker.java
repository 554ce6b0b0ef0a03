/*
 * Gates app installs and downloads through a chain of static checks and the dialogs those checks
 * raise. The host-based path runs checkInstallFull, doCheck, doInstallCheck,
 * checkEgeLimitAndInstall, checkSignatureAndInstall, checkSpaceAndInstall and
 * installWithExpansionCheck in turn; most stages either report a check_fail status and return
 * false, or hand on to the next, ending in DownloadInstallManager.installApp. The Activity-based
 * path (showInstallConfirm, installAll) uses fragment dialogs and finishes through
 * installWithSignatureCheck or installWithSender. Checks that need a user answer return false at
 * once, and the button handler starts the install later. Mutable static state is the loading
 * dialog shared by showLoadingDialog and dismissLoadingDialog, plus the flag that keeps only one
 * no-space dialog up.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.discover.R;
import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.ActiveAppManager;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.model.cloudconfig.ExtCloudConfig;
import com.xiaomi.market.track.DownloadInstallTracker;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.ActivityUtils;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.mipicks.platform.BaseApp;

import app.AppGlobals;
import app.compat.WindowFlagCompat;
import app.compat2.ConnectivityCompat;
import app.download.DownloadLog;
import config.DebugConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

public abstract class InstallChecker {
    /**
     * Assigned only inside the task posted by showLoadingDialog and cleared by
     * dismissLoadingDialog. A dismiss call made before that task runs finds null and does nothing.
     * A second showLoadingDialog replaces the reference, so only the newest dialog can be
     * dismissed here.
     */
    private static Dialog loadingDialog;
    /**
     * TYPE_SYSTEM_ALERT cannot be used by apps from Android O on, so newer releases get
     * TYPE_APPLICATION_OVERLAY instead. The dialog tasks in this package also use this type, so
     * their dialogs can sit above other apps even when shown from a non-activity context.
     */
    static final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

    // Initially, clean-up dialog is not showing.
    private static boolean cleanupDialogShowing = false;

    /**
     * Returns true if the current free space inside data folder exceeds required space.
     *
     * <p>Requires an extra 100MB while debug mode is on, to test.
     */
    public static boolean hasEnoughSpaceForDownload(AppInfo appInfo) {
        // A delta update counts the package size twice, while the largest single file stays the
        // full size. For example, size 40000000 with a delta gives totalSize 80000000 and
        // maxFileSize 40000000. The result is treated as the shortfall, so zero or less means
        // there is room. In debug builds neededSpace is a fixed positive constant, so the method
        // returns false.
        long totalSize = appInfo.needDeltaUpdate() ? (2 * appInfo.size) : appInfo.size;
        long maxFileSize = appInfo.size;
        long neededSpace = DebugConfig.IS_DEBUG ?
                104857600L : FileUtils.getRequiredExternalSpace(totalSize, maxFileSize);
        return neededSpace <= 0;
    }

    /**
     * The boolean named showConfirmDialog here is the checkInstalledApp value from
     * checkInstallFull. doInstallCheck passes it to checkEgeLimitAndInstall, and it reaches
     * DownloadInstallManager.installApp as checkInstalledApp.
     */
    private static boolean doCheck(
            AppInfo appInfo, RefInfo refInfo, ActivityHost activityHost, String senderPackageName, boolean showConfirmDialog) {
        return doInstallCheck(appInfo, refInfo, activityHost, senderPackageName, showConfirmDialog);
    }

    /**
     * Returns true if there is an existing running task downloading the appInfo.
     */
    public static boolean isAppDownloadInProgress(AppInfo appInfo) {
        return isDownloadInProgress(appInfo.packageName);
    }

    /**
     *
     * @param packageName The package name of target app.
     * @return true if the packageName is downloading or installing.
     */
    public static boolean isDownloadInProgress(String packageName) {
        DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
        // In progress only when a record exists and it is not paused, not waiting for a manual
        // install and not terminal. An unknown package yields false.
        return info != null && !info.paused && !info.needInstallManually && !info.isTerminal();
    }


    /**
     * Return true if the AppInfo or any of its dependencies inside the chain is downloading or installing.
     *
     * @param appInfo The appInfo to check downloading dependency.
     */
    public static boolean hasDownloadingDependency(AppInfo appInfo) {
        // Type 0 checks only the app itself. Types 1 to 3 also walk the dependency ids depth
        // first. Any other type returns false.
        switch (appInfo.appType) {
            case 0:
                return isAppDownloadInProgress(appInfo);
            case 1:
            case 2:
            case 3:
                boolean isInProgress = isAppDownloadInProgress(appInfo);
                ArrayList<String> dependencies = appInfo.dependencies;
                // Returns early with the app's own result when the app itself is active or it has
                // no dependencies.
                if (isInProgress || dependencies == null || dependencies.isEmpty()) {
                    return isInProgress;
                }
                for (String appId : dependencies) {
                    // Ids that AppInfo.get cannot resolve are skipped instead of counting as
                    // blocking.
                    AppInfo depenAppInfo = AppInfo.get(appId);
                    if (depenAppInfo == null) {
                        continue;
                    }

                    // Recurses with the dependency's own appType. A type-0 dependency counts only
                    // if it is itself downloading, while a type 1 to 3 dependency also checks its
                    // own chain. The first hit ends the loop.
                    isInProgress = hasDownloadingDependency(depenAppInfo);
                    if (isInProgress) {
                        break;
                    }
                }
                return isInProgress;
            default:
                break;
        }
        return false;
    }

    public static void showRebootDialog(Context context, final AppInfo appInfo, final RefInfo refInfo) {
        // All three arguments must be non-null; otherwise nothing is posted and no dialog appears.
        if (context == null || appInfo == null || refInfo == null) {
            return;
        }
        // The dialog is built and shown only when the posted RebootDialogTask runs.
        MarketApp.postTask(new RebootDialogTask(context, appInfo, refInfo));
    }

    public static void showDependencyDialog(Context context, final AppInfo appInfo, final RefInfo refInfo,
                                            String firstName, String secondName) {
        // secondName must be non-empty, while firstName is not checked; both end up in the dialog
        // message.
        if (context == null || appInfo == null || refInfo == null || TextUtils.isEmpty(secondName)) {
            return;
        }
        MarketApp.postTask(new DependencyDialogTask(context, firstName, secondName, appInfo, refInfo));
    }

    public static void showLoadingDialog(final Context context) {
        if (context == null) {
            return;
        }
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                // Created with no message or buttons. The window receives its content view,
                // full-screen size and centring only after show(), and setCancelable(false) is
                // applied on both the builder and the dialog.
                loadingDialog = new AlertDialog.Builder(context, R.style.LoadingDialog)
                        .setCancelable(false).create();
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setType(windowType);
                // Blur is added and the default dim is cleared, so the screen behind is blurred
                // rather than darkened.
                loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                loadingDialog.show();
                loadingDialog.getWindow().setContentView(R.layout.loading_dialog);
                loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                loadingDialog.getWindow().setGravity(Gravity.CENTER);
                if (DeviceInfo.hasMiuiUiVersion()) {
                    WindowFlagCompat.addExtraFlags(loadingDialog.getWindow(), 1);
                }
            }
        });
    }

    public static void showNoSpaceDialog() {
        // Uses whatever activity is visible, not a caller-supplied context, so nothing appears
        // when no activity is visible or the visible one is finishing.
        final Activity activity = ActivityTracker.getVisibleActivity();

        // cleanupDialogShowing keeps a second dialog from stacking on the first. It is set before
        // the task is posted, so repeated calls in quick succession also bail out.
        if (activity == null || activity.isFinishing() || cleanupDialogShowing) {
            return;
        }
        cleanupDialogShowing = true;

        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                Dialog dialog =
                    new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight).setCancelable(false)
                            .setTitle(activity.getString(R.string.connect_no_enough_space_title))
                            .setMessage(activity.getString(R.string.connect_no_enough_space_message))
                            .setPositiveButton(R.string.install_start_cleanup, new DialogInterface.OnClickListener()  {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Every way out of the dialog resets the flag: the cleanup
                                    // button, the OK button and a cancel. Here it is reset before
                                    // the cleanup activity starts, so a failed start still lets
                                    // later calls show the dialog again.
                                    cleanupDialogShowing = false;
                                    try {
                                        Intent intent = new Intent();
                                        // NEW_TASK lets the cleanup screen start as its own task.
                                        // A missing handler, a runtime failure or a permission
                                        // failure is only logged.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction("miui.intent.action.GARBAGE_DEEPCLEAN");
                                        activity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        SystemUpdateLog.errorMessage("InstallChecker", "ActivityNotFoundException occurs for intent action" +
                                                " android.content.MiuiIntent.ACTION_GARBAGE_CLEANUP");
                                    } catch (AndroidRuntimeException e) {
                                        SystemUpdateLog.errorMessage("InstallChecker", "AndroidRuntimeException occurs for intent action" +
                                                " android.content.MiuiIntent.ACTION_GARBAGE_CLEANUP");
                                    } catch (SecurityException e) {
                                        SystemUpdateLog.errorMessage("InstallChecker", "SecurityException occurs for intent action" +
                                                " android.content.MiuiIntent.ACTION_GARBAGE_CLEANUP");
                                    }
                                }
                            })
                            .setNegativeButton(R.string.install_btn_ok,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cleanupDialogShowing = false;
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    cleanupDialogShowing = false;
                                }
                            }).create();

                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setType(windowType);
                }
                dialog.show();
            }
        });
    }

    /**
     * Add extra params to RefInfo in the process of downloading or installing.
     *
     * @param refInfo Add extra params to the refInfo.
     * @param activityHost The activity where the caller is.
     * @param appInfo The appInfo to install or download.
     */
    private static void addInstallExtraParams(RefInfo refInfo, ActivityHost activityHost, AppInfo appInfo) {
        // A null refInfo is tolerated here, so callers can pass it through unchecked. This runs
        // from doInstallCheck and again from checkSignatureAndInstall, so the params are present
        // whichever of the two the flow starts at.
        if (refInfo == null) {
            return;
        }

        // Page reference and page name come only from a host; without one, only the experiment id
        // and the control params are added. "ex" uses the if-not-exist variant, so an ex value
        // already on refInfo wins over appInfo.ext.
        if (activityHost != null) {
            refInfo.addExtraParam("pageRef", activityHost.getPageRef2());
            refInfo.addExtraParam("sourcePackage", activityHost.getPageName());
            refInfo.addExtraParamIfNotExist("ex", appInfo.ext);
        }

        refInfo.addExtraParam("ext_apm_mipicks_eid",
                ExtCloudConfig.getExtConfig(false).getExpId());

        refInfo.addControlParam("marketClientControlParam_auto_download", false);
        refInfo.addControlParam("marketClientControlParam_force_update_when_playing_music", true);
    }

    /**
     * Start install after obtaining storage permission.
     */
    public static boolean install(final AppInfo appInfo, final RefInfo refInfo) {
        return installWithExpansionCheck(appInfo, refInfo, true);
    }

    public static boolean installWithExpansionCheck(final AppInfo appInfo, final RefInfo refInfo, final boolean checkInstalledApp) {
        // Storage permission matters only when the app has expansion data (expansionSize above
        // zero); otherwise the install starts directly.
        boolean needObb = appInfo.expansionSize > 0;
        if (needObb && !PermissionUtils.hasStoragePermission()) {
            // Launches TranslucentActivity and returns false at once. The install runs later from
            // the receiver only on RESULT_OK; any other result drops it. The check_fail status is
            // reported at launch, before the user answers.
            TranslucentActivity.launchWithReceiver(new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == Activity.RESULT_OK) {
                        DownloadInstallManager.getInstance().installApp(appInfo, refInfo, checkInstalledApp);
                    }
                }
            }, 2);
            DownloadInstallTracker.reportStatus("check_fail", 66, appInfo, refInfo);
            return false;
        }
        return DownloadInstallManager.getInstance().installApp(appInfo, refInfo, checkInstalledApp);
    }

    /**
     * Start install from the file at the given path.
     */
    public static void installFromFile(AppInfo appInfo, RefInfo refInfo, String path) {
        // Hands the path straight to scheduleInstallByAppId. None of the network, dependency,
        // signature or space checks run on this path.
        DownloadInstallManager.getInstance().scheduleInstallByAppId(appInfo.appId, refInfo, path);
    }

    public static boolean checkEgeLimitAndInstall(AppInfo appInfo, RefInfo refInfo, ActivityHost activityHost, boolean checkInstalledApp) {
        // With no host, the ege-limit check is skipped and the flow continues. With a host, this
        // method only reports and returns false; it shows no dialog itself.
        boolean show = appInfo.needShowEgeLimitDialog() && activityHost != null;
        if (show) {
            DownloadInstallTracker.reportStatus("check_fail", 58, appInfo, refInfo);
            return false;
        }
        return checkSignatureAndInstall(appInfo, refInfo, activityHost, checkInstalledApp);
    }

    public static void checkAndInstall(AppInfo appInfo, RefInfo ref, Activity context) {
        // Convenience entry with no sender package.
        showInstallConfirm(appInfo, ref, context, null);
    }

    public static void showInstallConfirm(final AppInfo appInfo,
                                          final RefInfo refInfo, final Activity context, final String senderPackageName) {
        // Returns silently when the activity is null or finishing, the app is null, or
        // canInstallOrUpdate is false.
        if (context == null || context.isFinishing() || appInfo == null || !appInfo.canInstallOrUpdate()) {
            return;
        }
        FragmentManager fragmentManager;
        // The fragment dialogs need a support FragmentManager, so only AppCompatActivity or
        // FragmentActivity hosts work. Any other Activity returns without feedback.
        if (!(context instanceof AppCompatActivity)) {
            if (context instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            } else {
                return;
            }
        } else {
            fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        }

        // When AppUtils.isAutoUpdateAllowed is false, NoNetworkDialog is shown instead of
        // installing.
        boolean isAutoUpdateAllowed = AppUtils.isAutoUpdateAllowed();
        if (!isAutoUpdateAllowed) {
            new NoNetworkDialog().show(fragmentManager, "install_no_network");
            return;
        }

        if (hasUninstalledDependencies(appInfo)) {
            // Already toasted in hasUninstalledDependencies if needed
            return;
        }

        boolean needObb = appInfo.expansionSize > 0;
        // If has obb, the obb download is confirmed first; the signature check follows
        // in installWithSignatureCheck.
        if (needObb) {
            // appId, ref and senderPackageName go into the fragment arguments so
            // ExpansionConfirmDialog can read them back in its OK handler, even after the fragment
            // is recreated.
            ExpansionConfirmDialog dialog = new ExpansionConfirmDialog();
            Bundle args = new Bundle();
            args.putString("appId", appInfo.appId);
            args.putParcelable("ref", refInfo);
            args.putString("senderPackageName", senderPackageName);

            dialog.setArguments(args);
            dialog.show(fragmentManager, "expansion_confirm_dialog");
            return;
        }

        // No expansion data: go straight to the signature check, which installs through
        // installWithSender.
        installWithSignatureCheck(appInfo, refInfo, context, senderPackageName);
    }

    public static void installAll(Collection<AppInfo> appInfos, RefInfo refInfo, Activity context, boolean isUpdate, ActionMode mode) {
        // Filtering runs before the host and network checks, so an empty result returns silently.
        ArrayList<AppInfo> installAppInfos = filterInstallable(appInfos);
        if (installAppInfos.isEmpty()) {
            return;
        }

        FragmentManager fragmentManager;
        if (!(context instanceof AppCompatActivity)) {
            if (context instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            } else {
                return;
            }
        } else {
            fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        }

        boolean isAutoUpdateAllowed = AppUtils.isAutoUpdateAllowed();
        if (!isAutoUpdateAllowed) {
            new NoNetworkDialog().show(fragmentManager, "install_no_network");
            return;
        }

        // The single-app shortcut tests the size of the unfiltered collection. One input app
        // installs directly, while two inputs of which one was filtered out still show
        // InstallAllDialog with one name.
        if (appInfos.size() == 1) {
            AppInfo appInfo = installAppInfos.get(0);
            // Nothing is installed while a dependency blocks; any toast comes from
            // hasUninstalledDependencies. installApp is called with checkInstalledApp false.
            if (!hasUninstalledDependencies(appInfo)) {
                DownloadInstallManager.getInstance().installApp(appInfo, refInfo, false);
            }

            return;
        }

        InstallAllDialog dialog = new InstallAllDialog();
        Bundle args = new Bundle();
        // Only app ids travel in the arguments; the dialog turns them back into apps with
        // AppInfo.convertIdListToAppList.
        args.putStringArrayList("appIdList", (ArrayList) AppInfo.convertAppListToIdList(installAppInfos));
        args.putParcelable("ref", refInfo);
        args.putBoolean("update", isUpdate);

        dialog.setArguments(args);
        dialog.show(fragmentManager, "install_all");

        // The action mode is attached after show().
        if (mode != null) {
            dialog.setActionMode(mode);
        }
    }

    public static boolean checkInstallWithCallback(final AppInfo appInfo, final RefInfo refInfo, final ActivityHost activityHost) {
        // Runs the full check with no sender, isSilent false and checkInstalledApp true.
        return checkInstallWithSender(appInfo, refInfo, activityHost, null, false);
    }

    public static boolean checkInstallWithSender(AppInfo appInfo, RefInfo refInfo, ActivityHost activityHost, String senderPackageName, boolean isSilent) {
        // Delegates with checkInstalledApp fixed to true.
        return checkInstallFull(appInfo, refInfo, activityHost, senderPackageName, isSilent, true);
    }

    public static boolean checkInstallFull(AppInfo appInfo, RefInfo refInfo, ActivityHost activityHost, String senderPackageName,
                                           boolean isSilent, boolean checkInstalledApp) {
        return doCheck(appInfo, refInfo, activityHost, senderPackageName, checkInstalledApp);
    }

    private static boolean doInstallCheck(AppInfo appInfo, RefInfo refInfo, ActivityHost activityHost, String senderPackageName,
                                          boolean showConfirmDialog) {


        // Each gate in this method reports its own check_fail status before returning false, so
        // the tracker can tell which gate stopped the install.
        if (appInfo == null || refInfo == null || !appInfo.canInstallOrUpdate()) {
            DownloadInstallTracker.reportStatus("check_fail", 62, appInfo, refInfo);
            return false;
        }

        // Extra params are added before the network check, so refInfo already carries them when a
        // later failure is reported.
        addInstallExtraParams(refInfo, activityHost, appInfo);
        // The offline check applies only with a host; host-less callers go on even without a
        // network.
        if (!ConnectivityCompat.isNetworkConnected() && activityHost != null) {
            BaseApp.showToast(activityHost.getHostContext(),
                    R.string.install_no_network_description, Toast.LENGTH_LONG);
            DownloadInstallTracker.reportStatus("check_fail", 56, appInfo, refInfo);
            return false;
        }

        if (hasUninstalledDependencies(appInfo)) {
            DownloadInstallTracker.reportStatus("check_fail", 63, appInfo, refInfo);
            return false;
        }

        return checkEgeLimitAndInstall(appInfo, refInfo, activityHost, showConfirmDialog);
    }

    public static void resumeDownload(String packageName) {
        // Being offline only triggers a toast; the resume is requested either way.
        if (!ConnectivityCompat.isNetworkConnected()) {
            BaseApp.showToast(ActivityTracker.getCurrentActivity(),
                    R.string.install_no_network_description, Toast.LENGTH_LONG);
        }

        DownloadInstallManager.getInstance().resumeAutoDownloadTask(packageName);
    }

    /**
     * If the appInfo has dependency that is already downloading or installing, toast the first one as warning.
     */
    private static boolean hasUninstalledDependencies(final AppInfo appInfo) {
        // Type-0 apps are never blocked by dependencies.
        if (appInfo.appType == 0 || !hasDownloadingDependency(appInfo)) {
            return false;
        }

        // Example: app A of type 1 depends on B, which is downloading. name is B's display name,
        // so the toast names A and B and the install is blocked.
        String name = getBlockingDependencyName(appInfo);
        // An empty name can follow a true result from hasDownloadingDependency. A type-0
        // dependency counts as downloading there but yields null in getBlockingDependencyName, so
        // the install is blocked without a toast.
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        if (TextUtils.equals(appInfo.displayName, name)){
            // App itself is installing or downloading, allow again
            return false;
        }

        Context application = AppGlobals.getApplication();
        String hint = application.getString(R.string.miui_update_depen_installing,
                appInfo.displayName, name);

        BaseApp.showToastMessage(hint, Toast.LENGTH_LONG);

        return true;
    }

    /**
     * <p>
     * Start install after confirming signature inconsistent dialog
     * <p/>
     */
    public static boolean checkSignatureAndInstall(final AppInfo appInfo, final RefInfo refInfo, final ActivityHost activityHost, final boolean checkInstalledApp) {
        // Repeats addInstallExtraParams so that direct callers of this method get the params too.
        addInstallExtraParams(refInfo, activityHost, appInfo);

        // A host-less caller skips the signature prompt and goes on to the space check even when
        // signatures differ.
        if (!appInfo.isSignatureInconsistent() || activityHost == null) {
            return checkSpaceAndInstall(appInfo, refInfo, checkInstalledApp);
        }

        // The status is reported before the prompt, and the same status is reported again if the
        // user cancels.
        DownloadInstallTracker.reportStatus("check_fail", 59, appInfo, refInfo);

        Context context = activityHost.getHostContext();
        // No dialog and no install when the host context is no longer alive.
        if (!ActivityUtils.isActivityAlive(context)) {
            return false;
        }

        // The method returns false without waiting. On OK the dialog goes on with
        // checkSpaceAndInstall, and that result is discarded.
        ThreadUtils2.runOnMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
            builder.setCancelable(false)
                    .setTitle(activityHost.getString(R.string.signature_inconsistent_apps))
                    .setMessage(activityHost.getString(R.string.signature_inconsistent_message))
                    .setNegativeButton(activityHost.getString(android.R.string.cancel), (dialog, which) ->
                            DownloadInstallTracker.reportStatus("check_fail", 59, appInfo, refInfo))
                    .setPositiveButton(activityHost.getString(android.R.string.ok), (dialog, which) ->
                            InstallChecker.checkSpaceAndInstall(appInfo, refInfo, checkInstalledApp));
            builder.show();
        });
        return false;
    }

    public static boolean installWithSignatureCheck(final AppInfo appInfo, final RefInfo refInfo, final Activity context, final String senderPackageName) {
        // Only a finishing activity is rejected; the prompt is shown directly on the given
        // activity.
        if (context.isFinishing()) {
            return false;
        }

        if (!appInfo.isSignatureInconsistent()) {
            // Matching signatures install at once through installWithSender, using the sender
            // package.
            return DownloadInstallManager.getInstance().installWithSender(appInfo, refInfo, senderPackageName);
        }

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
        // Cancel has no handler, so declining just closes the dialog and reports nothing.
        builder.setCancelable(false)
                .setTitle(context.getString(R.string.signature_inconsistent_apps))
                .setMessage(context.getString(R.string.signature_inconsistent_message))
                .setNegativeButton(context.getString(android.R.string.cancel), null)
                .setPositiveButton(context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadInstallManager.getInstance().installWithSender(appInfo, refInfo, senderPackageName);
                            }

                        });
        builder.show();
        return false;
    }

    /**
     * @param appInfo to install
     * @return false when there is not enough space, otherwise the result of starting the install.
     */
    public static boolean checkSpaceAndInstall(AppInfo appInfo, RefInfo refInfo, boolean checkInstalledApp) {
        // Same space computation as hasEnoughSpaceForDownload.
        long totalSize = appInfo.needDeltaUpdate() ? (2 * appInfo.size) : appInfo.size;
        long maxFileSize = appInfo.size;
        long neededSpace = DebugConfig.IS_DEBUG ?
                104857600L : FileUtils.getRequiredExternalSpace(totalSize, maxFileSize);
        boolean hasEnoughSpace = neededSpace <= 0;
        // Lack of space blocks the install only while this app's own package is top or companion
        // according to ActiveAppManager. Otherwise the flow goes on to installWithExpansionCheck
        // regardless of space.
        if (ActiveAppManager.isTopOrCompanion(AppGlobals.getPackageName()) && !hasEnoughSpace) {
            DownloadLog.logWarnFormat("InstallChecker", "download %s need extra size=%d", appInfo.packageName + "/" + refInfo.getRef(), neededSpace);
            DownloadInstallTracker.reportStatus("check_fail", 60, appInfo, refInfo);

            showNoSpaceDialog();

            // The flag on appInfo is set even when showNoSpaceDialog returned early, because a
            // dialog was already up or no activity was visible.
            appInfo.hasShowNoSpaceDialog = true;
            return false;
        }
        return installWithExpansionCheck(appInfo, refInfo, checkInstalledApp);
    }

    public static void dismissLoadingDialog() {
        // Reads the static into a local before the null check and clears it after dismissing, so a
        // later call does nothing.
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    private static ArrayList<AppInfo> filterInstallable(Collection<AppInfo> appInfos) {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        for (AppInfo info : appInfos) {
            // Keeps apps that canInstallOrUpdate allows, except those with an active download that
            // DownloadInstallInfo.isDownloadPaused does not report as paused.
            if (info.canInstallOrUpdate() && !(isAppDownloadInProgress(info) &&
                    !DownloadInstallInfo.isDownloadPaused(info.packageName))) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Return the blocking first appInfo name while check dependencies.
     */
    public static String getBlockingDependencyName(AppInfo appInfo) {
        // Follows the same types and order as hasDownloadingDependency but returns the first
        // blocking display name. Type 0 and unknown types return null.
        switch (appInfo.appType) {
            case 1:
            case 2:
            case 3:
                // Handle isInProgress below
                break;
            default:
                return null;
        }

        boolean isInProgress = isAppDownloadInProgress(appInfo);

        // If the app itself is active, its own name comes back; hasUninstalledDependencies
        // compares that with displayName and lets the install pass.
        if (isInProgress) {
            return appInfo.displayName;
        }

        ArrayList<String> dependencies = appInfo.dependencies;
        if (dependencies == null || dependencies.isEmpty()) {
            return null;
        }

        String name = null;
        // Searches in list order, depth first, and skips unresolved ids. The first non-empty name
        // wins; if none blocks, the result is null or empty.
        for (String appId : dependencies) {
            AppInfo depenAppInfo = AppInfo.get(appId);
            if (depenAppInfo == null) {
                continue;
            }

            name = getBlockingDependencyName(depenAppInfo);
            if (!TextUtils.isEmpty(name)) {
                break;
            }
        }
        return name;
    }


    /**
     * Confirms downloading an app's expansion data before the signature check. showInstallConfirm
     * writes its arguments.
     */
    public static class ExpansionConfirmDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getString(R.string.expansion_confirm_title);
            String message = getString(R.string.expansion_confirm_message);

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Theme_DayNight);
            builder.setCancelable(false)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Rebuilds the app from its id with AppInfo.get and passes the current
                            // activity to installWithSignatureCheck. Cancel has no handler.
                            Bundle args = getArguments();
                            AppInfo appInfo = AppInfo.get(args.getString("appId"));
                            RefInfo refInfo = args.getParcelable("ref");
                            String senderPackageName = args.getString("senderPackageName");
                            installWithSignatureCheck(appInfo, refInfo, getActivity(), senderPackageName);
                        }
                    }).setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }
    }

    /**
     * Confirms installing or updating several apps at once. installAll writes its arguments, and
     * each confirmed app installs with a null sender.
     */
    public static class InstallAllDialog extends DialogFragment {
        /**
         * Starts as SettingsUtils.isAutoUpdateOn() and then follows the checkbox.
         */
        private boolean autoUpdateWifiOnly;
        /**
         * True only when onCreateDialog added the checkbox.
         */
        private boolean hasWifiCheckbox = false;
        private ActionMode actionMode;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();

            Bundle args = getArguments();
            ArrayList<String> appIdList = args.getStringArrayList("appIdList");
            final boolean update = args.getBoolean("update");
            final RefInfo refInfo = args.getParcelable("ref");
            final List<AppInfo> appList = AppInfo.convertIdListToAppList(appIdList);

            // The list must hold at least one app. One app shows its own name; two or more format
            // the first two names into upgrade_all_description_appName.
            String firstAppName = appList.get(0).displayName;
            int size = appList.size();
            String allName = firstAppName;
            if (size > 1) {
                String secondAppName = appList.get(1).displayName;
                allName = getString(R.string.upgrade_all_description_appName, firstAppName, secondAppName);
            }

            String title = getString(update ? R.string.upgrade_all_title: R.string.install_all_title);

            String message;
            // Up to two apps get a message that names them. The update wording is used only for an
            // update on a non-metered network; otherwise the install wording is used. Example:
            // updating three apps always shows upgrade_all_description_ja, whatever the network.
            if (size <= 2) {
                boolean metered = ConnectivityCompat.isMeteredNetwork();
                int resId = (!metered && update) ? R.string.upgrade_all_description_lte_2 : R.string.install_all_description_lte_2;
                message = getString(resId, allName);
            } else {
                message = context.getResources().getString(R.string.upgrade_all_description_ja);
            }
            autoUpdateWifiOnly = SettingsUtils.isAutoUpdateOn();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight);
            // The checkbox appears only for an update, when DeviceInfo.hasMiuiUiVersion() holds
            // and auto update is currently off, so it always starts unchecked.
            if (DeviceInfo.hasMiuiUiVersion() && (update) && !autoUpdateWifiOnly) {
                hasWifiCheckbox = true;

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.auto_update_all_checkbox, null, false);
                CheckBox autoUpdateViaWifi = (CheckBox) linearLayout.findViewById(R.id.auto_update_via_wifi_checkbox);
                autoUpdateViaWifi.setChecked(autoUpdateWifiOnly);
                autoUpdateViaWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        autoUpdateWifiOnly = isChecked;
                        trackUpdateAction("update_all_toggle_remember_checkbox", autoUpdateWifiOnly);
                    }
                });
                builder.setView(linearLayout);
            }
            builder.setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.install_btn_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (update) {
                                // The auto-update mode is written only if the checkbox was shown
                                // and then ticked. Installs then start for every app in the list.
                                if (hasWifiCheckbox && autoUpdateWifiOnly) {
                                    SettingsUtils.setAutoUpdateMode(1);
                                }
                                trackUpdateAction("update_all_confirm", autoUpdateWifiOnly);
                            }
                            for (AppInfo app : appList) {
                                DownloadInstallManager.getInstance().installWithSender(app, refInfo, null);
                            }
                        }
                    })
                    .setNegativeButton(R.string.install_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            trackUpdateAction("update_all_cancel", autoUpdateWifiOnly);
                        }
                    });
            return builder.create();
        }

        private void setActionMode(ActionMode actionMode) {
            this.actionMode = actionMode;
        }

        // Update-all actions are currently not tracked.
        private void trackUpdateAction(String action, boolean wifiOnly) {
        }
    }

    /**
     * Tells the user that installing needs a network connection.
     */
    public static class NoNetworkDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getString(R.string.install_title);
            String message = getString(R.string.install_no_network_description);

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog_Theme_DayNight);
            // A single OK button with no handler; the dialog only informs.
            builder.setCancelable(false).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.install_btn_ok, null);
            return builder.create();
        }
    }
}
