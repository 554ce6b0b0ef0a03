package com.xiaomi.market.util;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import app.AppGlobals;
import app.compat2.MiuiPrivacyCompat;

/**
 * The user's privacy agreement: stored in the default preferences when the agreement screen
 * reports it, revoked from there or when the system's privacy authorization for this app is
 * turned off.
 */
public abstract class PrivacyUtils {
    private static final String TAG = "PrivacyUtils";
    static final String KEY_AGREED = "privacy_agreed";

    public static boolean isAgreed() {
        return PrefUtils.getBoolean2(KEY_AGREED, false);
    }

    public static void agreePrivacy() {
        PrefUtils.putBoolean(KEY_AGREED, true);
        LogUtils.info(TAG, "privacy agreed");
    }

    public static void revokePrivacy() {
        PrefUtils.putBoolean(KEY_AGREED, false);
        LogUtils.info(TAG, "privacy revoked");
    }

    /** Usage logs are uploaded only with the privacy agreement. */
    public static boolean isUploadLogEnabled() {
        return isAgreed();
    }

    /** Revokes the agreement when the system no longer authorizes this app. */
    public static void checkPrivacyAgreement() {
        if (isAgreed() && !MiuiPrivacyCompat.isPrivacyAuthorizationEnabled()) {
            revokePrivacy();
        }
    }

    /** Follows the system's privacy authorization setting, where the system has one. */
    public static void observePrivacy() {
        if (MiuiPrivacyCompat.privacyPrefix == null) {
            return;
        }
        Uri uri = Settings.Secure.getUriFor(MiuiPrivacyCompat.privacyPrefix + AppGlobals.getPackageName());
        AppGlobals.getContentResolver().registerContentObserver(uri, false,
                new ContentObserver(AppGlobals.getMainHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        checkPrivacyAgreement();
                    }
                });
    }

    /** The system's authorization dialog where there is one, else the privacy policy page. */
    public static Intent createPrivacyIntent() {
        String action = MiuiPrivacyCompat.actionPrivacyAuthorizationDialog;
        if (action == null) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(UserAgreementUtils.getPrivacyUrl()));
        }
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, AppGlobals.getPackageName());
        return intent;
    }

    public static void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UserAgreementUtils.getPrivacyUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppGlobals.getApplication().startActivity(intent);
    }
}
