/*
 * Asks the user what to do when an install's signature does not match the installed app. start
 * launches the activity with an appId. onCreate resolves the matching AppInfo into a static field
 * that the dialog reads. "Remove" uninstalls the existing package on a background thread, and
 * "cancel" cancels the pending install. Both buttons finish the activity.
 */
package com.xiaomi.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.mipicks.baseui.utils.WindowStyles;

import app.install.session.InstallManager;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.AppCompatActivity;

public class SignatureCheckActivity extends AppCompatActivity {

    /**
     * The field is static so the nested dialog fragment, which the system can recreate on its own,
     * can read it. A later launch replaces it for every instance.
     */
    private static AppInfo appInfo;

    public static void start(Context context, String appId) {
        Intent intent = new Intent(context, SignatureCheckActivity.class);
        intent.putExtra("appId", appId);
        // NEW_TASK is required when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app is looked up on every creation, since a restored dialog reads it. The dialog is
        // shown only on first creation, since the fragment manager restores it after recreation.
        String appId = getIntent().getStringExtra("appId");
        appInfo = AppInfo.get(appId);
        if (savedInstanceState == null) {
            SignatureNotSameConfirmDialog dialog = new SignatureNotSameConfirmDialog();
            dialog.show(getSupportFragmentManager(), "signature_not_same");
        }
        WindowStyles.setTranslucentNavigation(this, true);
    }

    public static class SignatureNotSameConfirmDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Not cancelable, so the dialog closes only through its two buttons.
            setCancelable(false);
            String title = getString(R.string.install_sign_not_same_title);
            String message = getString(R.string.install_sign_not_same_message, appInfo.displayName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_DayNight_Dialog);
            builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.install_sign_not_same_btn_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uninstall runs on a new thread, and the activity finishes at once
                        // without waiting for it.
                        new Thread() {
                            @Override
                            public void run() {
                                InstallManager.getInstance().uninstallPackage(appInfo.packageName);
                            }
                        }.start();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .setNegativeButton(R.string.install_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The install is cancelled on the calling thread, before the activity
                        // finishes.
                        InstallManager.getInstance().cancelInstall(appInfo.packageName);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            return builder.create();
        }
    }
}
