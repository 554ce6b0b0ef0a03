/*
 * Shows whether the account's payment PIN and fingerprint are switched on, and sends every change
 * through CertifiedActivity. initData gets the package name and user id and asks the presenter for
 * the current state. showPinSetting then parses the reply into pinState and fingerState, and these
 * two values drive the switches, the reset entry and the analytics values. Each click opens
 * CertifiedActivity with request code 102 and a "source" of 200, 201 or 202. When that activity
 * returns result 205, the state is fetched again with page-view reporting turned off.
 */
package com.xiaomi.global.payment.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.base.PresenterActivity;
import com.xiaomi.global.payment.components.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import config.AppConfig;
import config.BindParams;
import contract.SubscriptionContract;
import payment.listeners.NoOpDialogListener;
import payment.listeners.PaymentSettingCloseListener;
import app.fingerprint.FingerprintHelper;
import listener.ClickListener;
import app.billing.BasePresenter;
import app.billing.PinSettingPresenter;
import app.util.JsonUtils;
import app.util.PaymentUtils;

public class PaymentSettingActivity extends PresenterActivity<SubscriptionContract.PaymentSettingView, PinSettingPresenter> implements SubscriptionContract.PaymentSettingView {
    public RelativeLayout setFingerLayout;
    public Switch fingerSwitch;
    /**
     * Taken from "fingerprintStatus" in the reply. The value 1 checks the fingerprint switch and
     * changes which path a fingerprint click takes.
     */
    public int fingerState;
    /**
     * Set to true only when fingerprint is turned on while no PIN exists. It is sent to
     * CertifiedActivity, and it is reset in initData and whenever request 102 returns.
     */
    public boolean byUseCreatePinSource;
    /**
     * Starts as true, so the first showPinSetting reports a page view. It is cleared before the
     * re-fetch that follows result 205, so that refresh is not reported again.
     */
    public boolean shouldRefresh = true;
    /**
     * Taken from the password status. With 0 the reset entry is disabled, and only the value 2
     * checks the PIN switch.
     */
    public int pinState;
    public RelativeLayout revisePinLayout;
    public Switch pinSwitch;
    public RelativeLayout setPinLayout;
    public String pkgName;
    public TitleBar titleBar;
    public TextView accountText;
    public String userId;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Branches are chained with else-if on the view id. Each of the three entries either opens
     * CertifiedActivity or shows a dialog.
     */
    public final ClickListener clickListener = new ClickListener() {
        @Override
        public final void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.set_pin_layout) {
                PaymentSettingActivity.onPinLayoutClick(PaymentSettingActivity.this);

            } else if (id == R.id.set_finger_layout) {
                PaymentSettingActivity.onFingerLayoutClick(PaymentSettingActivity.this);

            } else if (id == R.id.revise_pin_layout) {
                Analytics.trackClick(PaymentSettingActivity.this, "manage_pin", "pin_reset");
                // Source 202 asks CertifiedActivity to reset the PIN.
                PaymentSettingActivity.this.startCertifiedActivity(202);

            }
        }
    };

    /**
     * The tracked label comes from the switch state before the change, so a checked switch logs
     * "pin_off". When the PIN is at 2 and fingerprint at 1, a confirmation dialog appears first;
     * otherwise CertifiedActivity opens with source 200.
     */
    public static void onPinLayoutClick(PaymentSettingActivity settingActivity) {
        Analytics.trackClick(settingActivity, "manage_pin", settingActivity.pinSwitch.isChecked() ? "pin_off" : "pin_on");
        if (settingActivity.pinState == 2 && settingActivity.fingerState == 1) {
            settingActivity.showAlertDialogWithOption(settingActivity.getString(R.string.iap_pin_finger_all_close), settingActivity.getResources().getString(R.string.cancel), settingActivity.getResources().getString(R.string.iap_go_on), false, new NoOpDialogListener(), new PaymentSettingCloseListener(settingActivity)).show();
            return;
        }
        settingActivity.startCertifiedActivity(200);
    }

    /**
     * Nothing happens when fingerprint hardware is unavailable. Example: fingerState 0, a
     * fingerprint enrolled and pinState 0 means a PIN must be created first, so the flag is set
     * and source 200 is used. The same case with pinState 1 goes straight to source 201.
     */
    public static void onFingerLayoutClick(PaymentSettingActivity settingActivity) {
        if (FingerprintHelper.isFingerprintAvailable(settingActivity)) {
            Analytics.trackClick(settingActivity, "manage_pin", settingActivity.fingerSwitch.isChecked() ? "fingerprint_off" : "fingerprint_on");
            if (settingActivity.fingerState == 1) {
                if (FingerprintHelper.isFingerprintEnrolled(settingActivity)) {
                    settingActivity.startCertifiedActivity(201);
                    return;
                } else {
                    settingActivity.showFingerprintGuide();
                }
            } else if (!FingerprintHelper.isFingerprintEnrolled(settingActivity)) {
                settingActivity.showFingerprintGuide();
            } else if (settingActivity.pinState == 0) {
                // no PIN yet: it has to be created before fingerprint can be enabled
                settingActivity.byUseCreatePinSource = true;
                settingActivity.startCertifiedActivity(200);
            } else {
                settingActivity.startCertifiedActivity(201);
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The current states and the flag are copied into the bundle at click time. Request code 102
     * is the only code onActivityResult acts on.
     */
    public final void startCertifiedActivity(int value) {
        Intent intent = new Intent(this, CertifiedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", this.pkgName);
        bundle.putString("userId", this.userId);
        bundle.putInt("pinState", this.pinState);
        bundle.putInt("fingerState", this.fingerState);
        bundle.putInt("source", value);
        bundle.putBoolean("byUseCreatePinSource", this.byUseCreatePinSource);
        intent.putExtras(bundle);
        startActivityForResult(intent, 102);
    }

    @Override
    public final void showDelayedLoading() {
        showLoadingDelayed();
    }

    @Override
    public final void showPinSetting(String result) {
        // A missing or null "fingerprintStatus" counts as 0.
        JSONObject response = BindParams.parseResponse(result);
        int passwordStatus = JsonUtils.getPasswordStatus(response);
        int defaultItemStatus = 0;
        int fingerprintStatus = response.isNull("fingerprintStatus") ? 0 : response.optInt("fingerprintStatus");
        int[] states = {passwordStatus, fingerprintStatus};
        this.pinState = states[0];
        this.fingerState = states[1];
        if (this.pinState == 0) {
            this.revisePinLayout.setEnabled(false);
            this.revisePinLayout.setAlpha(0.5f);
        } else {
            this.revisePinLayout.setEnabled(true);
            this.revisePinLayout.setAlpha(1.0f);
        }
        // The fingerprint switch shows as checked only when the hardware is available and
        // fingerState is exactly 1.
        this.pinSwitch.setChecked(this.pinState == 2);
        this.fingerSwitch.setChecked(FingerprintHelper.isFingerprintAvailable(this) && this.fingerState == 1);
        if (this.shouldRefresh) {
            JSONObject event = new JSONObject();
            try {
                // 3: PIN and fingerprint on, 1: only PIN on, 0: otherwise
                int pinStatus = this.pinState;
                // Example: pinState 2 with fingerState 5 gives 0, because neither pairing matches.
                int itemStatus = pinStatus == 2 && this.fingerState == 0 ? 1 : defaultItemStatus;
                event.put("item_status", pinStatus == 2 && this.fingerState == 1 ? 3 : itemStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.reportPageView("manage_pin", event);
        }
    }

    @Override
    public final void initData() {
        // pkgName and userId identify the account in both the query and every CertifiedActivity
        // launch.
        pkgName = PaymentUtils.getMainProcessName();
        userId = AppConfig.Holder.INSTANCE.userId;
        accountText.setText(getResources().getString(R.string.login_account, new Object[]{userId}));
        byUseCreatePinSource = false;
        // showPinSetting and showError are the view callbacks that update the screen from this
        // query.
        this.presenter.getPinSetting(this.pkgName, this.userId);
        // Without fingerprint hardware the entry is disabled and its switch gets the greyed-out
        // track drawable.
        setFingerLayout.setEnabled(FingerprintHelper.isFingerprintAvailable(this));
        if (!FingerprintHelper.isFingerprintAvailable(this)) {
            fingerSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.iap_switch_track_unenable));
        }
    }

    @Override
    public final void initListeners() {
        titleBar.setOnLeftClickListener(view -> onBackClick(view));
        setPinLayout.setOnClickListener(clickListener);
        setFingerLayout.setOnClickListener(clickListener);
        revisePinLayout.setOnClickListener(clickListener);
    }

    @Override
    public final void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        setPinLayout = findViewById(R.id.set_pin_layout);
        pinSwitch = findViewById(R.id.pin_check);
        accountText = findViewById(R.id.cer_account);
        setFingerLayout = findViewById(R.id.set_finger_layout);
        fingerSwitch = findViewById(R.id.finger_check);
        revisePinLayout = findViewById(R.id.revise_pin_layout);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_payment_setting;
    }

    @Override
    public final void hideLoading() {
        dismissLoading();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared whatever the result. Only result 205 triggers a new query.
        if (requestCode == 102) {
            byUseCreatePinSource = false;
            if (resultCode == 205) {
                shouldRefresh = false;
                this.presenter.getPinSetting(this.pkgName, this.userId);
            }
        }
    }

    @Override
    public final void showError(String message) {
        PaymentUtils.showToast(this, message);
        // After a failed query, pinState and fingerState may not match the account, so all entries
        // are disabled. A later showPinSetting re-enables only the reset entry.
        setFingerLayout.setEnabled(false);
        revisePinLayout.setEnabled(false);
        setPinLayout.setEnabled(false);
    }

    @Override
    public final BasePresenter createPresenter() {
        return new PinSettingPresenter();
    }

    public final void showFingerprintGuide() {
        JSONObject event = new JSONObject();
        try {
            // The expose event records the current fingerprint state. set_ref is the package name
            // followed by "_fingerprint_on".
            event.put("cashier_card_type", this.fingerState == 1 ? "fingerprint_on" : "fingerprint_off");
            event.put("item_type", this.fingerState == 1 ? "fingerprint_on" : "fingerprint_off");
            event.put("set_ref", this.pkgName + "_fingerprint_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportExpose("manage_pin", event);
        showAlertDialogWithOption(getString(R.string.iap_guide_set_finger), getResources().getString(R.string.cancel), getResources().getString(R.string.iap_go_on), false, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                PaymentSettingActivity.reportFingerprintEvent(PaymentSettingActivity.this, "cancel");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                PaymentSettingActivity.reportFingerprintEvent(PaymentSettingActivity.this, "continue");
                Activity activity = PaymentSettingActivity.this;
                // opens the system fingerprint enrollment screen
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.NewFingerprintActivity");
                // A negative request code makes this behave like startActivity, so no result comes
                // back and onActivityResult is not called for it.
                activity.startActivityForResult(intent, -1);
            }
        }).show();
    }

    /**
     * Sends a click event with the same card type and set_ref as the guide's expose event, and
     * uses the pressed button ("cancel" or "continue") as item_type.
     */
    public static void reportFingerprintEvent(PaymentSettingActivity settingActivity, String itemType) {
        JSONObject event = new JSONObject();
        try {
            event.put("cashier_card_type", settingActivity.fingerState == 1 ? "fingerprint_on" : "fingerprint_off");
            event.put("item_type", itemType);
            event.put("set_ref", settingActivity.pkgName + "_fingerprint_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.reportClick("manage_pin", event);
    }
}
