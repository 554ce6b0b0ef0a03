/*
 * A transparent activity that hosts one short install-related prompt, chosen by showType. launch
 * first finishes tracked instances, then starts either the Outer or the Inner subclass. onCreate
 * reads the result receiver and the show type from the extras and dispatches on the type. Each
 * path stores a resultCode and then finishes. onDestroy sends that code to the receiver at most
 * once. The static running flag and liveCount are shared by every instance and subclass.
 */
package com.xiaomi.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.AppGlobals;
import app.install.session.SessionInstaller;
import app.track.TrackParams;
import com.xiaomi.discover.R;
import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.StringUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.mipicks.baseui.utils.WindowStyles;

import miuix.appcompat.app.AlertDialog;

/**
 * A transparent activity to ask user for optional installation.
 */
public abstract class TranslucentActivity extends BaseActivity {
    // Result code for installation panel
    private int resultCode = Activity.RESULT_CANCELED;

    /**
     * Comes from the launch extras. Type 6 replaces it with a receiver of its own.
     */
    private ResultReceiver resultReceiver;
    private int showType;

    /**
     * Shared by all instances and subclasses. It is true while any instance is between onCreate
     * and onDestroy.
     */
    public static boolean running;

    // Number of instances between onCreate and onDestroy.
    private static int liveCount;

    /**
     * Maps the storage permission outcome to RESULT_OK or RESULT_CANCELED and finishes either way.
     */
    private void showConfirmDialog() {
        PermissionUtils.requestStoragePermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                resultCode = Activity.RESULT_OK;
                finish();
            }

            @Override
            public void onDenied() {
                resultCode = Activity.RESULT_CANCELED;
                finish();
            }
        });
    }

    /**
     * Activities tracked under this class's simple name are finished before the new one starts.
     */
    public static synchronized void launch(Bundle extras, int type) {
        ActivityTracker.finishActivitiesNamed(TranslucentActivity.class.getSimpleName());

        // types 1, 2 and 6 are shown in a separate task
        if (type == 1
                || type == 2
                || type == 6) {
            startOuterActivity(extras);
        } else {
            startInnerActivity(extras);
        }
    }

    public static void launchWithReceiver(ResultReceiver receiver, int showType) {
        launchWithIntent(receiver, showType, null);
    }

    /**
     * The show type goes both into the extras and into launch, so the task choice and the later
     * dispatch agree. For example, type 6 starts the Outer activity, and its onCreate then runs
     * showUpdateOwnershipDialog.
     */
    public static void launchWithIntent(ResultReceiver receiver, int showType, Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            bundle.putParcelable("targetIntent", intent);
        }
        bundle.putInt("showType", showType);
        bundle.putParcelable("result_receiver", receiver);
        launch(bundle, showType);
    }

    public static void startInnerActivity(Bundle extras) {
        // The application context is used, so NEW_TASK is needed to start an activity from it.
        Context context = AppGlobals.getApplication();
        Intent start = new Intent(context, TranslucentActivityInner.class);
        if (extras != null) {
            start.putExtras(extras);
        }
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }

    public static void startOuterActivity(Bundle extras) {
        Context context = AppGlobals.getApplication();
        Intent start = new Intent(context, TranslucentActivityOuter.class);
        if (extras != null) {
            start.putExtras(extras);
        }
        // MULTIPLE_TASK together with NEW_TASK starts a fresh task on every launch.
        start.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }

    private void dispatchShowType(Bundle savedInstanceState) {
        // Type 1 starts the target intent for a result, 2 asks for storage permission, 4 shows the
        // self-install dialog, 5 runs the space check and 6 shows the ownership prompt. Any other
        // value finishes at once, including 0 when the extras are missing.
        switch (showType) {
            case 1:
                // start the target intent and wait for its result
                Intent intent = getIntent().getParcelableExtra("targetIntent");
                if (intent != null) {
                    startActivityForResult(intent, 100);
                }
                break;

            case 2:
                showConfirmDialog();
                break;

            case 4:
                showSelfInstallDialog(savedInstanceState);
                break;

            case 5:
                runInstallChecker();
                break;

            case 6:
                showUpdateOwnershipDialog();
                break;

            default:
                finish();
                break;
        }
    }

    private void showSelfInstallDialog(Bundle savedInstanceState) {
        // Shown only on first creation, because the fragment manager restores the dialog after
        // recreation.
        if (savedInstanceState == null) {
            InstallSelfDialog fragment = new InstallSelfDialog();
            fragment.show(getFragmentManager(), "installSelf");
        }
        WindowStyles.setTranslucentNavigation(this, true);
    }

    private void runInstallChecker() {
        InstallChecker.showNoSpaceDialog();
    }

    private void showUpdateOwnershipDialog() {
        Intent extarIntent = getIntent().getParcelableExtra("targetIntent");
        if (extarIntent == null) {
            finish();
            return;
        }
        // The standard package-name extra wins, and the "packageName" extra is used when it is
        // empty.
        String packageName = StringUtils.isEmpty(extarIntent.getStringExtra("android.content.pm.extra.PACKAGE_NAME")) ? extarIntent.getStringExtra("packageName") : extarIntent.getStringExtra("android.content.pm.extra.PACKAGE_NAME");
        TrackParams trackParams = TrackParams.newInstance().put("cur_page_type", "updateOwnerShipDialog").put("page_package_name", packageName).put("packageUpdateOwner", AppFlags.getUpdateOwner(packageName));
        // Replaces any receiver from the extras, so onDestroy reports to this one. Without a
        // handler, send calls onReceiveResult directly. The work is then moved off that thread. A
        // result other than OK reports install result -118 for the package, and OK records an
        // "updateAnyway" click.
        resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                ThreadUtils2.runAsync(() -> {
                    if (resultCode != Activity.RESULT_OK) {
                        SessionInstaller.notifyInstallResult(packageName, -118, extarIntent.getExtras());
                    } else {
                        TrackUtils.trackItemClickWithType(trackParams, "updateAnyway");   // report updateAnyway event
                    }
                });
            }
        };
        Intent intent = extarIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (intent != null) {
            // The installer package name is added to the nested intent before it is started with
            // request code 100.
            intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.xiaomi.discover");
            startActivityForResult(intent, 100);
            TrackUtils.exposeAll(trackParams, /*verify=*/false, TrackUtils.ExposureType.RESUME);    // report warning dialog exposure
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Types 1 and 6 share request code 100. Their result becomes the code that onDestroy
        // reports.
        if (requestCode == 100) {
            this.resultCode = resultCode;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = getIntent().getExtras();
        if (params != null) {
            resultReceiver = params.getParcelable("result_receiver");
            showType = params.getInt("showType", 0);
        }

        dispatchShowType(savedInstanceState);
        // Counted after dispatch. running stays true until the last live instance is destroyed.
        liveCount++;
        running = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            // The receiver is cleared after sending, so the result is delivered at most once.
            resultReceiver.send(resultCode, null);
            resultReceiver = null;
        }
        liveCount--;
        running = liveCount > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1001:
                // RESULT_OK is set only when the first result is granted. An empty or denied
                // result keeps the code unchanged, RESULT_CANCELED unless set earlier. The
                // activity finishes in both cases.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    resultCode = Activity.RESULT_OK;
                }
                finish();
                break;
        }
    }

    /**
     * A fragment for the user to confirm installation.
     */
    public static abstract class OptionDialog extends android.app.DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog must be hosted by a TranslucentActivity, because the buttons write that
            // activity's resultCode before finishing it.
            final TranslucentActivity activity = (TranslucentActivity) getActivity();
            Bundle args = buildArguments();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight);
            // Cancelable unless the arguments set "cancelable" to false.
            setCancelable(args.getBoolean("cancelable", true));
            builder.setTitle(args.getInt("titleRes"))
                    .setMessage(args.getInt("messageRes"))
                    .setNegativeButton(args.getInt("negativeBtnRes"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.resultCode = Activity.RESULT_CANCELED;
                            activity.finish();
                        }
                    })
                    .setPositiveButton(args.getInt("positiveBtnRes"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.resultCode = Activity.RESULT_OK;
                                    activity.finish();
                                }
                            }
                    );

            return builder.create();
        }

        public abstract Bundle buildArguments();
    }

    public static class InstallSelfDialog extends OptionDialog {
        @Override
        public Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putInt("titleRes", R.string.dialog_title_self_update);
            bundle.putInt("messageRes", R.string.dialog_message_self_update);
            bundle.putInt("negativeBtnRes", R.string.dialog_install_btn_cancel);
            bundle.putInt("positiveBtnRes", R.string.dialog_install_btn_immediately);
            // Not cancelable, so the activity's result comes only from one of the two buttons.
            bundle.putBoolean("cancelable", false);
            return bundle;
        }
    }
}
