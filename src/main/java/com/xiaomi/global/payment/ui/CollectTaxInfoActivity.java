/*
 * Collects a buyer's name, email and tax id before a payment method is bound, then either sends
 * them to the server or hands them back to the caller. The base activity drives setup through
 * getLayoutId, initViews, initListeners and initData, and initListeners reads the launch extras
 * that every later request uses. Each input re-runs isFormValid on editor action or pre-IME key to
 * enable the pay button, and reports a 200 or 500 input result to analytics when it loses focus.
 * The presenter's replies arrive through the view callbacks: showBindResult stores the transaction
 * number and queries the bind state, showBoundId finishes with result 208, and showBindError or
 * showBindFailure open dialogs that can retry.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.ClickListener;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TableEditText;
import com.xiaomi.global.payment.components.TitleBar;

import app.billing.BasePresenter;
import app.billing.TaxInfoPresenter;

import app.net.PostRequest;
import app.util.DeviceUtils;
import app.util.HtmlTextHelper;
import app.util.PaymentUtils;
import app.util.ThemeUtils;

import analytics.Analytics;

import config.AppConfig;
import config.BindParams;

import config.Constants2;

import org.json.JSONException;
import org.json.JSONObject;

import contract.SubscriptionContract;

public class CollectTaxInfoActivity extends PresenterActivity<SubscriptionContract.PresenterView, TaxInfoPresenter> implements  SubscriptionContract.PresenterView
{
    /**
     * Payment method id from the launch extras; sent in both request payloads and attached to the
     * analytics events of this screen.
     */
    public int payMethodId;
    public TableEditText taxNameInput;
    public TableEditText emailInput;
    public TableEditText taxIdInput;
    public Button payButton;
    public TextView topText;
    public LinearLayout llLayout;
    public TextView titleText;
    public String payMethodName;
    public String priceRegion;
    public TextView bottomText;
    public String privacyPolicy;
    public TitleBar titleBar;
    /**
     * True when launched with isFromGetApps; selects the wording of the cancel and failure
     * dialogs.
     */
    public boolean isFromGetApps;
    public String packageName;
    public int channelId;
    /**
     * Transaction number set by showBindResult and sent by requestPaymentInfo; while it is still
     * empty, an empty string is sent instead.
     */
    public String transNo;

    /**
     * Returns result 209 with the server's error code and message, then closes.
     */
    private void finishWithError(int code, String msg, View view) {
        Intent localIntent = new Intent();
        localIntent.putExtra("code", code);
        localIntent.putExtra("msg", msg);
        setResult(209, localIntent);
        finish();
    }
    /**
     * Like the other editor-action and pre-IME handlers, recomputes the whole form rather than
     * just this field, because the button depends on all three inputs.
     */
    private void onTaxIdEditorAction() {
        payButton.setEnabled(isFormValid());
    }

    /**
     * Reports that the user started on an input; a JSONException while building the properties is
     * rethrown unchecked instead of sending a partial event.
     */
    public final void trackItemAdded(String itemType) {
        JSONObject trackProps = new JSONObject();
        try {
            trackProps.put("pay_method_id", payMethodId);
            trackProps.put("item_type", itemType);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Analytics.trackEvent("payment_method_adding", trackProps);
    }

    private void onTaxNameEditorAction() {
        payButton.setEnabled(isFormValid());
    }

    private void onTaxNameKeyPreIme() {
        payButton.setEnabled(isFormValid());
    }


    @Override
    public final BasePresenter createPresenter()
    {
        return new TaxInfoPresenter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A recreated instance, one that has saved state, is closed at once rather than rebuilt;
        // super.onCreate still runs afterwards because an Activity must always call it.
        if (savedInstanceState != null)
            finish();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_collect_tax_info;
    }


    @Override
    public final void initViews()
    {
        taxNameInput = findViewById(R.id.tax_name);
        emailInput = findViewById(R.id.email);
        taxIdInput = findViewById(R.id.t_id);
        payButton = findViewById(R.id.pay_btn);
        titleBar = findViewById(R.id.title_bar);
        topText = findViewById(R.id.top_text);
        llLayout = findViewById(R.id.ll_layout);
        titleText = findViewById(R.id.title_text);
        bottomText = findViewById(R.id.text_bottom);
    }


    @Override
    public final void initListeners()
    {
        // Expects the launch Intent to carry extras, since getExtras is dereferenced directly;
        // missing int extras read as 0 and missing strings as null.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        isFromGetApps = extras.getBoolean("isFromGetApps", false);
        packageName = extras.getString("packageName");
        payMethodId = extras.getInt("payMethodId");
        channelId = extras.getInt("channelId");
        payMethodName = extras.getString("payMethodName");
        priceRegion = extras.getString("priceRegion");
        privacyPolicy = extras.getString("privacyPolicy");

        setupInputFields();
        // Starts disabled; it is only re-enabled after one of the input or background handlers
        // finds the form valid.
        payButton.setEnabled(false);

        AppConfig accountState = AppConfig.Holder.INSTANCE;
        if (accountState.loggedIn) {
            titleText.setText(getString(R.string.iap_brazil_collect_tax_title_login));
            payButton.setText(R.string.iap_brazil_collect_tax_button_text_login);
        } else {
            titleText.setText(getString(R.string.iap_brazil_collect_tax_title_unlogin));
            payButton.setText(R.string.iap_brazil_collect_tax_button_text_unlogin);
        }

        // Without login the privacy text is hidden and the pay button gets a 60 dp top margin in
        // its place; its other margins are kept from the current layout params.
        if (!accountState.loggedIn) {
            bottomText.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, ThemeUtils.dpToPx(this, 60.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            payButton.setLayoutParams(layoutParams);
        } else {
            // The privacy policy extra is inserted into the bottom string, the app name
            // placeholder is replaced, and the result is rendered as HTML.
            String bottomTextDesc = getString(R.string.iap_brazil_collect_tax_content_bottom, privacyPolicy);
            bottomTextDesc = DeviceUtils.replaceAppName(bottomTextDesc);
            HtmlTextHelper.setHtmlText(this, bottomText, bottomTextDesc);
        }

        Analytics.trackPageShow(this, "payment_method_adding", payMethodId);
    }

    @Override
    public final void initData()
    {
        payButton.setOnClickListener(clickListener);
        titleBar.setOnClickListener(clickListener);
        topText.setOnClickListener(clickListener);
        llLayout.setOnClickListener(clickListener);
    }
    /**
     * Format types 6, 7 and 8 and the length limits of 50, 254 and 20 characters are passed
     * straight to the custom input; each field gets the same three listeners wired to its own
     * handlers.
     */
    public final void setupInputFields() {
        taxNameInput.configureEditor();
        taxNameInput.setTipText(getString(R.string.iap_brazil_collect_tax_name));
        taxNameInput.setInputFormatType(6);
        taxNameInput.setEditMaxLength(50);
        taxNameInput.setOnEditorActionListener(CollectTaxInfoActivity.this::onTaxNameEditorAction);
        taxNameInput.setKeyPreImeListener(CollectTaxInfoActivity.this::onTaxNameKeyPreIme);
        taxNameInput.setOnFocusListener(hasFocus -> onTaxNameFocusChanged(hasFocus));

        emailInput.configureEditor();
        emailInput.setTipText(getString(R.string.iap_brazil_collect_tax_mail));
        emailInput.setInputFormatType(7);
        emailInput.setEditMaxLength(254);
        emailInput.setOnEditorActionListener(CollectTaxInfoActivity.this::onEmailEditorAction);
        emailInput.setKeyPreImeListener(CollectTaxInfoActivity.this::onEmailKeyPreIme);
        emailInput.setOnFocusListener(hasFocus -> onEmailFocusChanged(hasFocus));

        taxIdInput.configureEditor();
        taxIdInput.setTipText(getString(R.string.iap_brazil_collect_tax_id));
        taxIdInput.setInputFormatType(8);
        taxIdInput.setEditMaxLength(20);
        taxIdInput.setOnEditorActionListener(CollectTaxInfoActivity.this::onTaxIdEditorAction);
        taxIdInput.setKeyPreImeListener(CollectTaxInfoActivity.this::onTaxIdKeyPreIme);
        taxIdInput.setOnFocusListener(hasFocus -> onTaxIdFocusChanged(hasFocus));
    }


    /**
     * Checks fields in order and stops at the first failure: a non-empty name, a non-empty email
     * matching the platform email pattern, then the tax id rule below. Example: "123.456.789-09"
     * trims and strips to "12345678909", which has 11 digits that are not all equal, so the result
     * is true.
     */
    public final boolean isFormValid() {
        String taxName = taxNameInput.getText().toString().trim();
        if (taxName.isEmpty()) return false;

        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) return false;
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return false;

        String taxId = taxIdInput.getText().toString().trim();
        if (taxId.isEmpty()) return false;

        // The tax id needs 11 or 14 digits that are not all the same.
        String digits = taxId.replaceAll("\\D", "");
        if (digits.length() != 11 && digits.length() != 14) {
            return false;
        }

        // Rejects a run of one repeated digit, e.g. "111.111.111-11" strips to "11111111111",
        // which matches the back-reference pattern.
        if (digits.matches("(\\d)\\1+")) {
            return false;
        }
        try {
            Long.parseLong(digits);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * On losing focus reports 500 for an empty name and 200 otherwise; on gaining focus reports
     * the item as started.
     */
    private void onTaxNameFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            String taxName = taxNameInput.getText().toString().trim();
            if (taxName.isEmpty()) {
                Analytics.trackInputResult(this, payMethodId, 500, "name");
                return;
            }
            Analytics.trackInputResult(this, payMethodId, 200, "name");
        } else {
            trackItemAdded("name");
        }
    }
    private void onTaxIdKeyPreIme() {
        payButton.setEnabled(isFormValid());
    }

    // 邮箱框获焦事件
    private void onEmailFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            String email = emailInput.getText().toString().trim();
            if (email.isEmpty()) {
                Analytics.trackInputResult(this, payMethodId, 500, "email");
                return;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Analytics.trackInputResult(this, payMethodId, 500, "email");
                return;
            }
            Analytics.trackInputResult(this, payMethodId, 200, "email");
        } else {
            trackItemAdded("email");
        }
    }
    private void onEmailEditorAction() {
        payButton.setEnabled(isFormValid());
    }

    /**
     * Applies the same tax id rules as isFormValid, but reports the outcome to analytics under the
     * label CPF instead of changing the button.
     */
    private void onTaxIdFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            String taxId = taxIdInput.getText().toString().trim();
            if (taxId.isEmpty()) {
                Analytics.trackInputResult(this, payMethodId, 500, "CPF");
                return;
            }
            String digits = taxId.replaceAll("\\D", "");
            if (digits.length() != 11 && digits.length() != 14) {
                Analytics.trackInputResult(this, payMethodId, 500, "CPF");
                return;
            }
            if (digits.matches("(\\d)\\1+")) {
                Analytics.trackInputResult(this, payMethodId, 500, "CPF");
                return;
            }
            try {
                Long.parseLong(digits);
            } catch (NumberFormatException e) {
                Analytics.trackInputResult(this, payMethodId, 500, "CPF");
                return;
            }
            Analytics.trackInputResult(this, payMethodId, 200, "CPF");
        } else {
            trackItemAdded("CPF");
        }
    }

    private void onEmailKeyPreIme() {
        payButton.setEnabled(isFormValid());
    }

    /**
     * Resubmits from the current field text, so edits made while the dialog was open are included.
     */
    private void retryPayment(DialogInterface dialog, int which) {
        String taxName = taxNameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String taxId = taxIdInput.getText().toString().trim();
        showLoading();
        submitUserInfo(taxName, email, taxId);
        Analytics.trackClick(this, "payment_method_adding_failure", "try_again");
    }

    /**
     * Asks the presenter to check the bind state for the stored transaction number, together with
     * the payment method, channel and price region.
     */
    public final void requestPaymentInfo() {
        String path = Constants2.baseUrl;

        JSONObject postObject = null;

        try {
            postObject = PostRequest.buildBaseParams(packageName);
            postObject.put("priceRegion", priceRegion);
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("transNo", PaymentUtils.isAnyEmpty(transNo) ? "" : transNo);
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId", channelId);
            postObject.put("paymentInfo", paymentInfo);
        } catch (JSONException e)
        {

        }

        presenter.checkBindResult(postObject, 10, true);
    }

    @Override
    public final void showBindError(int code, String msg) {
        showAddFailedDialog(code, msg);
    }

    /**
     * The second action of the unknown-state dialog only clears the loading indicator and leaves
     * the form open for another attempt.
     */
    private void onErrorRetryClick(View v) {
        dismissLoading();
    }


    private void onCancelConfirmed(DialogInterface dialog, int which) {
        finish();
    }
    
    /**
     * The first button confirms the cancel and finishes without setting a result here; the second
     * button's handler does nothing.
     */
    public final void showCancelDialog() {
        final String message;
        if (isFromGetApps) {
            message = getString(R.string.if_cancel_someone_payment, payMethodName);
        } else {
            message = getString(R.string.if_cancel_pay);
        }

        showAlertDialogWithOption(message, getResources().getString(R.string.cancel),
                getResources().getString(R.string.iap_go_on),
                false,
                (dialog, which) -> onCancelConfirmed(dialog, which),
                (dialog, which) -> {}).show();
    }
      
    @Override
    public final void showBindFailure() {
        showPaymentFailedDialog();
    }

    /**
     * Retrying an unknown state re-queries with the same transNo rather than submitting the form
     * again, so no second bind request is built.
     */
    private void onUnknownStateRetry(DialogInterface dialog, int which) {
        showLoading();
        requestPaymentInfo();
    }

    public final void dismissLoading2() {
        dismissLoading();
    }

    /**
     * Builds the bind request from the base params for the package, payment info with device
     * details and a fixed page skip type, and the user's name, mail and tax id; the presenter
     * sends it.
     */
    public final void submitUserInfo(String taxName, String email, String taxId) {

        JSONObject postObject = null;
        try {
            postObject = PostRequest.buildBaseParams(packageName);
            postObject.put("priceRegion", priceRegion);
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId", channelId);
            paymentInfo.put("pageSkipType", "4");
            paymentInfo.put("browserInfo", DeviceUtils.getDeviceInfoJson(this));
            postObject.put("paymentInfo", paymentInfo);
            JSONObject userInfo = new JSONObject();
            userInfo.put("name", taxName);
            userInfo.put("mail", email);
            userInfo.put("tax", taxId);
            postObject.put("userInfo", userInfo);
        } catch (JSONException e)
        {

        }
        presenter.bindPaymentMethod(postObject);
    }

    @Override
    public final void showSkipUrl(String message) {
    }

    @Override
    public final void showUpgradeResult(String message) {
    }

    /**
     * Stores the bound user id in the shared app config singleton before returning 208 with an
     * empty Intent.
     */
    @Override
    public final void showBoundId(String userId) {
        AppConfig.Holder.INSTANCE.userId = userId;
        dismissAlertDialog();
        setResult(208, new Intent());
        finish();
    }
    /**
     * The wording depends on isFromGetApps; the retry button resubmits the form, while the other
     * action returns the error code and message to the caller with 209.
     */
    public final void showAddFailedDialog(int code, String msg) {
        dismissAlertDialog();
        int failureMessageId = isFromGetApps ? R.string.add_failure : R.string.apy_failure;
        showAlertDialog(getString(failureMessageId), msg, getResources().getString(R.string.one_more),
                (dialog, which) -> retryPayment(dialog, which),
                (view) -> finishWithError(code, msg,view)).show();
    }


    public final void showPaymentFailedDialog() {
        dismissAlertDialog();
        int paymentStateUnknownMessageId = isFromGetApps ? R.string.bind_state_unknown : R.string.payment_state_unknown;
        showAlertDialog(getString(paymentStateUnknownMessageId), "", getResources().getString(R.string.iap_retry),
                (dialog, which) -> onUnknownStateRetry(dialog, which),
                (view) -> onErrorRetryClick(view)).show();
    }

    @Override
    public final void showBindResult(String transNo) {
        // Normalizes the returned transaction number before keeping it, then queries the bind
        // state right away.
        this.transNo = BindParams.formatTransNo(transNo);
        requestPaymentInfo();
    }

    /**
     * Clears focus from all three inputs first, so a focused field runs its focus-loss handler
     * before the click is acted on.
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            CollectTaxInfoActivity.this.taxNameInput.clearFocus();
            CollectTaxInfoActivity.this.emailInput.clearFocus();
            CollectTaxInfoActivity.this.taxIdInput.clearFocus();
            int id = v.getId();
            // The form isn't re-validated here; the button's enabled state is the only gate.
            // Logged-in users submit to the server, while the others get the trimmed fields
            // returned under name, mail and taxId with result 208.
            if (id == R.id.pay_btn) {
                String taxName = CollectTaxInfoActivity.this.taxNameInput.getText().toString().trim();
                String email = CollectTaxInfoActivity.this.emailInput.getText().toString().trim();
                String taxId = CollectTaxInfoActivity.this.taxIdInput.getText().toString().trim();
                Analytics.trackClickWithMethod(CollectTaxInfoActivity.this, "payment_method_adding", "pay_now", CollectTaxInfoActivity.this.payMethodId);
                if (AppConfig.Holder.INSTANCE.loggedIn) {
                    CollectTaxInfoActivity.this.showLoading();
                    CollectTaxInfoActivity.this.submitUserInfo(taxName, email, taxId);
                }
                else {
                    Intent localIntent = new Intent();
                    localIntent.putExtra("name", taxName);
                    localIntent.putExtra("mail", email);
                    localIntent.putExtra("taxId", taxId);
                    CollectTaxInfoActivity.this.setResult(208, localIntent);
                    CollectTaxInfoActivity.this.finish();

                }
            }
            if(id == R.id.title_bar){
                CollectTaxInfoActivity.this.showCancelDialog();
            }
            // Tapping the background hides the keyboard and re-checks the form, another path that
            // can enable the pay button.
            if(id == R.id.ll_layout){
                DeviceUtils.hideKeyboard(CollectTaxInfoActivity.this, topText);
                payButton.setEnabled(isFormValid());
            }
        }
    };

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cancel dialog instead of closing; super.onKeyDown is never called and
        // false is returned for every key, so no base handling runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
        }

        return false;
    }

}
