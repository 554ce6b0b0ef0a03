/*
 * Runs one web page inside a CommonWebView for a payment, agreement or bind flow, chosen by the
 * "flag" extra of the launching intent. initViews finds the title bar and web view, initListeners
 * reads the extras and loads the URL, and initListeners relies on initViews having already set
 * webView. Back key presses and title-bar back clicks both go to a retention dialog instead of
 * closing straight away. The dialog's buttons set result codes, finish the screen and log
 * analytics events. The JavaScript bridge calls startWebView and the title setters from page
 * script.
 */
package com.xiaomi.global.payment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.checkout.model.PayInfo;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.ConfigurationActivity;
import com.xiaomi.global.payment.components.TitleBar;
import com.xiaomi.global.payment.web.CommonWebView;

import analytics.Analytics;

import app.util.PaymentUtils;

public class WebViewActivity extends ConfigurationActivity {
    /**
     * Set only when the intent carries a PayInfo whose vipInfo is present; otherwise it stays null
     * and the retention dialog falls back to the generic pay message.
     */
    public String payAmount;
    /**
     * Holds the "flag" extra, one of "pay", "agreement", "bind" or "", or null when the extra is
     * missing; it decides whether and how the retention dialog appears.
     */
    public String payFlow;
    public int payMethodId;
    public String payMethodName;
    public TitleBar titleBar;

    /**
     * Maps the page's numeric flag to a flow name: "1" gives "pay", "2" gives "agreement", "3"
     * gives "bind", and anything else gives "". Because only "flag" and "url" are passed, the new
     * screen reads payMethodName as "" and payMethodId as 0, and it has no payInfo.
     */
    public void startWebView(String flagParam, String path) {
        Intent intent = new Intent(this, WebViewActivity.class);
        String flag = "";
        if (TextUtils.equals(flagParam, "1")) {
            flag = "pay";
        } else if (TextUtils.equals(flagParam, "2")) {
            flag = "agreement";
        } else if (TextUtils.equals(flagParam, "3")) {
            flag = "bind";
        }
        intent.putExtra("flag", flag);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    public void setRedPoint(boolean realRedPoint) {
    }

    public void setRightView(boolean isShowBtn, String title, String url) {
    }

    public void setTitleText(String title) {
        // Forces the title bar content to full opacity so the title is visible even if it was
        // faded out earlier.
        this.titleBar.getLlView().setAlpha(1.0f);
        this.titleBar.setTitle(title);
    }

    @Override
    public void initListeners() {
        Bundle bundle = getIntent().getExtras();
        // A screen launched without extras has nothing to load, so it closes before it touches the
        // web view.
        if (bundle == null) {
            finish();
            return;
        }
        String url = bundle.getString("url");
        this.payFlow = bundle.getString("flag");
        this.payMethodName = bundle.getString("payMethodName");
        // Bundle.getInt returns 0 when the key is absent, so the analytics value defaults to 0.
        this.payMethodId = bundle.getInt("payMethodId");
        if (PaymentUtils.isAnyEmpty(url)) {
            finish();
            return;
        }
        if (this.payMethodName == null) {
            // Replaced with an empty string so the bind-flow message never formats the literal
            // text "null".
            this.payMethodName = "";
        }
        PayInfo payInfo = (PayInfo) bundle.getSerializable("payInfo");
        if (!(payInfo == null || payInfo.vipInfo == null)) {
            this.payAmount = payInfo.vipInfo.totalSavedAmount;
        }
        this.webView.loadUrl(url);
    }

    @Override
    public void initData() {
        this.titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WebViewActivity.this.onBackClicked(view);
            }
        });
    }

    @Override
    public void initViews() {
        bindContainer(R.id.web_ll);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.webView = (CommonWebView) findViewById(R.id.web_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Returns without calling super, so the back key only opens the retention dialog (or
        // finishes, for flows with no dialog).
        showRetainDialog();
        return false;
    }

    private void onBackClicked(View v) {
        showRetainDialog();
    }

    public final boolean isPayFlow() {
        return TextUtils.equals(this.payFlow, "pay");
    }

    public final void showRetainDialog() {
        String msg;
        // Bind flow: the message names the payment method being bound.
        if (TextUtils.equals(this.payFlow, "bind")) {
            msg = getString(R.string.if_cancel_someone_payment, new Object[]{this.payMethodName});
        } else if (!isPayFlow()) {
            finish();
            return;
        } else {
            // For example, payAmount "5.00" selects the total-saved message formatted with "5.00",
            // while a null or empty payAmount selects the plain confirm text.
            msg = PaymentUtils.isAnyEmpty(this.payAmount) ? getString(R.string.iap_pay_retain_result_confirm) : getString(R.string.iap_total_save_retain, new Object[]{this.payAmount});
        }
        // In the pay flow the buttons read leave and complete; in the bind flow they read cancel
        // and go on.
        Dialog dialog = showAlertDialogWithOption(msg, getResources().getString(isPayFlow() ? R.string.iap_pay_retain_leave : R.string.cancel), getResources().getString(isPayFlow() ? R.string.iap_pay_retain_complete : R.string.iap_go_on), true, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                WebViewActivity.this.onLeaveClicked(dialogInterface, i);
            }
        }, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                WebViewActivity.this.onContinueClicked(dialogInterface, i);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialogInterface) {
                WebViewActivity.this.onRetainDismissed(dialogInterface);
            }
        });
        dialog.show();
        // Logs the popup with payMethodId as its value after the dialog is shown.
        Analytics.trackEventWithValue(this, "payment_web_view", "retention_popup", this.payMethodId);
    }

    private void onLeaveClicked(DialogInterface dialog, int which) {
        Analytics.trackEvent(this, "payment_web_view", isPayFlow() ? "leave" : "cancel");
        // Leaving sets result code 207 for the caller in every flow that shows the dialog.
        setResult(207);
        finish();
    }

    private void onContinueClicked(DialogInterface dialog, int which) {
        Analytics.trackEvent(this, "payment_web_view", isPayFlow() ? "complete" : "continue");
        // Only the pay flow closes here, with result 217; in the bind flow the continue button
        // just logs "continue" and the screen stays open.
        if (isPayFlow()) {
            setResult(217);
            finish();
        }
    }

    private void onRetainDismissed(DialogInterface dialog) {
        // Logs "blank" each time the pay-flow dialog is dismissed.
        if (isPayFlow()) {
            Analytics.trackEvent(this, "payment_web_view", "blank");
        }
    }
}
