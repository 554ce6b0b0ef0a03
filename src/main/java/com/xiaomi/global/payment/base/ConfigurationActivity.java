/*
 * Adds orientation-aware sizing of a content container, handling of launch flags, and web view
 * cleanup on top of the dialog base. onCreate reads the "flag" extra before calling the base
 * onCreate, so account state and AppConfig fields are set before the base classes run initViews
 * and initData. Subclasses register the container with bindContainer and may override
 * getPreferredHeight, onLandscape and onPortrait. On a configuration change the container's size
 * is reset for the new orientation, the matching hook runs, and a showing alert dialog is
 * refreshed.
 */
package com.xiaomi.global.payment.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.ui.CertifiedActivity;
import com.xiaomi.global.payment.ui.CouponRetainActivity;
import com.xiaomi.global.payment.ui.CouponSelectActivity;
import com.xiaomi.global.payment.ui.PaymentActivity;
import com.xiaomi.global.payment.web.CommonWebView;

import account.AccountManager2;
import config.AppConfig;
import config.Constants2;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThemeUtils;

public abstract class ConfigurationActivity extends DialogBaseActivity {
    /**
     * Set by bindContainer; while it is null, configuration changes only log and skip all
     * resizing.
     */
    public ViewGroup contentContainer;
    /**
     * Destroyed and set to null in onDestroy, before the base classes tear down.
     */
    public CommonWebView webView;
    /**
     * True when the flag extra is one of three fixed values; it also suppresses the exit animation
     * in finish.
     */
    public boolean isFlagPage;

    @Override
    public void finish() {
        super.finish();
        // These four screen types, and below them tablets and flag pages, keep the default close
        // transition.
        if (this instanceof PaymentActivity || this instanceof CouponSelectActivity || this instanceof CertifiedActivity ||
                this instanceof CouponRetainActivity)
            return;
        if (ThemeUtils.isTablet(this) || isFlagPage)
            return;
        // Called after super.finish so that it sets the transition used for closing this activity.
        overridePendingTransition(R.anim.in_anim, R.anim.out_anim);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentContainer == null) {
            LogUtils.logLong(tag, "Layout view is null");
            return;
        }
        String constant = Constants2.TAG;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                ///内容控件宽度设置
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.d426);
                final int preferredHeight = getPreferredHeight();
                final int screenHeight = DeviceUtils.getScreenHeight(this);
                // Height follows the preferred value only when it fits the screen. For example,
                // with a screen height of 1080, a preferred 1200 becomes MATCH_PARENT and a
                // preferred 800 stays 800. A preferred value of 0 leaves the height unchanged.
                if (preferredHeight > 0) {
                    if (preferredHeight > screenHeight) {
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        params.height = preferredHeight;
                    }
                }
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                contentContainer.setLayoutParams(params);
                onLandscape();
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                // Portrait always fills the width; the preferred height is applied without
                // checking it against the screen.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                final int preferredHeight = getPreferredHeight();
                if (preferredHeight > 0) {
                    layoutParams.height = preferredHeight;
                }
                contentContainer.setLayoutParams(layoutParams);
                onPortrait();
                break;
            }
        }
        // Runs for any orientation value, including ones that match neither case and leave the
        // layout unchanged.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the account and config values below exist when the base
        // classes run the init hooks. TextUtils.equals treats a missing extra as null, so it
        // matches no flag.
        final String flag = getIntent().getStringExtra("flag");
        LogUtils.logLong(tag, "flag = " + flag);
        isFlagPage = TextUtils.equals(flag, "getApps") || TextUtils.equals(flag, "discover") || TextUtils.equals(flag, "billingClient");
        if (isFlagPage) {
            // The account must be initialised before its id is read below.
            AccountManager2.initAccount(this);
            AppConfig config = AppConfig.Holder.INSTANCE;
            config.errMessages = getString(R.string.iap_system_err);
            String constant = Constants2.TAG;
            final String accountId = AccountManager2.getAccountId();
            // Logged-in state is derived only from whether the account id is empty.
            config.loggedIn = !PaymentUtils.isAnyEmpty(accountId);
            config.accountId = accountId;
            final String brandName = getIntent().getStringExtra("brandName");
            // A missing or empty brandName extra falls back to a fixed default.
            config.brandName = PaymentUtils.isAnyEmpty(brandName) ? "GetApps" : brandName;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void onLandscape() {
    }

    public void onPortrait() {
    }

    /**
     * Returning zero or less keeps the container's current layout height in both orientations.
     */
    public int getPreferredHeight() {
        return 0;
    }

    /**
     * Must be called, for example from initViews, before any resizing can happen; the id must name
     * a ViewGroup.
     */
    public final void bindContainer(int id) {
        contentContainer = (ViewGroup) findViewById(id);
    }
}
