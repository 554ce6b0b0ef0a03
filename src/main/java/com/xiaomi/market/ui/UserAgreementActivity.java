/*
 * Fills in the hooks of BaseUserAgreementActivity: a permission notice screen, a storage
 * permission request on older Android versions, and the privacy agreement screen, each reporting
 * its outcome through UserAgreementUtils. shouldStartTarget returns false here, and
 * UserAgreementActivityInner differs only by returning true.
 */
package com.xiaomi.market.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.PermissionUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.UserAgreementUtils;

import java.util.ArrayList;

public class UserAgreementActivity extends BaseUserAgreementActivity{

    @Override
    protected boolean shouldStartTarget() {
        return false;
    }


    /**
     * Opens the system permission-use screen for this package's storage group. Only result code
     * 2308 counts as confirmation: it stores "false" under showPermissionNotice, calls
     * onAgreementResult(true) and finishes with true, while other codes leave the activity open.
     * If building or launching the intent throws, the same three steps run.
     */
    @Override
    public void showPermissionNotice() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERMISSION_USE");
            ArrayList<String> permissionGroups = new ArrayList<>();
            permissionGroups.add("android.permission-group.STORAGE@1");
            intent.putStringArrayListExtra("extra_main_permission_groups", permissionGroups);
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityWithCallback(intent, new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(Intent data, int resultCode) {
                    if (resultCode == 2308) {
                        PrefUtils.putString("showPermissionNotice", "false");
                        UserAgreementUtils.onAgreementResult(true);
                        finishWithResult(true);
                    }
                }
            });
        } catch (Exception e) {
            PrefUtils.putString("showPermissionNotice", "false");
            UserAgreementUtils.onAgreementResult(true);
            finishWithResult(true);
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 19 only when the permission is missing and
     * the device runs below Android 11 (R); otherwise nothing is requested and no result arrives.
     */
    @Override
    public void showPermissionRequest() {
        if (!PermissionUtils.hasStoragePermission()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    19);
        }
    }

    /**
     * RESULT_OK from the privacy screen calls onAgreementResult(true); any other code, including a
     * cancel, calls onAgreementAccepted; a launch exception is only reported.
     */
    @Override
    public void showUserAgreement() {
        try {
            startActivityWithCallback(PrivacyUtils.createPrivacyIntent(), new BaseActivity.ActivityResultCallback() {
                @Override
                public void onResult(Intent data, int resultCode) {
                    if (resultCode == RESULT_OK) {
                        UserAgreementUtils.onAgreementResult(true);
                    } else {
                        UserAgreementUtils.onAgreementAccepted();
                    }
                }
            });
        } catch (Exception e) {
            ExceptionReporter.reportThrowable(e);
        }
    }

    /**
     * Only request code 19 from showPermissionRequest is handled here: if every permission is
     * granted it calls onAgreementResult(false), otherwise onAgreementAccepted, and the activity
     * finishes in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 19) {
            if (PermissionUtils.allGranted(grantResults)) {
                UserAgreementUtils.onAgreementResult(false);
            } else {
                UserAgreementUtils.onAgreementAccepted();
            }
            finish();
        }
    }
}
