/*
 * Collects a phone number and four name parts (the Chinese-character and katakana family and given
 * names) for a payment method. It then either binds the method through the presenter or hands the
 * values back to the calling screen. initViews finds the views, initListeners configures the five
 * TableEditText inputs and prefills them from an optional JapanUserName extra, and initData wires
 * the title bar and click listener. The submit button is enabled only while all five inputs report
 * valid, checked again on editor actions, pre-IME keys and taps on the background. Presenter
 * replies arrive in showBindResult, showBoundId, showBindError and showBindFailure, which go on to
 * requestPay, finish with result 218, or open a retry dialog.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TableEditText;
import com.xiaomi.global.payment.components.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.AccountPresenter;
import app.billing.BasePresenter;
import config.AppConfig;
import config.BindParams;
import contract.SubscriptionContract;
import listener.ClickListener;
import app.checkout.model.JapanUserName;
import app.net.PostRequest;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.PaymentUtils;

public class PayEasyCollectActivity extends PresenterActivity<SubscriptionContract.PresenterView, AccountPresenter> implements SubscriptionContract.PresenterView {

    /**
     * Package name from the launching Intent, used as the base of each request's parameters.
     */
    public String packageName;

    /**
     * Shown in the cancel dialog text when fromGetApps is set.
     */
    public String payMethodName;

    /**
     * Taken from the payMethodDispatch extra and sent as pageSkipType in the bind request.
     */
    public int pageSkipType;

    public int payMethodId;

    public int channelId;

    /**
     * Chooses between the add/bind wording and the payment wording in all three dialogs.
     */
    public boolean fromGetApps;

    public TitleBar titleBar;

    public LinearLayout collectLayout;

    public TableEditText phoneInput;

    public TableEditText familyChinaInput;

    public TableEditText nameChinaInput;

    public TableEditText familyJapanInput;

    public TableEditText nameJapanInput;

    public Button collectButton;

    /**
     * Values captured by submitCollect. A retry from the failure dialog reads the inputs again.
     */
    public String phoneNo;

    public String familyChina;

    public String nameChina;

    public String familyJapan;

    public String nameJapan;

    public String priceRegion;

    /**
     * Transaction number from showBindResult. requestPay sends an empty string while it is unset.
     */
    public String transNo;

    /**
     * Clears focus on all five inputs before acting. A tap on the background hides the keyboard
     * and checks the button state again, while the button itself starts submitCollect.
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            PayEasyCollectActivity.this.phoneInput.clearFocus();
            PayEasyCollectActivity.this.familyChinaInput.clearFocus();
            PayEasyCollectActivity.this.nameChinaInput.clearFocus();
            PayEasyCollectActivity.this.familyJapanInput.clearFocus();
            PayEasyCollectActivity.this.nameJapanInput.clearFocus();
            if (id == R.id.pay_easy_collect_layout) {
                DeviceUtils.hideKeyboard(view.getContext(), view);
                PayEasyCollectActivity.this.collectButton.setEnabled(PayEasyCollectActivity.this.isAllInputFilled());
            } else if (id == R.id.collect_btn) {
                PayEasyCollectActivity.this.submitCollect();
            }
        }
    };

    /**
     * These editor-action and pre-IME key handlers all recompute whether the submit button may be
     * enabled, so leaving any field through the keyboard updates the button.
     */
    private void onPhoneEditorAction() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onNameJapanKeyPreIme() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onPhoneKeyPreIme() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onFamilyChinaEditorAction() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onFamilyChinaKeyPreIme() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onNameChinaEditorAction() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onNameChinaKeyPreIme() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onFamilyJapanEditorAction() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onFamilyJapanKeyPreIme() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    private void onNameJapanEditorAction() {
        this.collectButton.setEnabled(isAllInputFilled());
    }

    /**
     * Retry from the failure dialog sends the whole submission again with the current input
     * values.
     */
    private void onRetryConfirmed(DialogInterface dialogInterface, int which) {
        showLoadingDelayed();
        submitCollect();
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * Retry from the unknown-state dialog repeats only the result check with the stored transNo,
     * and nothing is bound again.
     */
    private void onSubmitRetry(DialogInterface dialogInterface, int which) {
        showLoading();
        requestPay();
    }

    private void onLeftClickExit(View v) {
        finish();
    }

    private void onLeftClickShowCancel(View view) {
        showCancelDialog();
    }

    /**
     * Closes the unknown-state dialog and stays on this page.
     */
    private void onRetryClick(View view) {
        dismissAlertDialog();
    }

    /**
     * Asks the presenter for the result of the bind, identified by transNo, payMethodId and
     * channelId. A JSONException is swallowed, so params holds whatever was added before it.
     */
    public final void requestPay() {
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(this.packageName);
            params.put("priceRegion", this.priceRegion);
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("transNo", PaymentUtils.isAnyEmpty(this.transNo) ? "" : this.transNo);
            paymentInfo.put("payMethodId", this.payMethodId);
            paymentInfo.put("channelId", this.channelId);
            params.put("paymentInfo", paymentInfo);
        } catch (JSONException ignored) {
        }
        this.presenter.checkBindResult(params, 10, true);
    }

    /**
     * The button starts disabled. The phone field takes up to 11 characters and each name field up
     * to 20. This runs before the prefill in initListeners, so the prefilled text goes into fields
     * that are already configured.
     */
    public final void initInputs() {
        this.collectButton.setEnabled(false);
        this.phoneInput.configureEditor();
        this.phoneInput.setTipText(getString(R.string.iap_phone_no));
        this.phoneInput.setInputFormatType(9);
        this.phoneInput.setEditMaxLength(11);
        this.phoneInput.setOnEditorActionListener(() -> onPhoneEditorAction());
        this.phoneInput.setKeyPreImeListener(() -> onPhoneKeyPreIme());
        this.familyChinaInput.configureEditor();
        this.familyChinaInput.setTipText(getString(R.string.iap_family_china));
        this.familyChinaInput.setInputFormatType(6);
        this.familyChinaInput.setEditMaxLength(20);
        this.familyChinaInput.setOnEditorActionListener(() -> onFamilyChinaEditorAction());
        this.familyChinaInput.setKeyPreImeListener(() -> onFamilyChinaKeyPreIme());
        this.nameChinaInput.configureEditor();
        this.nameChinaInput.setTipText(getString(R.string.iap_name_china));
        this.nameChinaInput.setInputFormatType(6);
        this.nameChinaInput.setEditMaxLength(20);
        this.nameChinaInput.setOnEditorActionListener(() -> onNameChinaEditorAction());
        this.nameChinaInput.setKeyPreImeListener(() -> onNameChinaKeyPreIme());
        this.familyJapanInput.configureEditor();
        this.familyJapanInput.setTipText(getString(R.string.iap_family_japan));
        this.familyJapanInput.setInputFormatType(6);
        this.familyJapanInput.setEditMaxLength(20);
        this.familyJapanInput.setOnEditorActionListener(() -> onFamilyJapanEditorAction());
        this.familyJapanInput.setKeyPreImeListener(() -> onFamilyJapanKeyPreIme());
        this.nameJapanInput.configureEditor();
        this.nameJapanInput.setTipText(getString(R.string.iap_name_japan));
        this.nameJapanInput.setInputFormatType(6);
        this.nameJapanInput.setEditMaxLength(20);
        this.nameJapanInput.setOnEditorActionListener(() -> onNameJapanEditorAction());
        this.nameJapanInput.setKeyPreImeListener(() -> onNameJapanKeyPreIme());
    }

    public final void submitCollect() {
        this.phoneNo = this.phoneInput.getText();
        this.familyChina = this.familyChinaInput.getText();
        this.nameChina = this.nameChinaInput.getText();
        this.familyJapan = this.familyJapanInput.getText();
        this.nameJapan = this.nameJapanInput.getText();
        // in bind mode the data is sent here, otherwise it is handed back to the caller
        if (AppConfig.Holder.INSTANCE.bindMode) {
            LogUtils.logLong(this.tag, "bindPayEasy");
            showLoadingDelayed();
            JSONObject params = null;
            try {
                params = PostRequest.buildBaseParams(this.packageName);
                JSONObject paymentInfo = new JSONObject();
                params.put("priceRegion", this.priceRegion);
                paymentInfo.put("payMethodId", this.payMethodId);
                paymentInfo.put("channelId", this.channelId);
                paymentInfo.put("pageSkipType", this.pageSkipType);
                // paymentInfo is placed in params before phone and userInfoCollection are added.
                // org.json stores the object itself, so the later puts still reach the request.
                params.put("paymentInfo", paymentInfo);
                // The phone number is sent twice: at paymentInfo level and again inside
                // userInfoCollection.
                paymentInfo.put("phone", this.phoneNo);
                JSONObject userInfo = new JSONObject();
                JSONObject japanUserName = new JSONObject();
                japanUserName.put("familyNameChinese", this.familyChina);
                japanUserName.put("givenNameChinese", this.nameChina);
                japanUserName.put("familyNameKatakana", this.familyJapan);
                japanUserName.put("givenNameKatakana", this.nameJapan);
                userInfo.put("japanUserName", japanUserName);
                userInfo.put("phone", this.phoneNo);
                paymentInfo.put("userInfoCollection", userInfo);
            } catch (JSONException ignored) {
            }
            this.presenter.bindPaymentMethod(params);
            return;
        }
        // Without bind mode, the five values go back to the caller under the payEasy* extras with
        // result code 218. showBoundId sets the same code but without data.
        Intent intent = new Intent();
        intent.putExtra("payEasyPhoneNo", this.phoneNo);
        intent.putExtra("payEasyFamilyChina", this.familyChina);
        intent.putExtra("payEasyNameChina", this.nameChina);
        intent.putExtra("payEasyFamilyJapan", this.familyJapan);
        intent.putExtra("payEasyNameJapan", this.nameJapan);
        setResult(218, intent);
        finish();
    }

    /**
     * The first listener finishes the screen. The second is empty, so choosing it stays on this
     * page.
     */
    public final void showCancelDialog() {
        String message;
        if (this.fromGetApps) {
            message = getString(R.string.if_cancel_someone_payment, this.payMethodName);
        } else {
            message = getString(R.string.if_cancel_pay);
        }
        showAlertDialogWithOption(message, getResources().getString(R.string.cancel), getResources().getString(R.string.iap_go_on), false, (dialogInterface, which) -> onExitConfirmed(dialogInterface, which), (dialogInterface, which) -> {
        }).show();
    }

    /**
     * The title depends on fromGetApps, and the message is the server text. The one-more button
     * runs submitCollect again, and the other listener finishes the screen.
     */
    public final void showFailureDialog(int code, String message) {
        int titleRes;
        dismissLoading();
        if (this.fromGetApps) {
            titleRes = R.string.add_failure;
        } else {
            titleRes = R.string.apy_failure;
        }
        showAlertDialog(getString(titleRes), message, getResources().getString(R.string.one_more), (dialogInterface, which) -> onRetryConfirmed(dialogInterface, which), view -> onLeftClickExit(view)).show();
    }

    /**
     * Used when the bind outcome is unknown. The dialog has no message, and retry runs requestPay
     * again rather than binding anew.
     */
    public final void showUnknownStateDialog() {
        int titleRes;
        dismissLoading();
        if (this.fromGetApps) {
            titleRes = R.string.bind_state_unknown;
        } else {
            titleRes = R.string.payment_state_unknown;
        }
        showAlertDialog(getString(titleRes), "", getResources().getString(R.string.iap_retry), (dialogInterface, which) -> onSubmitRetry(dialogInterface, which), view -> onRetryClick(view)).show();
    }

    /**
     * Reads the valid flag that each TableEditText keeps, and all five must be true.
     */
    public final boolean isAllInputFilled() {
        if (this.phoneInput.valid && this.familyChinaInput.valid && this.nameChinaInput.valid && this.familyJapanInput.valid && this.nameJapanInput.valid) {
            return true;
        }
        return false;
    }

    @Override
    public final void initListeners() {
        initInputs();
        // Missing extras leave every field at its default, so the numbers stay 0 and the strings
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.fromGetApps = extras.getBoolean("isFromGetApps", false);
            this.pageSkipType = extras.getInt("payMethodDispatch");
            this.payMethodName = extras.getString("payMethodName");
            this.payMethodId = extras.getInt("payMethodId");
            this.channelId = extras.getInt("channelId");
            this.priceRegion = extras.getString("priceRegion");
            this.packageName = extras.getString("packageName");
            JapanUserName japanUserName = (JapanUserName) extras.getSerializable("japanUserInfo");
            // Each name field is focused before its text is set, and the phone field last, so
            // focus ends on the phone with the cursor at its end. Example: a 10-character phone
            // puts the cursor at 10, and a phone that isAnyEmpty reports empty puts it at 0.
            if (japanUserName != null) {
                this.familyChinaInput.editText.requestFocus();
                this.familyChinaInput.setEditText(japanUserName.familyNameChinese);
                this.nameChinaInput.editText.requestFocus();
                this.nameChinaInput.setEditText(japanUserName.givenNameChinese);
                this.familyJapanInput.editText.requestFocus();
                this.familyJapanInput.setEditText(japanUserName.familyNameKatakana);
                this.nameJapanInput.editText.requestFocus();
                this.nameJapanInput.setEditText(japanUserName.givenNameKatakana);
                this.phoneInput.setEditText(japanUserName.phone);
                this.phoneInput.editText.requestFocus();
                boolean hasPhone = !PaymentUtils.isAnyEmpty(japanUserName.phone);
                this.phoneInput.setSelection(hasPhone ? japanUserName.phone.length() : 0);
            }
        }
    }

    @Override
    public final void initData() {
        this.titleBar.setOnLeftClickListener(view -> onLeftClickShowCancel(view));
        this.collectLayout.setOnClickListener(this.clickListener);
        this.collectButton.setOnClickListener(this.clickListener);
    }

    @Override
    public final void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.phoneInput = (TableEditText) findViewById(R.id.phone_no_input);
        this.familyChinaInput = (TableEditText) findViewById(R.id.family_china_input);
        this.nameChinaInput = (TableEditText) findViewById(R.id.name_china_input);
        this.familyJapanInput = (TableEditText) findViewById(R.id.family_japan_input);
        this.nameJapanInput = (TableEditText) findViewById(R.id.name_japan_input);
        this.collectButton = (Button) findViewById(R.id.collect_btn);
        this.collectLayout = (LinearLayout) findViewById(R.id.pay_easy_collect_layout);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay_easy_collect;
    }

    @Override
    public final void showSkipUrl(String msg) {
    }

    @Override
    public final void showUpgradeResult(String msg) {
    }

    @Override
    public final void showBindResult(String resultJson) {
        // The bind reply carries the transaction number that requestPay uses to check the outcome.
        this.transNo = BindParams.parseTransNo(resultJson);
        requestPay();
    }

    @Override
    public final void showBindFailure() {
        showUnknownStateDialog();
    }

    @Override
    public final void showBindError(int code, String message) {
        showFailureDialog(code, message);
    }

    @Override
    public final void showBoundId(String resultJson) {
        // The raw reply is kept as the bind token in the shared AppConfig, and then the screen
        // closes with 218 and no data Intent.
        AppConfig.Holder.INSTANCE.bindToken = resultJson;
        dismissLoading();
        setResult(218);
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key asks before leaving
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Other keys return false without calling super, so this activity does no default
            // handling for them.
            return false;
        }
        showCancelDialog();
        return false;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new AccountPresenter();
    }
}
