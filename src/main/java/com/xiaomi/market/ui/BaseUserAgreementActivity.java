/*
 * Gate activity that reads the launching intent and chooses one of three paths: show a permission
 * notice, show a permission request, or show the user agreement. It finishes with RESULT_OK or
 * RESULT_CANCELED. If the agreement was already accepted, it finishes at once with success.
 * Otherwise it registers a one-shot callback with UserAgreementUtils and lets the subclass display
 * the agreement. After a success it may start the wrapped targetIntent, but only when the subclass
 * allows it and the intent resolves to an exported activity.
 */
package com.xiaomi.market.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.xiaomi.market.util.ActivityUtils;
import com.xiaomi.market.util.PrivacyUtils;
import com.xiaomi.market.util.UserAgreementUtils;

/**
 * Show user agreement activity if privacy not agreed.
 */
public abstract class BaseUserAgreementActivity extends BaseActivity {
    private Intent targetIntent;

    /**
     * Show user agreement. Override in sub class.
     */
    public abstract void showUserAgreement();

    /**
     * Show permission notice. Override in sub class.
     */
    public abstract void showPermissionNotice();

    /**
     * Show permission request. Override in sub class.
     */
    public abstract void showPermissionRequest();

    protected abstract boolean shouldStartTarget();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Optional activity to open after a successful agreement. It is null when the extra is
        // absent.
        targetIntent = getIntent().getParcelableExtra("targetIntent");
        String action = getIntent().getStringExtra("action");
        if ("permissionNotice".equals(action)) {
            showPermissionNotice();
        } else if ("request_permission".equals(action)) {
            ActivityUtils.makeActivityTranslucent(this);
            showPermissionRequest();
        } else if (UserAgreementUtils.isAgreed()) {
            finishWithResult(true);
        } else {
            UserAgreementUtils.addCallback(new UserAgreementUtils.AgreementCallback() {
                @Override
                public void onCanceled() {
                    // Each callback removes itself first, so it runs at most once and
                    // UserAgreementUtils no longer holds it after this activity finishes.
                    UserAgreementUtils.removeCallback(this);
                    finishWithResult(false);
                    PrivacyUtils.revokePrivacy();
                }

                @Override
                public void onAgreed() {
                    UserAgreementUtils.removeCallback(this);
                    finishWithResult(true);
                    PrivacyUtils.agreePrivacy();
                }
            });
            showUserAgreement();
        }
    }

    public void finishWithResult(boolean result) {
        setResult(result ? RESULT_OK : RESULT_CANCELED, null);
        finish();

        // The target is started after finish() has been requested. Canceled results, a missing
        // intent or a refusal from shouldStartTarget all skip it.
        if (result && targetIntent != null && shouldStartTarget() && isLaunchableTarget(targetIntent)) {
            startActivity(targetIntent);
        }
    }

    private boolean isLaunchableTarget(Intent intent) {
        // The URI grant flags are removed from the supplied intent in place, so starting it grants
        // no URI permissions. The target must also resolve to an activity that is marked exported.
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
        return info != null && info.exported;
    }
}
