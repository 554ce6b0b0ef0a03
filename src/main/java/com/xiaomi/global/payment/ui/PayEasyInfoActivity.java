/*
 * Shows a cash-payment ticket read from the launching intent (amount, customer number,
 * confirmation code, bank ID, method logo and a payment guide) and lets the user copy codes, save
 * a screenshot of the window, or ask the server whether the payment has gone through. initViews
 * assigns the view fields that initListeners and initData then use, so it has to run before them.
 * The server reply comes back through SecurityPresenter into showResult, showError or showSuccess.
 * Both the title bar's back arrow and the hardware back key lead to the same cancel dialog. Every
 * way out ends in finishWithResult.
 */
package com.xiaomi.global.payment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import app.checkout.model.PayInfo;
import app.net.PostRequest;
import app.util.ImageLoader;
import app.util.HtmlTextHelper;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;
import app.billing.BasePresenter;
import app.billing.ResultDispatchCallback;
import app.billing.SecurityPresenter;

import listener.ClickListener;

import contract.SubscriptionContract;

public class PayEasyInfoActivity extends PresenterActivity<SubscriptionContract.PayEasyInfoView,SecurityPresenter> 
    implements SubscriptionContract.PayEasyInfoView {
    
    public static final int STATE_INIT = 0;
    
    public TitleBar titleBar;
    public ImageView payMethodLogoView;
    public ImageView copyConfirmNoView;
    public ImageView copyCustomerNoView;
    public TextView payMoneyText;
    public TextView confirmNoText;
    public TextView customerNoText;
    public TextView financialNoText;
    public TextView payGuideText;
    public Button infoSaveButton;
    public Button payDoneButton;
    public RelativeLayout financialLayout;
    public RelativeLayout confirmCodeLayout;
 
    public String packageName;
    /**
     * When this is null, the pay_done button cannot query anything and only shows the
     * unknown-state toast.
     */
    public PayInfo payInfo;
    /**
     * These six strings are filled from the "japanCashTicket" JSON in initData. They stay null
     * when there are no extras, and optString turns a missing key into an empty string.
     */
    public String customerFee;
    public String confirmationCode;
    public String customerId;
    public String payMethodLogoUrl;
    public String bankId;
    public String instructionUrl;

    /**
     * 点击各种按钮的回调
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public final void onViewClick(View v) {
            // Clicks on views with any other id do nothing.
            int id = v.getId();
            if (id == R.id.info_save) {
                saveScreenWithPermission(PayEasyInfoActivity.this);
            } else if (id == R.id.pay_done) {
                // With no payInfo there is no order to check, so no loading dialog opens and no
                // request is sent.
                if (payInfo == null) {
                    showSuccess();
                    return;
                }
                // The dialog opens before the request is posted; hideLoading is what dismisses it.
                showLoading();
                // The body carries orderId at the top level, with transNo and accessCode nested
                // under a "paymentInfo" object, on top of the base params for packageName.
                JSONObject requestParams = null;
                try {
                    requestParams = PostRequest.buildBaseParams(packageName);
                    requestParams.put("orderId", payInfo.orderId);
                    JSONObject paymentInfo = new JSONObject();
                    paymentInfo.put("transNo", payInfo.transNo);
                    paymentInfo.put("accessCode", payInfo.accessCode);
                    requestParams.put("paymentInfo", paymentInfo);
                } catch (JSONException e) {
                }
                SecurityPresenter securityPresenter = presenter;
                // The callback hands the server reply to the presenter, which reports back through
                // showResult, showError or showSuccess on this view.
                PostRequest.postIfReady(requestParams, UrlBuilder.buildUrl("sdk/v1/checkPaymentResult"),
                        new ResultDispatchCallback(securityPresenter));
            } else if (id == R.id.copy_confirm_no) {
                // This copies the field as parsed, so an absent code puts an empty string on the
                // clipboard while the toast still reports success.
                PaymentUtils.copyToClipboard(activity, confirmationCode);
                PaymentUtils.showToast(activity, getString(R.string.iap_copy_done));
            } else if (id == R.id.copy_customer_no) {
                PaymentUtils.copyToClipboard(activity, customerId);
                PaymentUtils.showToast(activity, getString(R.string.iap_copy_done));
            }
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay_easy_info;
    }

    @Override
    public final BasePresenter createPresenter() {
        // This is the presenter that the checkPaymentResult callback reports to.
        return new SecurityPresenter();
    }

    @Override
    public final void initViews() {
        // 找到所有的控件
        titleBar = findViewById(R.id.title_bar);
        payMethodLogoView = findViewById(R.id.pay_method_logo);
        copyConfirmNoView = findViewById(R.id.copy_confirm_no);
        copyCustomerNoView = findViewById(R.id.copy_customer_no);
        payMoneyText = findViewById(R.id.pay_money);
        confirmNoText = findViewById(R.id.confirm_no);
        customerNoText = findViewById(R.id.customer_no);
        financialNoText = findViewById(R.id.financial_no);
        payGuideText = findViewById(R.id.pay_guide);
        infoSaveButton = findViewById(R.id.info_save);
        payDoneButton = findViewById(R.id.pay_done);
        financialLayout = findViewById(R.id.re_financial_view);
        confirmCodeLayout = findViewById(R.id.confirm_code_layout);

        // Only the two copy icons are themed here.
        ThemeUtils.applyTheme(copyConfirmNoView);
        ThemeUtils.applyTheme(copyCustomerNoView);
    }

    @Override
    public final void initListeners() {
        // The back arrow leads to the same cancel dialog as the hardware back key.
        titleBar.setOnLeftClickListener(this::onTitleBackClick);

        payDoneButton.setOnClickListener(clickListener);
        infoSaveButton.setOnClickListener(clickListener);
        copyConfirmNoView.setOnClickListener(clickListener);
        copyCustomerNoView.setOnClickListener(clickListener);
    }

    @Override
    public final void initData() {
        // Without extras every ticket field stays null and the views keep their layout defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        packageName = bundle.getString("packageName");
        payInfo = (PayInfo) bundle.getSerializable("payInfo");
        try {
            String cashJson = bundle.getString("japanCashTicket");
            JSONObject cashTicketObj = new JSONObject(cashJson);
            customerFee = cashTicketObj.optString("customerFee");
            confirmationCode = cashTicketObj.optString("confirmationCode");
            customerId = cashTicketObj.optString("customerId");
            payMethodLogoUrl = cashTicketObj.optString("payMethodLogo");
            bankId = cashTicketObj.optString("bankId");
            instructionUrl = cashTicketObj.optString("instructionURL");
            
        } catch (JSONException e) {
        }

        // The logo is fetched from the ticket's payMethodLogo URL into the method logo view.
        ImageLoader.loadImage(this, payMethodLogoUrl, payMethodLogoView);
        payMoneyText.setText(customerFee);
        customerNoText.setText(customerId);
        confirmNoText.setText(confirmationCode);
        // A ticket with no confirmationCode yields "", so this row is set to GONE. The bank row
        // below is hidden the same way when bankId is empty.
        confirmCodeLayout.setVisibility(PaymentUtils.isAnyEmpty(confirmationCode) ? View.GONE : View.VISIBLE);
        financialNoText.setText(bankId);
        financialLayout.setVisibility(PaymentUtils.isAnyEmpty(bankId) ? View.GONE : View.VISIBLE);
        // The guide is the resource string formatted with instructionUrl as its argument, then
        // handed to HtmlTextHelper.
        String guideString = getString(R.string.iap_payment_guide, instructionUrl);
        HtmlTextHelper.setHtmlText(this, payGuideText, guideString);
    }

    private void onTitleBackClick(View view) {
        showCancelDialog();
    }

    public final void showCancelDialog() {
        // The first listener ends the screen through onCancelConfirmed. The second listener is a
        // no-op, so choosing it only closes the dialog and the user stays on the ticket.
        showAlertDialogWithOption(
                getResources().getString(R.string.if_cancel_pay),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.iap_go_on),
                false,
                this::onCancelConfirmed,
                (dialog, which) -> {}).show();
    }

    private void onCancelConfirmed(DialogInterface dialog, int which) {
        // A user cancel leaves with an empty error message.
        finishWithResult(0, "");
    }

    // 验证是否需要保存权限
    public static void saveScreenWithPermission(PayEasyInfoActivity iapCashPayInfoActivity) {
        LogUtils.logLong(iapCashPayInfoActivity.tag,"saveScreen");
        // From API 33 (TIRAMISU) the media-images permission is requested, and below that
        // external-storage write. The actual save happens later in onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            iapCashPayInfoActivity.checkPermissions("android.permission.READ_MEDIA_IMAGES");
            return;
        }
        iapCashPayInfoActivity.checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public final void finishWithResult(int state, String errMsg) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("state", state);
        resultIntent.putExtra("errMsg", errMsg);
        // Every exit goes through this result code 219. The "state" extra tells callers what
        // happened: 0 on a user cancel, 1 from showResult, or the presenter's resultCode from
        // showError.
        setResult(219, resultIntent);
        finish();
    }

    @Override
    public final void showResult(String payResult) {
        // The content of payResult is not read, so any reply routed here finishes with state 1.
        finishWithResult(1, "");
    }

    @Override
    public final void showError(int resultCode, String errMsg) {
        // The presenter's resultCode becomes the "state" extra as it is, and errMsg is passed
        // along unchanged.
        finishWithResult(resultCode, errMsg);
    }

    @Override
    public final void showSuccess() {
        // Unlike showResult and showError, this does not finish the activity. The user stays on
        // the ticket and can check again.
        PaymentUtils.showToast(this, getString(R.string.payment_state_unknown));
    }

    /**
     * Despite its name, this shows the loading dialog at once, with no delay.
     */
    public final void showDelayedLoading() {
        showLoading();
    }

    @Override
    public final void onPermissionsGranted() {
        // The whole window's decor view is rendered into its drawing cache. That bitmap is copied
        // with createBitmap and the copy is passed to the gallery saver.
        Activity currentActivity = activity;
        View decorView = currentActivity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        DeviceUtils.saveBitmapToGallery(currentActivity, Bitmap.createBitmap(decorView.getDrawingCache()));
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the activity is never closed without the cancel dialog. Every other
        // key returns false and is not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return false;
    }
}
