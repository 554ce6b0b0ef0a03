/*
 * Runs a screen that sets, verifies or changes a PIN and can also verify a fingerprint, then hands
 * the outcome back to the screen that opened it. initData reads the intent extras (source,
 * pinState, fingerState) and picks either PIN entry or fingerprint verification. handlePinInput
 * and handlePasswordInput take a finished entry and call PinPresenter, whose outcomes come back
 * through the CertifiedView methods such as showRequestSuccess, showSetSuccess and showError.
 * Flags shared across these steps (isFirstInput, firstPin, isSettingNewPin, isForgetPinFlow,
 * isVerifySuccess) decide which branch runs next. Result views appear after a 300 ms delay, and
 * the screen closes about 2 s later through returnResult or finish.
 */
package com.xiaomi.global.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.CombinationSpaceEditText;
import com.xiaomi.global.payment.components.LoadingStateView;
import com.xiaomi.global.payment.keyboard.KeyboardVisibilityObserver;

import account.AccountManager2;
import analytics.Analytics;
import contract.SubscriptionContract;
import app.fingerprint.FingerprintHelper;
import listener.ClickListener;
import app.net.PostRequest;
import app.billing.BasePresenter;
import app.billing.ManagePinCallback;
import app.billing.PinPresenter;
import app.billing.PinResetCallback;
import app.billing.PinCallback;
import app.billing.PinVerifyCallback;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.ThemeUtils;
import app.util.UrlBuilder;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ui of verifying password or fingerprint.
 */
public class CertifiedActivity extends PresenterActivity<SubscriptionContract.CertifiedView, PinPresenter>
        implements SubscriptionContract.CertifiedView {
    /**
     * Read from the "userId" extra and passed to every presenter call and to the changePassword
     * request parameters.
     */
    public String userId; // user usersId
    /**
     * Read from the "pinCode" extra and returned unchanged by returnResult; no other code here
     * assigns it.
     */
    public String pinCode;
    /**
     * Also copied to presenter.pkgName in initData, and used as the prefix of every analytics
     * set_ref value.
     */
    public String pkgName; //  app package name
    /**
     * Assigned in the else branch of handlePasswordInput just before presenter.setPin, and later
     * sent as oldPassword, except in the forget flow, which sends an empty string.
     */
    public String password; // PIN entered before a new one is set

    public TextView descText;
    public Button confirmButton;

    /**
     * Read from the "fingerState" extra and only compared with 0 and 1. With source 201 or 203, a
     * value of 1 leads to fingerprint verification; with source 204, a value of 0 does.
     */
    public int fingerState;
    /**
     * If the extra is missing, Bundle.getInt returns 0, so the screen falls into the two-entry
     * set-PIN path.
     */
    public int pinState = defaultState; // 0: set a PIN, 1 and 2: enter the existing PIN

    public int keyboardHeight;

    public static final int defaultState = 0;
    /**
     * Holds the first of two entries. After a mismatch it is kept, because isFirstInput stays
     * false, so each later entry is compared with the same value.
     */
    public String firstPin; // the first time input num
    /**
     * Shared by handlePinInput and handlePasswordInput. The only assignments after the initializer
     * set it to false.
     */
    public boolean isFirstInput = true;
    /**
     * Set by showSetNewPin. It routes handlePasswordInput to the new-PIN branch, switches the
     * success title, and with source 203 stops returnResult from setting a result.
     */
    public boolean isSettingNewPin = false;
    /**
     * Marks that the container should grow to d420 the next time the keyboard becomes visible; the
     * keyboard listener clears it after one expansion.
     */
    public boolean pendingLayout;
    public LinearLayout containerLayout;
    public View titleView;
    public TextView titleText;
    public CombinationSpaceEditText passwordInput;
    public TextView pinErrText;
    public TextView forgetPinText;
    /**
     * Set only in onActivityResult. It makes the old password empty in the change request, selects
     * the set-PIN success title, and gives set_ref the "_forget" suffix ahead of every other case.
     */
    public boolean isForgetPinFlow;
    public KeyboardVisibilityObserver keyboardHelper;
    public View pinLayoutView;
    /**
     * Set only by showSetSuccess. Once true, close and back call returnResult instead of finish,
     * and the confirm button starts fingerprint verification.
     */
    public boolean isVerifySuccess = false;
    /** A fingerprint check is under way (FingerprintHelper clears it when one matches). */
    public boolean isVerifying;
    public ImageView closeButton;
    public ImageView fingerView;
    public View btnView;
    public LoadingStateView loadView;

    // where the screen was opened from, e.g. 200, 201, 202, 203 or 204
    public int source;
    /**
     * Read from the "byUseCreatePinSource" extra. Unless the forget flow is active, it makes
     * set_ref end in "_fingerprint_on" whatever the source is.
     */
    public boolean useCreatePinSource;
    /**
     * True while a fingerprint authentication started here is running. onStop uses it to cancel
     * and finish, and showPinInput clears it so the PIN screen survives a stop.
     */
    public boolean fingerprintEnabled;
    /**
     * Last height given to the container: d396 at start, d283 or a sensor-based value for
     * fingerprint, and d420 once expanded. It is reported by getPreferredHeight.
     */
    public int layoutHeight;


    /**
     * Dispatches by view id: the close icon, the forget-PIN link and the single confirm button,
     * whose meaning depends on the current state.
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public final void onViewClick(View v) {
            if (v.getId() == R.id.bar_close) {
                DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
                // After a PIN was set, closing still returns the 205 result instead of a plain
                // finish.
                if (isVerifySuccess) {
                    returnResult();
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.forget_pin) {
                reportForgetPin();
                AccountManager2.startForgetPin(CertifiedActivity.this);
            } else if (v.getId() == R.id.cer_btn) {
                // Here the button was labelled for fingerprint payment by showSetSuccess, so a tap
                // reports the event and starts fingerprint verification.
                if (isVerifySuccess) {
                    reportFingerON();
                    showFingerprintVerify();
                } else if (source == 203 && fingerState == 1) {
                    showPinInput();
                }
            }
        }
    };

    public final CombinationSpaceEditText.OnCodeFinishListener codeFinishListener = new CodeListener(this);

    public final FingerprintHelper.AuthListener authListener = new CertifiedActivityListener(this);

    /** Hands the entered PIN's hash back to this screen (CombinationSpaceEditText). */
    public static final class CodeListener implements CombinationSpaceEditText.OnCodeFinishListener {
        public final CertifiedActivity activity;

        /**
         * Each listener is created once, in a field initializer of the activity, with that
         * activity passed in.
         */
        public CodeListener(CertifiedActivity activity) {
            this.activity = activity;
        }
    }

    /** Hands a fingerprint result back to this screen (FingerprintHelper). */
    public static final class CertifiedActivityListener implements FingerprintHelper.AuthListener {
        public final CertifiedActivity activity;

        public CertifiedActivityListener(CertifiedActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Runs 300 ms after showVerifyFailureState has hidden the inputs, so the failure state
     * replaces the input area.
     */
    private void showVerifyFailure() {
        loadView.setVisibility(View.VISIBLE);
        loadView.showFailure(null);
        loadView.setLoadTitle(R.string.iap_verify_failure);
    }

    /**
     * The title depends on the flow: a new PIN, or a PIN set through the forget flow, shows the
     * set-PIN success text; any other case shows verify success.
     */
    public final void showVerifySuccess() {
        loadView.setVisibility(View.VISIBLE);
        loadView.showSuccess();
        loadView.setLoadTitle(isSettingNewPin || isForgetPinFlow
                ? R.string.iap_set_pin_success : R.string.iap_verify_success);
    }

    private void showSetPinSuccess() {
        loadView.setVisibility(View.VISIBLE);
        loadView.showSuccess();
        loadView.setLoadTitle(R.string.iap_set_pin_success);
    }

    /**
     * Switches from fingerprint to PIN entry. fingerprintEnabled is cleared before cancelling so
     * onStop no longer finishes the screen. The layout is expanded at once, and pendingLayout
     * expands it again when the keyboard appears.
     */
    public final void showPinInput() {
        fingerprintEnabled = false;
        FingerprintHelper.cancelAuthentication();
        pinLayoutView.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.iap_input_pin));
        descText.setText(DeviceUtils.replaceAppName(getString(R.string.iap_please_input_getapps_pin)));
        btnView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);
        passwordInput.tapFirstEditText();
        pendingLayout = true;
        expandLayout();
    }

    /**
     * Reached after the old PIN was verified with source 202, or after a successful forget-PIN
     * result. Later entries then go to the new-PIN branch of handlePasswordInput.
     */
    public final void showSetNewPin() {
        titleText.setText(getResources().getString(R.string.iap_set_new_pin));
        descText.setText(DeviceUtils.replaceAppName(getString(R.string.iap_please_input_new_getapps_pin)));
        forgetPinText.setVisibility(View.GONE);
        isSettingNewPin = true;
        // The boxes are cleared 200 ms later, so the entry that led here stays visible briefly
        // before the new-PIN prompt starts empty.
        handler.postDelayed(() -> clearInputOnNewPin(), 200L);
        reportPinOn();
    }

    // Report forget pin
    private void reportForgetPin() {
        JSONObject data = new JSONObject();
        try {
            data.put("item_type", "pin_forget");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportClick("manage_pin", data);
    }

    /**
     * Sent when a PIN is set or changed successfully, with the same set_ref rules as reportPinOn.
     */
    public final void reportPinOnSuccess() {
        JSONObject data = new JSONObject();
        try {
            data.put("cashier_card_type", "pin_on_success");
            data.put("item_type", "pin_on_success");
            data.put("set_ref", getSetRef());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportView("manage_pin", data);
    }

    // Set Pin code
    public final void reportPinOn() {
        JSONObject data = new JSONObject();
        try {
            data.put("cashier_card_type", "pin_on");
            data.put("item_type", "pin_on");
            data.put("set_ref", getSetRef());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportView("manage_pin", data);
    }

    private void reportFingerON() {
        // Fingerprint verification
        JSONObject data = new JSONObject();
        try {
            data.put("cashier_card_type", "pin_on_success");
            data.put("item_type", "fingerprint_on");
            data.put("set_ref", getSetRef());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportClick("manage_pin", data);
    }

    private void reportFingerVerify() {
        // Fingerprint verify
        JSONObject data = new JSONObject();
        try {
            data.put("cashier_card_type", "fingerprint_verify");
            data.put("item_type", "fingerprint_verify");
            // Unlike the other reports, set_ref here always uses the "_fingerprint_on" suffix
            // instead of getSetRef.
            data.put("set_ref", pkgName + "_fingerprint_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportView("manage_pin", data);
    }

    /**
     * Builds pkgName plus a suffix; the first matching case wins. Example: pkgName
     * "com.example.app", no forget flow, useCreatePinSource false and source 202 gives
     * "com.example.app_reset". Sources without a case, such as 203 or 204, give the bare pkgName.
     */
    public final String getSetRef() {
        StringBuilder sr = new StringBuilder(pkgName);
        if (isForgetPinFlow) {
            sr.append("_forget");
        } else if (useCreatePinSource) {
            sr.append("_fingerprint_on");
        } else if (source == 200) {
            sr.append("_pin_on");
        } else if (source == 201) {
            sr.append("_fingerprint_on");
        } else if (source == 202) {
            sr.append("_reset");
        }
        return sr.toString();
    }

    /**
     * Shows the fingerprint view, resizes the container for the sensor position, and starts
     * authentication if the device supports it.
     */
    public final void showFingerprintVerify() {
        reportFingerVerify();
        titleView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.iap_verify_finger_id));
        descText.setVisibility(View.VISIBLE);
        descText.setText(getResources().getString(R.string.iap_please_verify_finger_id));
        pinLayoutView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        fingerView.setVisibility(View.VISIBLE);
        btnView.setVisibility(View.GONE);

        // In this state the button offers a switch to PIN entry; the click listener handles it by
        // calling showPinInput.
        if (source == 203 && fingerState == 1) {
            btnView.setVisibility(View.VISIBLE);
            confirmButton.setText(getResources().getString(R.string.iap_change_pin_pay));
        }

        // Read the system property that tells whether the fingerprint sensor sits under the screen
        boolean isSupportScreenFinger = false;
        // Reads a boolean system property through reflection. Any exception leaves the flag false,
        // so the fixed d283 height is used.
        try {
            Method method = Class.forName("android.os.SystemProperties")
                    .getMethod("getBoolean", String.class, boolean.class);
            method.setAccessible(true);
            isSupportScreenFinger = (Boolean) method.invoke(null, "ro.hardware.fp.fod", Boolean.FALSE);
        } catch (Exception e) {
        }
        LogUtils.logLong(tag, "support screen finger = " + isSupportScreenFinger);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        if (isSupportScreenFinger) {
            int fingerHeight = FingerprintHelper.getFodPosition(this);
            fingerView.setVisibility(View.GONE);
            //If not found fod position, set default
            if (fingerHeight > 0) {
                param.height = getResources().getDimensionPixelSize(R.dimen.d20) + fingerHeight * 2;
            } else {
                param.height = getResources().getDimensionPixelSize(R.dimen.d283);
            }
        } else {
            param.height = getResources().getDimensionPixelSize(R.dimen.d283);
        }
        // Stored so getPreferredHeight reports the same height that was just applied.
        layoutHeight = param.height;
        containerLayout.setLayoutParams(param);
        // Authentication only starts when fingerprint is available. Otherwise the view is shown
        // and fingerprintEnabled keeps its previous value.
        if (FingerprintHelper.isFingerprintAvailable(this)) {
            fingerprintEnabled = true;
            FingerprintHelper.startAuthentication(authListener);
        }
    }

    /**
     * Each of the three clear helpers empties all PIN boxes; each is scheduled 200 ms after an
     * entry is handled.
     */
    private void clearInputOnNewPin() {
        passwordInput.clearAll();
    }

    private void clearInputOnRepeatNewPin() {
        passwordInput.clearAll();
    }

    private void clearInputOnRepeatPin() {
        passwordInput.clearAll();
    }

    /**
     * Hides the inputs, shows success at 300 ms and calls returnResult at 2000 ms, so the success
     * state stays visible for about 1.7 s.
     */
    public final void showSuccessAndExit() {
        titleView.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        pinLayoutView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);
        handler.postDelayed(() -> showVerifySuccess(), 300L);
        handler.postDelayed(this::returnResult, 2000L);
    }

    /**
     * Shows the forget-PIN link and grows the container to d420.
     */
    public final void expandLayout() {
        forgetPinText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) containerLayout.getLayoutParams();
        param.height = getResources().getDimensionPixelSize(R.dimen.d420);
        layoutHeight = param.height;
        containerLayout.setLayoutParams(param);
    }

    /**
     * Normally finishes with result code 205 and the pinCode extra. With source 203 after a new
     * PIN was set, setResult is not called, so the caller gets any earlier result or the
     * platform's default canceled result.
     */
    public final void returnResult() {
        Intent returnIntent = new Intent();
        if (source == 203
                && isSettingNewPin) {
            // no result is set after a new PIN was set during payment
        } else {
            returnIntent.putExtra("pinCode", pinCode);
            setResult(205, returnIntent);
        }
        finish();
    }

    /**
     * With isSettingNewPin, the new PIN must be entered twice with the same value before
     * changePassword is posted. Without it, the entry is kept as the old password and checked
     * through presenter.setPin.
     */
    public final void handlePasswordInput(String password) {
        if (isSettingNewPin) {
            if (isFirstInput) {
                isFirstInput = false;
                firstPin = password;
                titleText.setText(getResources().getString(R.string.iap_repeat_set_new_pin));
                handler.postDelayed(() -> clearInputOnRepeatNewPin(), 200L);
            } else {
                // On a match the loading view is requested through the view, then the request
                // carries oldPassword and newPassword inside paymentInfo.
                if (password.equals(firstPin)) {
                    PinPresenter pinPresenter = presenter;
                    // In the forget flow the old PIN is unknown, so an empty string is sent.
                    String oldPassword = isForgetPinFlow ? "" : this.password;
                    JSONObject params = null;
                    try {
                        ((SubscriptionContract.CertifiedView) pinPresenter.view).onPinSetupRequest();
                        params = PostRequest.buildRequestParams(pinPresenter.pkgName, userId);
                        JSONObject paymentInfo = new JSONObject();
                        paymentInfo.put("oldPassword", oldPassword);
                        paymentInfo.put("newPassword", password);
                        params.put("paymentInfo", paymentInfo);
                    } catch (JSONException e) {
                    }
                    PostRequest.postIfReady(params, UrlBuilder.buildUrl("sdk/v2/changePassword"),
                            new ManagePinCallback(pinPresenter));
                } else {
                    passwordInput.showTip(pinErrText, getString(R.string.iap_set_pin_different));
                }
            }
        } else {
            this.password = password;
            presenter.setPin(userId, password);
        }
    }

    /**
     * pinState 0 asks for the PIN twice and then calls managePin with 0. pinState 1 calls
     * managePin with 2 and pinState 2 calls it with 3, each with its own callback type. Other
     * values do nothing.
     */
    public final void handlePinInput(String pin) {
        if (pinState == defaultState) {
            if (isFirstInput) {
                isFirstInput = false;
                firstPin = pin;
                titleText.setText(getResources().getString(R.string.iap_repeat_set_pin));
                handler.postDelayed(() -> clearInputOnRepeatPin(), 200L);
            } else {
                // A mismatch shows the different-PIN tip and keeps firstPin, so the next entry is
                // compared with the first one again.
                if (pin.equals(firstPin)) {
                    PinPresenter pinPresenter = presenter;
                    pinPresenter.managePin(userId, 0, pin, new PinCallback(pinPresenter));
                } else {
                    passwordInput.showTip(pinErrText, getString(R.string.iap_set_pin_different));
                }
            }
        } else if (pinState == 1) {
            PinPresenter pinPresenter = presenter;
            pinPresenter.managePin(userId, 2, pin, new PinVerifyCallback(pinPresenter));
        } else if (pinState == 2) {
            PinPresenter pinPresenter = presenter;
            pinPresenter.managePin(userId, 3, pin, new PinResetCallback(pinPresenter));
        }
    }

    /**
     * Reads the launch extras. If there are none, every field keeps its default and the layout is
     * not set up for either mode.
     */
    @Override
    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pkgName = bundle.getString("pkgName");
            userId = bundle.getString("userId");
            pinState = bundle.getInt("pinState");
            fingerState = bundle.getInt("fingerState");
            pinCode = bundle.getString("pinCode");
            source = bundle.getInt("source");
            useCreatePinSource = bundle.getBoolean("byUseCreatePinSource");
            // The presenter gets the package name before any PIN request can be made.
            presenter.pkgName = pkgName;

            // Fingerprint is shown for source 201 with fingerState 1, for 203 with fingerState 1
            // and an enrolled fingerprint, and for 204 with fingerState 0. For example, 203 with
            // fingerState 1 but no enrolled finger falls through to PIN entry.
            if (!(source == 201 && fingerState == 1)
                    && !(source == 203
                    && fingerState == 1 && FingerprintHelper.isFingerprintEnrolled(CertifiedActivity.this))
                    && !(source == 204 && fingerState == 0)) {
                passwordInput.tapFirstEditText();
                if (pinState == defaultState) {
                    titleText.setText(getResources().getString(R.string.iap_set_pin));
                    descText.setText(getResources().getString(R.string.iap_set_pin_des));
                    reportPinOn();
                } else if (pinState == 1 ||
                        pinState == 2) {
                    titleText.setText(getResources().getString(R.string.iap_input_pin));
                    descText.setText(DeviceUtils.replaceAppName(getString(R.string.iap_please_input_getapps_pin)));
                    // The container grows to d420 only once the keyboard is visible, in the
                    // listener set up by initListeners.
                    pendingLayout = true;
                }
            } else {
                showFingerprintVerify();
            }
        }
    }

    @Override
    public final void initViews() {
        bindContainer(R.id.certified_ll_layout);
        containerLayout = (LinearLayout) findViewById(R.id.certified_ll_layout);
        titleView = findViewById(R.id.certified_title_view);
        pinLayoutView = findViewById(R.id.pin_layout_view);
        closeButton = (ImageView) findViewById(R.id.bar_close);
        titleText = (TextView) findViewById(R.id.round_title);
        descText = (TextView) findViewById(R.id.certified_title_des);
        passwordInput = (CombinationSpaceEditText) findViewById(R.id.password_input);
        pinErrText = (TextView) findViewById(R.id.pin_err_des);
        forgetPinText = (TextView) findViewById(R.id.forget_pin);
        fingerView = (ImageView) findViewById(R.id.finger_view);
        loadView = (LoadingStateView) findViewById(R.id.certified_load_view);
        btnView = findViewById(R.id.btn_view);
        confirmButton = (Button) findViewById(R.id.cer_btn);

        titleText.setVisibility(View.VISIBLE);
        forgetPinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ThemeUtils.applyTheme(closeButton);
        ThemeUtils.applyTheme(forgetPinText);


        // Excludes the whole window and its children from autofill, so the platform does not offer
        // to fill or save the PIN boxes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Starting height reported by getPreferredHeight until a later step resizes the container.
        layoutHeight = getResources().getDimensionPixelSize(R.dimen.d396);
    }

    @Override
    public final void initListeners() {
        closeButton.setOnClickListener(clickListener);
        forgetPinText.setOnClickListener(clickListener);
        passwordInput.setOnCodeFinishListener(codeFinishListener);
        confirmButton.setOnClickListener(clickListener);
        keyboardHelper = new KeyboardVisibilityObserver(this);
        keyboardHelper.attach(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
            @Override
            public final void onVisibilityChanged(boolean visible, int height) {
                // Only keyboard-shown events are handled; hide events change nothing.
                if (visible) {
                    keyboardHeight = height;
                    // Expand layout after keyboard shows
                    if (pendingLayout) {
                        expandLayout();
                        pendingLayout=false;
                    }
                }
            }
        });
    }


    @Override
    public final int getLayoutId() {
        return R.layout.activity_certified;
    }

    @Override
    public final BasePresenter createPresenter() {
        return new PinPresenter();
    }

    /**
     * Back behaves like the close icon: it returns the result after a successful set, and
     * otherwise finishes with no result.
     */
    @Override
    public final void onBackKey() {
        DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
        if (isVerifySuccess) {
            returnResult();
        } else {
            finish();
        }
    }

    @Override
    public final void onPinSetupRequest() {
        showLoadingDelayed();
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    /**
     * After a PIN is set, marks success, hides the inputs and shows the set-PIN success state 300
     * ms later.
     */
    @Override
    public final void showSetSuccess() {
        reportPinOnSuccess();
        DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
        isVerifySuccess = true;
        pinLayoutView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        handler.postDelayed(() -> showSetPinSuccess(), 300L);

        // If a fingerprint can be used, the screen stays open and offers fingerprint payment.
        // Otherwise it returns the result after 2 s.
        if (FingerprintHelper.isFingerprintAvailable(this) && FingerprintHelper.isFingerprintEnrolled(this)) {
            btnView.setVisibility(View.VISIBLE);
            confirmButton.setText(getResources().getString(R.string.iap_verify_finger_payment));
        } else {
            titleView.setVisibility(View.GONE);
            handler.postDelayed(this::returnResult, 2000L);
        }
    }

    @Override
    public final void showPinSuccess() {
        showSuccessAndExit();
    }

    /**
     * Request failures and fingerprint failures share one path: hide the keyboard, show failure,
     * and finish after 2 s with no result set.
     */
    @Override
    public final void showRequestFailed() {
        DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
        showFailureAndExit();
    }

    private void showFailureAndExit() {
        showVerifyFailureState();
        handler.postDelayed(this::finish, 2000L);
    }

    /**
     * Shows the tip under the PIN boxes and leaves the entry screen open for another try.
     */
    @Override
    public final void showError(int code, String message) {
        // 1000 carries the number of attempts left
        if (code == 1000) {
            try {
                // message is parsed as the remaining attempt count. It selects the plural form and
                // also fills the placeholder. If message is not a number, no tip is shown.
                passwordInput.showTip(pinErrText, getResources().getQuantityString(
                        R.plurals.iap_pin_err_re_input_count, Integer.parseInt(message), Integer.parseInt(message)));
            } catch (Exception e) {
            }
        } else {
            // For any other code, message is shown as the text itself.
            passwordInput.showTip(pinErrText, message);
        }
    }

    @Override
    public final void showResetSuccess() {
        showManageSuccess();
    }

    /**
     * Both the manage and reset success paths end here: success is shown and the result is
     * returned after 2 s.
     */
    @Override
    public final void showManageSuccess() {
        DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
        showSuccessAndExit();
        reportPinOnSuccess();
    }

    @Override
    public final void showRemoveSuccess() {
        showSuccessAndExit();
    }

    /**
     * Hides the inputs now and shows the failure state 300 ms later.
     */
    public final void showVerifyFailureState() {
        descText.setVisibility(View.GONE);
        pinLayoutView.setVisibility(View.GONE);
        fingerView.setVisibility(View.GONE);
        handler.postDelayed(() -> showVerifyFailure(), 300L);
    }

    public final void onFingerprintFailed() {
        DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
        showFailureAndExit();
    }

    /**
     * After the old PIN is accepted, sources 203 and 204 return at once, 202 moves to setting a
     * new PIN, and 201 moves to fingerprint verification. Any other source leaves the screen as it
     * is.
     */
    @Override
    public final void showRequestSuccess() {
        if (source == 203 ||
                source == 204) {
            DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
            returnResult();
        } else if (source == 202) {
            showSetNewPin();
        } else if (source == 201) {
            DeviceUtils.hideKeyboard(CertifiedActivity.this, closeButton);
            showFingerprintVerify();
        }
    }

    /**
     * A result with request code 111 and RESULT_OK starts setting a new PIN without the old one,
     * through the forget flow.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111
                && resultCode == Activity.RESULT_OK) {
            isForgetPinFlow = true;
            passwordInput.tapFirstEditText();
            showSetNewPin();
        }
    }

    /**
     * Stops any running fingerprint authentication and detaches the keyboard observer. The null
     * check covers a screen destroyed before initListeners ran.
     */
    @Override
    public final void onDestroy() {
        FingerprintHelper.cancelAuthentication();
        if (keyboardHelper != null) {
            keyboardHelper.detach();
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen while fingerprint authentication runs cancels it and closes the screen.
     * PIN entry is not affected.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (fingerprintEnabled) {
            FingerprintHelper.cancelAuthentication();
            finish();
        }
    }

    /**
     * Returns the height last applied to the container, so the base activity can size the window
     * to match.
     */
    @Override
    public final int getPreferredHeight() {
        return layoutHeight;
    }
}
