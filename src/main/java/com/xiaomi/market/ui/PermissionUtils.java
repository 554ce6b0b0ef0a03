/*
 * Checks runtime permissions against the application context and runs the storage permission flow.
 * requestStoragePermission chooses between a rationale dialog, an immediate onGranted, the system
 * prompt, or a dialog that leads to app settings. The two dialog classes report refusal through
 * PermissionCallback.onDenied. A grant from the system prompt reaches the host activity's
 * permission result instead of the callback. A private preferences flag, set the first time it is
 * read, lets the system prompt be shown directly only while that flag is unset.
 */
package com.xiaomi.market.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.AppGlobals;

import com.xiaomi.discover.R;

import miuix.appcompat.app.AlertDialog;

public abstract class PermissionUtils {

    /**
     * Both checks must pass: the manifest grant through hasPermission, and the overlay setting the
     * user toggles, which Settings.canDrawOverlays reports.
     */
    public static boolean hasOverlayPermission(Context context) {
        return hasPermission("android.permission.SYSTEM_ALERT_WINDOW") && Settings.canDrawOverlays(context);
    }

    /**
     * Above API level 31 this returns true without any check, so callers on those releases never
     * reach the write-storage request; at 31 and below the runtime grant decides.
     */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT > 31) return true;
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Uses the application context from AppGlobals, so no activity is needed; the result is true
     * only for PERMISSION_GRANTED.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppGlobals.getApplication(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The host context must be an Activity, or the casts here and in RationaleDialog fail. The
     * order is: rationale first, then already granted, then the system prompt on the first request,
     * otherwise app settings.
     */
    public static void requestStoragePermission(ActivityHost host, final PermissionCallback callback) {
        // Android returns false here both before the first request and after a permanent denial.
        // A stored flag tells these apart, so the first request shows the system prompt and later
        // ones go to settings.
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) host.getHostContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The rationale branch does not read the first-request flag, so the flag stays unset until
        // the else-if chain reaches isFirstStorageRequest.
        if (shouldShowRationale) {
            new RationaleDialog(callback).showRationale(host);
        } else if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.onGranted();
        } else if (isFirstStorageRequest()) {
            // The outcome of this prompt is not passed to callback; the host activity receives it
            // with request code 1001 in its permission result.
            ActivityCompat.requestPermissions((Activity) host.getHostContext(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            new SettingsDialog().showGoToSettings(host, callback);
        }
    }

    /**
     * Reads and sets the flag in one call, so only the first call returns true. apply() updates
     * the in-memory preferences at once, so an immediate second call already sees true.
     */
    private static boolean isFirstStorageRequest() {
        SharedPreferences prefs = AppGlobals.getApplication().getSharedPreferences("permission_utils", Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("storage_requested", false);
        if (first) prefs.edit().putBoolean("storage_requested", true).apply();
        return first;
    }

    /**
     * Offers to open the system app-details screen when the permission can no longer be requested
     * from inside the app.
     */
    public static class SettingsDialog {
        public void showGoToSettings(ActivityHost host, final PermissionCallback callback) {
            new AlertDialog.Builder(host.getHostContext(), R.style.AlertDialog_Theme_DayNight)
                    .setTitle(host.getString(R.string.dialog_title_go_settings))
                    .setMessage(host.getString(R.string.dialog_message_go_settings))
                    .setPositiveButton(host.getString(R.string.install_btn_continue), 
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Targets this app's own details page through a package: URI,
                                    // where the user can grant storage by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", AppGlobals.getPackageName(), null));
                                    host.getHostContext().startActivity(intent);
                                }
                            })
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Fires on any dismissal of the dialog, not only on a refusal,
                                    // and the callback may be null here.
                                    if (callback != null) {
                                        callback.onDenied();
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * Explains why storage is needed and lets the user retry the system prompt; backing out
     * reports onDenied to the stored callback.
     */
    public static class RationaleDialog {
        private PermissionCallback listener;

        public RationaleDialog(PermissionCallback callback) {
            this.listener = callback;
        }

        public void showRationale(final ActivityHost host) {
            AlertDialog dialog = new AlertDialog.Builder(host.getHostContext(),
                    R.style.AlertDialog_Theme_DayNight)
                    .setMessage(host.getString(R.string.dialog_message_storage_rationale))
                    .setPositiveButton(host.getString(R.string.install_btn_continue),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the same permission and request code 1001 as the direct
                                    // request, so the host activity handles both results in one
                                    // place.
                                    ActivityCompat.requestPermissions((Activity) host.getHostContext(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1001);
                                }
                            })
                    .setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // There is no null check here, unlike in SettingsDialog, so a
                                    // RationaleDialog must be built with a non-null callback.
                                    listener.onDenied();
                                }
                            })
                    .create();
            // getWindow() is read after create() so that the window exists; the standard dialog
            // animation is set before showing.
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            dialog.show();
        }
    }

    /**
     * Callback that will get call when the permission request successes or fails
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
