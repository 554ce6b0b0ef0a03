/*
 * Collects a payment method on one screen: a phone number, a phone number plus an SMS code, or a
 * bank card number with expiry date and CVV, as chosen by payMethodDispatch. initViews finds the
 * views, initData wires the click and input listeners, and initListeners reads the launching
 * intent's extras to pick visible fields, titles, focus and any prefilled, locked values. When
 * AppConfig.Holder.INSTANCE.needBind is false, confirming returns the raw entries to the caller;
 * otherwise bindPayMethod sends them to BindCardPresenter, whose callbacks (showBindResult,
 * showSkipUrl, showBoundId, the error methods) move the flow on until submitBindResult or
 * closeWithResult ends the page. For the SMS page, a first bind request returns a transNo and
 * starts a 60 second countdown held in static CountdownTimer fields shared across the app, and
 * confirming posts the typed code with that transNo. Every exit goes through finish, which logs
 * the page duration and stops the shared countdown if this page started it.
 */
package com.xiaomi.global.payment.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TableEditText;
import com.xiaomi.global.payment.components.TitleBar;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CountdownTimer;
import app.util.DeviceUtils;
import app.util.LogUtils;

import app.util.Navigator;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

import app.billing.BasePresenter;
import app.billing.BindCardPresenter;
import app.billing.CardIconCallback;
import app.billing.WebCallback;

import app.net.PostRequest;

import payment.listeners.BindCardClickListener;

import config.AppConfig;
import config.BindParams;
import analytics.Analytics;
import analytics.EventBuilder;
import app.util.PaymentUtils;
import app.widget.NoLongClickListener;
import app.widget.EditTouchListener;
import app.widget.NoSelectionCallback;

import contract.SubscriptionContract;

/**
 * Acts as the view for its own presenter, so the presenter's results come back through the
 * overridden show* and on* methods below.
 */
public class BindCardActivity extends PresenterActivity<SubscriptionContract.View2, BindCardPresenter> implements SubscriptionContract.View2, SubscriptionContract.PresenterView {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Phone string built by getPhoneNo inside bindPayMethod; submitPaymentInfo and the OTP submit
     * reuse it, so it is only set once a bind request has been built.
     */
    public String account;
    /**
     * Mirrors the SMS field's focus state; onRequestSmsCode ignores taps unless it is true.
     */
    public boolean smsFieldFocused;
    /**
     * True while the SMS countdown runs; changed only through setTimerActive, and finish reads it
     * to decide whether to stop the shared timer.
     */
    public boolean timerActive;
    public int channelId;
    public int payMethodId;
    // Page type: 2 bank card, 3 phone number, 6 phone number with SMS code
    public int payMethodDispatch;
    public String payMethodName;
    /**
     * The five entry values below are copied from the inputs in onBindClick; phoneNo is also
     * refreshed in onRequestSmsCode before a code request.
     */
    public String phoneNo;
    public String smsCode;
    public String cardNo;
    public String expireDate;
    public String cvv;
    public boolean fromGetApps;
    /**
     * When true, the card or phone is prefilled and locked, card BIN lookups are skipped,
     * upgradeCardId is sent as cardId and requests go to upgradePaymentMethod.
     */
    public boolean tokenExpired;
    /**
     * Takes precedence over tokenExpired in initListeners; it also makes getPhoneNo use
     * upgradePhoneNo instead of the typed number.
     */
    public boolean upgrade;
    public String upgradeCardLogo;
    public String upgradeCardExpireDate;
    public String upgradePhoneNo;
    public String upgradeCardId;
    public String upgradeCardNo;
    /**
     * Set to true after returning from the web page with any result other than 207 and passed to
     * checkBindResult; the failure and unknown-state dialogs reset it to false.
     */
    public boolean verifyPending;
    public String priceRegion;
    public String packageName;
    public TitleBar titleBar;
    public LinearLayout bindLayout;
    public LinearLayout dateCvvLayout;
    public TextView titleText;
    public TableEditText phoneInput;
    public TableEditText smsInput;
    public TableEditText cardInput;
    public TableEditText dateInput;
    public TableEditText cvvInput;
    public Button bindButton;
    /**
     * Filled by showBindResult from the presenter's reply and sent with both the result check and
     * the SMS code submit, so the code submit needs a prior code request.
     */
    public String transNo;
    public final listener.ClickListener clickListener = new ClickListener();

    /**
     * One callback instance is kept so each countdown restart hands CountdownTimer the same object
     * tied to this activity.
     */
    public final CountdownTimer.CountdownCallback countdownCallback = new CodeTimerCallback(this);

    /**
     * Passed to the card field in setupInputFields; it fires lookups as the card number is typed.
     */
    public final TableEditText.CardBinListener cardBinListener = new CardBinWatcher(this);

    /**
     * This and the nine refresh methods below are identical: each re-evaluates isFormValid and
     * enables or disables the bind button, and setupInputFields registers one for each field's
     * editor action and pre-IME key event.
     */
    private void refreshAfterPhoneEditorAction() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterDateKeyPreIme() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterCvvEditorAction() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterCvvKeyPreIme() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterPhoneKeyPreIme() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterSmsEditorAction() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterSmsKeyPreIme() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterCardEditorAction() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterCardKeyPreIme() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    private void refreshAfterDateEditorAction() {
        this.bindButton.setEnabled(this.isFormValid());
    }

    /**
     * Shows the failure dialog with the server hint; the message depends on fromGetApps. The "one
     * more" button clears verifyPending and finishes without setting a result, while the second
     * listener calls closeWithResult, which finishes with result 206. The code is also reported
     * against the checkBindResult endpoint.
     */
    public final void showBindFailure(int code, String hint) {
        dismissLoading();
        String msg;
        if (fromGetApps) {
            msg = getString(R.string.add_failure);
        } else {
            msg = getString(R.string.apy_failure);
        }
        DialogInterface.OnClickListener okListener = (dialog, whichButton) -> {
            verifyPending = false;
            Analytics.trackClick(activity, "payment_method_adding_failure", "try_again");
            finish();
        };
        showAlertDialog(msg, hint, getString(R.string.one_more), okListener, view -> {
            closeWithResult();
        }).show();
        Analytics.trackExpose(this, "payment_method_adding_failure", payMethodId);
        Analytics.trackApiResult(this, "payment_method_adding", "sdk/v1/checkBindResult", code);
    }

    private void onSmsFocusChanged(boolean focused) {
        smsFieldFocused = focused;
        // While the countdown runs the field keeps its "S(n)" text, so focus changes leave it
        // alone.
        if (focused) {
            if (timerActive) {
                return;
            }
            // The request-code label only appears once the phone field is valid; otherwise the
            // button stays in its disabled style.
            if (!phoneInput.valid) {
                smsInput.setSmsDisabledStyle();
            } else {
                smsInput.setSmsText(getString(R.string.iap_acquire_message_code), timerActive);
            }
        } else {
            smsInput.setSmsDisabledStyle();
        }
    }

    /**
     * Acts only while the SMS field has focus and the phone is valid. The bind request it sends
     * comes back through showBindResult, which starts the countdown.
     */
    private void onRequestSmsCode(View v) {
        // Taps are ignored when the SMS field lacks focus or the phone is invalid, so no request
        // goes out without a usable number.
        if (!smsFieldFocused || !phoneInput.valid) {
            return;
        }
        // bindPayMethod reads phoneNo through getPhoneNo, so the current text must be stored first
        // or the request would carry the number from an earlier confirm.
        phoneNo = phoneInput.getText();
        showLoading();
        Analytics.trackMethodClick(this, "payment_method_adding", "get_code", payMethodId);
        bindPayMethod();
    }

    /**
     * Dispatch 2 and 3 go straight to polling the bind result. Dispatch 6 instead starts the code
     * countdown and waits for the user to type the code and confirm.
     */
    @Override
    public final void showBindResult(String returnTransNo) {
        transNo = BindParams.getTransNo(returnTransNo);
        if (payMethodDispatch == 3 || payMethodDispatch == 2) {
            submitPaymentInfo();
        } else if (payMethodDispatch == 6) {
            dismissLoading();
            CountdownTimer.CountdownCallback callback = countdownCallback;
            // countdownCallback is final and set at construction, so this check only guards the
            // contract of the shared timer.
            if (callback == null) {
                throw new NullPointerException("callback can`t be null");
            }
            // A countdown already running for another page has its pending ticks removed, so only
            // one countdown drives the shared handler.
            if (CountdownTimer.running) {
                CountdownTimer.removeCallbacks();
            }
            CountdownTimer.running = true;
            // The callback receives the remaining seconds of this 60 second window on each tick.
            CountdownTimer.durationSeconds = 60L;
            CountdownTimer.callback = callback;
            CountdownTimer.startTime = System.currentTimeMillis();
            (CountdownTimer.timeFormat = new SimpleDateFormat("ss")).setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // the countdown callback marks this page's timer as running
            setTimerActive(this, true);
            // A zero delay runs the first tick immediately, so the field shows "S(60)" or close to
            // it at once.
            CountdownTimer.handler.postDelayed(CountdownTimer.countdown, 0L);
        }
        // Logged for every dispatch value, including ones that take neither branch above.
        Analytics.trackExpose(this, "payment_method_adding_result_query", payMethodId);
    }

    @Override
    public final void showWebError(String message) {
        dismissLoading();
        PaymentUtils.showToast(this, message);
    }

    /**
     * Looks up the card's logo from its first digits. Only a 10 character BIN triggers a request;
     * for example "1234567890" posts to checkCardBin, while "123456789" or an empty value does
     * nothing.
     */
    private class CardBinWatcher implements TableEditText.CardBinListener {
        CardBinWatcher(BindCardActivity activity) {
            this.activity = activity;
        }

        private final BindCardActivity activity;

        @Override
        public final void onCardBinInput(String cardBin) {
            // With an expired token the card number is prefilled from extras along with its logo,
            // so no lookup is made.
            if (!activity.tokenExpired) {
                if (PaymentUtils.isAnyEmpty(cardBin) || cardBin.length() != 10) {
                    return;
                }
                BindCardPresenter cardBinPresenter = activity.presenter;
                LogUtils.logLong(cardBinPresenter.simpleName, "checkCardBin");
                JSONObject params = null;
                try {
                    params = PostRequest.buildBaseParams(activity.packageName);
                    params.put("cardBin", cardBin);
                } catch (JSONException e) {
                    // Ignore
                }
                // The response goes to a CardIconCallback built on the presenter.
                PostRequest.postIfReady(params, UrlBuilder.build("sdk/v1/checkCardBin"), new CardIconCallback(cardBinPresenter));
            }
        }
    }

    /**
     * Renders the countdown into the SMS field: with 42 seconds left it shows "S(42)". At zero or
     * below it restores the disabled style and clears timerActive, which lets onSmsFocusChanged
     * show the request label again.
     */
    public static final class CodeTimerCallback implements CountdownTimer.CountdownCallback {
        CodeTimerCallback(BindCardActivity activity) {
            this.host = activity;
        }

        public final BindCardActivity host;

        @Override
        public final void callBack(long timeOutSeconds) {
            if (timeOutSeconds > 0L) {
                host.smsInput.smsView.setText("S(" + timeOutSeconds + ")");
            } else {
                host.smsInput.setSmsDisabledStyle();
                setTimerActive(host, false);
            }
        }
    }

    /**
     * Configures hint text, format type and maximum length for each field and hooks every field to
     * refresh the bind button. Limits: phone 12, SMS code 6, date 5 (exactly "MM/YY"), CVV 4. The
     * SMS field also gets focus and tap handlers, and the card field gets formatting with the BIN
     * listener.
     */
    public final void setupInputFields() {
        phoneInput.configureEditor();
        phoneInput.setTipText(getString(R.string.iap_phone_no));
        phoneInput.setInputFormatType(4);
        phoneInput.setEditMaxLength(12);
        phoneInput.setOnEditorActionListener(this::refreshAfterPhoneEditorAction);
        phoneInput.setKeyPreImeListener(this::refreshAfterPhoneKeyPreIme);

        smsInput.configureEditor();
        smsInput.setTipText(getString(R.string.iap_message_code));
        smsInput.setInputFormatType(5);
        smsInput.setEditMaxLength(6);
        smsInput.setOnFocusListener(this::onSmsFocusChanged);
        smsInput.setSmsListener(this::onRequestSmsCode);
        smsInput.setOnEditorActionListener(this::refreshAfterSmsEditorAction);
        smsInput.setKeyPreImeListener(this::refreshAfterSmsKeyPreIme);

        cardInput.configureEditor();
        cardInput.setupFormatting(1, cardBinListener);
        cardInput.setTipText(getString(R.string.card_no));
        cardInput.setOnEditorActionListener(this::refreshAfterCardEditorAction);
        cardInput.setKeyPreImeListener(this::refreshAfterCardKeyPreIme);

        dateInput.configureEditor();
        dateInput.setTipText("MM/YY");
        dateInput.setInputFormatType(2);
        dateInput.setEditMaxLength(5);
        // block long click, selection and copy on the expire date field
        try {
            dateInput.editText.setOnLongClickListener(new NoLongClickListener());
            dateInput.editText.setLongClickable(false);
            dateInput.editText.setOnTouchListener(new EditTouchListener(dateInput));
            dateInput.editText.setCustomSelectionActionModeCallback(new NoSelectionCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateInput.setOnEditorActionListener(this::refreshAfterDateEditorAction);
        dateInput.setKeyPreImeListener(this::refreshAfterDateKeyPreIme);

        cvvInput.configureEditor();
        cvvInput.setTipText("CVV");
        cvvInput.setInputFormatType(3);
        cvvInput.setEditMaxLength(4);
        cvvInput.setOnEditorActionListener(this::refreshAfterCvvEditorAction);
        cvvInput.setKeyPreImeListener(this::refreshAfterCvvKeyPreIme);
    }

    /**
     * Reads the launching intent's extras, which must be present: getExtras returns null without
     * them and the first getInt would throw. It then sets visibility, titles, button text, focus
     * and any locked values.
     */
    @Override
    public final void initListeners() {
        Bundle bundle = getIntent().getExtras();

        payMethodId = bundle.getInt("payMethodId");
        this.channelId = bundle.getInt("channelId");
        payMethodName = bundle.getString("payMethodName");
        payMethodDispatch = bundle.getInt("payMethodDispatch");
        fromGetApps = bundle.getBoolean("isFromGetApps", false);
        packageName = bundle.getString("packageName");
        priceRegion = bundle.getString("priceRegion");
        upgrade = bundle.getBoolean("upgrade", false);
        tokenExpired = bundle.getBoolean("tokenExpire", false);

        upgradePhoneNo = bundle.getString("upgradePhoneNo");
        upgradeCardNo = bundle.getString("upgradeCardNo");
        upgradeCardLogo = bundle.getString("upgradeCardLogo");
        upgradeCardExpireDate = bundle.getString("upgradeCardExpireDate");
        upgradeCardId = bundle.getString("upgradeCardCardId");

        // Drops the first character of the stored phone; for example "71234567890" becomes
        // "1234567890". With upgrade set, getPhoneNo later prepends "7" to this value. A value of
        // length 1 is kept as is.
        if (!PaymentUtils.isAnyEmpty(upgradePhoneNo) && upgradePhoneNo.length() > 1) {
            upgradePhoneNo = upgradePhoneNo.substring(1);
        }

        Analytics.trackExpose(this, "payment_method_adding", payMethodId);
        updateTitle();
        // Only dispatch 2, 3 and 6 change visibility; any other value leaves the layout's
        // defaults.
        if (payMethodDispatch == 3) {
            phoneInput.setVisibility(View.VISIBLE);
            smsInput.setVisibility(View.GONE);
            cardInput.setVisibility(View.GONE);
            dateCvvLayout.setVisibility(View.GONE);
        } else if (payMethodDispatch == 2) {
            phoneInput.setVisibility(View.GONE);
            smsInput.setVisibility(View.GONE);
            cardInput.setVisibility(View.VISIBLE);
            dateCvvLayout.setVisibility(View.VISIBLE);
        }  else if (payMethodDispatch == 6) {
            phoneInput.setVisibility(View.VISIBLE);
            smsInput.setVisibility(View.VISIBLE);
            cardInput.setVisibility(View.GONE);
            dateCvvLayout.setVisibility(View.GONE);
        }

        if (payMethodDispatch == 3 || payMethodDispatch == 6) {
            if (fromGetApps) {
                titleText.setText(getString(R.string.iap_add_qiwi_payment));
            } else {
                titleText.setText(getString(R.string.iap_use_qiwi_payment));
            }
            phoneInput.editText.requestFocus();
        } else if (payMethodDispatch == 2) {
            if (fromGetApps) {
                titleText.setText(getString(R.string.iap_add_bank_card));
            } else {
                titleText.setText(getString(R.string.iap_use_bank_card));
            }
            cardInput.editText.requestFocus();
        }

        // The button reads "bind" when adding a method and "purchase" when paying.
        if (fromGetApps) {
            bindButton.setText(getString(R.string.bind));
        } else {
            bindButton.setText(getString(R.string.purchase));
        }

        // upgrade is checked first, so tokenExpired is ignored when both are set. Upgrade locks
        // the phone only for dispatch 6 and moves focus to the code field.
        if (upgrade) {
            titleText.setText(getString(R.string.iap_update_pay_info));
            if (payMethodDispatch == 6) {
                phoneInput.setEditText(upgradePhoneNo);
                phoneInput.setEditable(false);
                smsInput.editText.requestFocus();
            }
        } else if (tokenExpired) {
            titleText.setText(getString(R.string.iap_update_pay_info));
            if (payMethodDispatch == 2) {
                // The stored card number is shown as plain text that cannot be edited, with the
                // logo taken from extras.
                cardInput.strictMode = true;
                cardInput.setEditable(false);
                cardInput.editText.setInputType(InputType.TYPE_CLASS_TEXT);

                cardInput.setEditText(upgradeCardNo);
                cardInput.setLogo(upgradeCardLogo);

                // Swaps the two halves of the stored date, so "2712" is shown as "12/27". Values
                // shorter than 4 characters leave the date field editable and empty.
                if (!PaymentUtils.isAnyEmpty(upgradeCardExpireDate) && upgradeCardExpireDate.length() >= 4) {
                    dateInput.strictMode = true;
                    dateInput.setEditable(false);
                    dateInput.setEditText(upgradeCardExpireDate.substring(2, 4) + "/" + upgradeCardExpireDate.substring(0, 2));
                }
                // CVV is the only field left to fill; isFormValid accepts tokenExpired plus a
                // valid CVV.
                cvvInput.editText.requestFocus();
            } else if (payMethodDispatch == 6) {
                phoneInput.setEditText(upgradePhoneNo);
                phoneInput.setEditable(false);
                smsInput.editText.requestFocus();

            }
        }
    }

    /**
     * In landscape the title bar shows a heading chosen by needBind and dispatch, at full alpha.
     * In portrait it is blank, because titleText carries the heading there.
     */
    public final void updateTitle() {
        if (ThemeUtils.isLandscape(this)) {
            titleBar.getLlView().setAlpha(1);
            if (AppConfig.Holder.INSTANCE.needBind) {
                if (payMethodDispatch == 3
                        || payMethodDispatch == 6) {
                    titleBar.setTitle(getString(R.string.iap_add_qiwi_payment));
                } else if (payMethodDispatch == 2) {
                    titleBar.setTitle(getString(R.string.add_credit));
                }
            } else {
                if (payMethodDispatch == 3
                        || payMethodDispatch == 6) {
                    titleBar.setTitle(getString(R.string.iap_use_qiwi_payment));
                } else if (payMethodDispatch == 2) {
                    titleBar.setTitle(getString(R.string.use_credit_pay));
                }
            }
        } else {
            titleBar.setTitle("");
        }
    }

    private void onTitleBarBack(View v) {
        showCancelDialog();
    }

    /**
     * Hides the keyboard before showing the retention dialog. "Cancel" finishes without setting a
     * result, and "go on" only logs the choice and keeps the page.
     */
    public final void showCancelDialog() {
        DeviceUtils.hideKeyboard(BindCardActivity.this, titleBar);
        String msg;
        if (fromGetApps) {
            msg = getString(R.string.if_cancel_someone_payment, payMethodName);
        } else {
            msg = getString(R.string.if_cancel_pay);
        }

        DialogInterface.OnClickListener closeCancel = (dialog, whichButton) -> {
            Analytics.trackClick(this, "payment_method_adding", "cancel");
            finish();
        };

        DialogInterface.OnClickListener keepContinue = (dialogInterface, i) -> {
            Analytics.trackClick(this, "payment_method_adding", "continue");
        };
        showAlertDialogWithOption(msg, getString(R.string.cancel), getString(R.string.iap_go_on), false,
                closeCancel, keepContinue).show();
        Analytics.trackPopup(this, "payment_method_adding", "retention_popup", payMethodId);
    }

    /**
     * Any one of four cases enables confirm: dispatch 3 with a valid phone; dispatch 6 with valid
     * phone and code; tokenExpired with a valid CVV; or valid card, date and CVV. For example,
     * dispatch 3 with a valid phone returns true whatever the hidden card fields hold.
     */
    public final boolean isFormValid() {
        return (phoneInput.valid && payMethodDispatch == 3) ||
                (payMethodDispatch == 6 && phoneInput.valid && smsInput.valid) ||
                (tokenExpired && cvvInput.valid) ||
                (cardInput.valid && dateInput.valid && cvvInput.valid);
    }

    /**
     * Builds the bind payload from the values captured earlier: phone methods send getPhoneNo, and
     * the card method sends cardNo, expireDate and cvv plus cardId, which is upgradeCardId only
     * when the token expired and "" otherwise. Upgrade and expired-token flows go to
     * upgradePaymentMethod, whose reply arrives in showUpgradeResult; others go to
     * bindPaymentMethod.
     */
    public final void bindPayMethod() {
        LogUtils.logLong(tag, "bindPayMethod");
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(packageName);
            params.put("priceRegion", getPriceRegion());

            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId", channelId);

            if (payMethodDispatch == 6 || payMethodDispatch == 3) {
                JSONObject userinfo = new JSONObject();
                // Stored in account so submitPaymentInfo and the SMS submit send the same phone
                // string later.
                account = getPhoneNo();
                userinfo.put("phone", account);
                paymentInfo.put("userInfoCollection", userinfo);
            } else if (payMethodDispatch == 2) {
                JSONObject creditInfo = new JSONObject();
                creditInfo.put("cardNo", cardNo);
                creditInfo.put("expireDate", expireDate);
                creditInfo.put("cvv", cvv);
                String cardId = "";
                if (tokenExpired) {
                    cardId = upgradeCardId;
                }
                creditInfo.put("cardId", cardId);
                paymentInfo.put("creditCard", creditInfo);
            }
            // The page type is sent as-is, so the server sees the same 2, 3 or 6 that shaped this
            // page.
            paymentInfo.put("pageSkipType", payMethodDispatch);
            paymentInfo.put("browserInfo", DeviceUtils.getDeviceInfoJson(this));
            params.put("paymentInfo", paymentInfo);
        } catch (JSONException e) {
            // Ignore
        }
        if (upgrade || tokenExpired) {
            presenter.upgradePaymentMethod(params);
        } else {
            presenter.bindPaymentMethod(params);
        }
    }

    /**
     * Opens another page with the URL, flag "bind" and the method id under request code 103. Its
     * result returns to onActivityResult.
     */
    @Override
    public final void showSkipUrl(String url) {
        int paymethodId = payMethodId;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("flag", "bind");
        bundle.putInt("payMethodId", paymethodId);
        Navigator.startPage(this, 5, 103, bundle);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request 103 is handled. Result 207 shows the cancel dialog and stops loading. Any other
     * result, including a plain back press, sets verifyPending and polls the bind result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 103) {
            return;
        }

        if (resultCode == 207) {
            dismissLoading();
            String msg;
            if (fromGetApps) {
                msg = getString(R.string.add_cancel);
            } else {
                msg = getString(R.string.purchase_cancel);
            }
            showAlertDialog(msg, getString(R.string.add_cancel_des), null, null, new BindCardClickListener(this)).show();
        } else {
            verifyPending = true;
            submitPaymentInfo();
        }
    }

    /**
     * Polls the bind state. account is the phone from bindPayMethod for dispatch 3 and 6 and the
     * card number for dispatch 2, sent with the transNo from showBindResult. The 10 and
     * verifyPending are passed through unchanged to checkBindResult.
     */
    public final void submitPaymentInfo() {
        JSONObject params = null;
        try {
            params = PostRequest.buildBaseParams(packageName);
            params.put("priceRegion", getPriceRegion());
            JSONObject paymentInfo = new JSONObject();
            if (payMethodDispatch == 6
                    || payMethodDispatch == 3) {
                paymentInfo.put("account", account);
            } else if (payMethodDispatch == 2) {
                paymentInfo.put("account", cardNo);
            }
            paymentInfo.put("transNo", transNo);
            paymentInfo.put("payMethodId", payMethodId);
            paymentInfo.put("channelId", channelId);
            params.put("paymentInfo", paymentInfo);
        } catch (JSONException e) {
            // Ignore
        }
        presenter.checkBindResult(params, 10, verifyPending);
    }

    /**
     * With needBind, only success is logged and an empty intent is returned. Otherwise the raw
     * entries go back: phone for dispatch 3, card number, expiry and CVV for dispatch 2, nothing
     * extra for dispatch 6. Either way the result code is 203.
     */
    public final void submitBindResult() {
        Intent intent = new Intent();
        if (AppConfig.Holder.INSTANCE.needBind) {
            logBindSuccess(0);
        } else {
            if (payMethodDispatch == 3) {
                intent.putExtra("phoneNo", getPhoneNo());
            } else if (payMethodDispatch == 2) {
                intent.putExtra("cardNo", cardNo);
                intent.putExtra("expireDate", expireDate);
                intent.putExtra("cvv", cvv);
            }
        }
        setResult(203, intent);
        finish();
    }

    /**
     * Prepends "7" to the stored upgrade phone when upgrade is set, or to the typed phoneNo
     * otherwise; for example phoneNo "1234567890" gives "71234567890".
     */
    public final String getPhoneNo() {
        String upgradePhoneNo = "7";
        if (upgrade) {
            upgradePhoneNo += this.upgradePhoneNo;
        } else {
            upgradePhoneNo += phoneNo;
        }
        return upgradePhoneNo;
    }

    public final void closeWithResult() {
        setResult(206);
        finish();
    }

    /**
     * Static so the countdown callback can flip the flag on its host; it returns the value just
     * stored.
     */
    public static boolean setTimerActive(BindCardActivity activity, boolean timerActive) {
        activity.timerActive = timerActive;
        return timerActive;
    }

    /**
     * Upgrade replies follow the same path as a fresh bind.
     */
    @Override
    public final void showUpgradeResult(String transNo) {
        showBindResult(transNo);
    }

    @Override
    public final void showBindError(int code, String callBackMessage) {
        showBindFailure(code, callBackMessage);
    }

    /**
     * Once the web step reports it has loaded, the bind state is polled.
     */
    @Override
    public final void onWebLoaded() {
        submitPaymentInfo();
    }

    public final void onLoadingDismissed() {
        dismissLoading();
    }

    @Override
    public final void onLandscape() {
        updateTitle();
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        // In landscape the card field's top margin is removed. onPortrait restores it to the d30
        // dimension, only while the card field is shown.
        if (cardInput != null && cardInput.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardInput.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            cardInput.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onPortrait() {
        updateTitle();
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (cardInput != null && cardInput.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardInput.getLayoutParams();
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.d30), 0, 0);
            cardInput.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final BasePresenter createPresenter() {
        return new BindCardPresenter();
    }

    /**
     * Captures every field, visible or not, then branches. Without needBind the entries are
     * returned at once. Dispatch 6 posts the typed code with the account and transNo from the
     * earlier code request to submitBindOtp. Other dispatches send a fresh bind. Tapping the empty
     * container only hides the keyboard and refreshes the button.
     */
    private void onBindClick(View v) {
        if (v.getId() == R.id.bind_btn) {
            Analytics.trackMethodClick(this, "payment_method_adding", "confirm", payMethodId);
            phoneNo = phoneInput.getText();
            smsCode = smsInput.getText();
            cardNo = cardInput.getText();
            expireDate = dateInput.getExpireDateText();
            cvv = cvvInput.getText();

            if (!AppConfig.Holder.INSTANCE.needBind) {
                submitBindResult();
                return;
            }

            if (payMethodDispatch == 6) {
                showLoading();
                JSONObject params = null;
                try {
                    params = PostRequest.buildBaseParams(packageName);
                    params.put("priceRegion", getPriceRegion());

                    JSONObject paymentInfo = new JSONObject();
                    paymentInfo.put("account", account);
                    paymentInfo.put("smsCode", smsCode);
                    paymentInfo.put("transNo", transNo);
                    paymentInfo.put("payMethodId", payMethodId);
                    paymentInfo.put("channelId", channelId);
                    params.put("paymentInfo", paymentInfo);
                } catch (JSONException e) {
                    // Ignore
                }
                PostRequest.postIfReady(params, UrlBuilder.build("sdk/v2/submitBindOtp"), new WebCallback(presenter));
            } else {
                showLoading();
                bindPayMethod();
            }
        } else if (v.getId() == R.id.bind_ll_layout) {
            DeviceUtils.hideKeyboard(v.getContext(), v);
            bindButton.setEnabled(isFormValid());

        }
    }

    /**
     * The retry button clears verifyPending, shows loading and polls again, so the user can repeat
     * the check as often as needed. The other listener closes with result 206.
     */
    public final void showUnknownStateDialog() {
        dismissLoading();
        String tip;
        if (fromGetApps) {
            tip = getString(R.string.bind_state_unknown);
        } else {
            tip = getString(R.string.payment_state_unknown);
        }
        DialogInterface.OnClickListener okListener = (dialog, whichButton) -> {
            verifyPending = false;
            showLoading();
            submitPaymentInfo();
        };

        showAlertDialog(tip, "", getString(R.string.iap_retry), okListener, view -> {
            closeWithResult();

        }).show();
    }

    /**
     * The bind button starts disabled and is enabled only through the refresh paths once
     * isFormValid passes.
     */
    @Override
    public final void initViews() {
        bindContainer(R.id.bind_ll_layout);
        titleBar = findViewById(R.id.title_bar);
        bindLayout = findViewById(R.id.bind_ll_layout);
        phoneInput = findViewById(R.id.phone_no_input);
        smsInput = findViewById(R.id.phone_sms_input);
        cardInput = findViewById(R.id.card_no_input);
        dateCvvLayout = findViewById(R.id.ll_date_cvv);
        dateInput = findViewById(R.id.date_input);
        cvvInput = findViewById(R.id.cvv_no_input);
        bindButton = findViewById(R.id.bind_btn);
        titleText = findViewById(R.id.title_text);

        bindButton.setEnabled(false);
    }


    @Override
    public final void initData() {
        bindLayout.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);

        // The title bar's back arrow opens the same cancel dialog as the hardware back key.
        titleBar.setOnLeftClickListener(view -> onTitleBarBack(view));

        setupInputFields();
    }

    /**
     * Every exit path reaches this method, including dialogs, closeWithResult and
     * submitBindResult. It logs the page end with the time elapsed since the inherited startTime.
     */
    @Override
    public final void finish() {
        long startTime = this.startTime;
        int paymethodId = payMethodId;
        JSONObject params = null;
        try {
            params = EventBuilder.create("payment_method_adding");
            params.put("event_name", "cashier_page_end");
            params.put("pay_method_id", paymethodId);
            params.put("duration", System.currentTimeMillis() - startTime);
        } catch (JSONException e) {
            // Ignore
        }
        Analytics.trackEvent("cashier_page_end", params);

        // The shared countdown is stopped and its callback dropped only when this page started it,
        // so later ticks cannot write to this finished page's views.
        if (timerActive) {
            CountdownTimer.running = false;
            CountdownTimer.removeCallbacks();
            if (CountdownTimer.callback != null) {
                CountdownTimer.callback = null;
            }
        }
        super.finish();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_bind_card;
    }

    /**
     * Clears focus from all five inputs before handing the click to onBindClick.
     */
    private class ClickListener extends listener.ClickListener {
        @Override
        public final void onViewClick(View view) {
            phoneInput.clearFocus();
            smsInput.clearFocus();
            cardInput.clearFocus();
            dateInput.clearFocus();
            cvvInput.clearFocus();
            onBindClick(view);
        }
    }

    /**
     * Adding a method from the apps store flow uses the device region; the payment flow uses the
     * priceRegion passed in extras.
     */
    public final String getPriceRegion() {
        String countryCode;
        if (fromGetApps) {
            countryCode = DeviceUtils.getRegion();
        } else {
            countryCode = this.priceRegion;
        }
        return countryCode;
    }

    /**
     * Reports success with the method id against the checkBindResult endpoint. A JSON failure is
     * printed and the event is still sent.
     */
    public final void logBindSuccess(int resultCode) {
        int paymethodId = payMethodId;
        Analytics.trackExpose(this, "payment_method_adding_success", paymethodId);
        JSONObject extraParam = new JSONObject();
        try {
            extraParam.put("pay_method_id", paymethodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.trackResult("payment_method_adding_success", "sdk/v1/checkBindResult", resultCode, extraParam);
    }

    /**
     * Stores the returned transNo as the shared bindToken in AppConfig before returning the
     * result, so other code can read it after this page closes.
     */
    @Override
    public final void showBoundId(String transNo) {
        AppConfig.Holder.INSTANCE.bindToken = transNo;
        dismissLoading();
        submitBindResult();
    }

    /**
     * Reports a successful lookup as code 0. A non-empty logo is shown and marks the BIN check as
     * passed; an empty one marks it as failed.
     */
    @Override
    public final void showCardIcon(String logo) {
        Analytics.trackApiResult(this, "payment_method_adding", "sdk/v1/checkCardBin", 0);
        if (!PaymentUtils.isAnyEmpty(logo)) {
            cardInput.setLogo(logo);
            cardInput.setCheckCardBinState(true);
        } else {
            cardInput.setCheckCardBinState(false);
        }
    }

    /**
     * The no-argument form means the state could not be confirmed, so it offers a retry instead of
     * the failure dialog.
     */
    @Override
    public final void showBindFailure() {
        showUnknownStateDialog();
    }

    /**
     * A failed lookup marks the BIN check as failed and keeps whatever logo the field already
     * shows.
     */
    @Override
    public final void showCardIconError(int code) {
        Analytics.trackApiResult(this, "payment_method_adding", "sdk/v1/checkCardBin", code);
        cardInput.setCheckCardBinState(false);
    }
}
