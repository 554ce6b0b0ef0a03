/*
 * Dialog click listener that has its PaymentSettingActivity call startCertifiedActivity with 200,
 * for any button; neither the dialog nor the button index is read.
 */
package payment.listeners;

import android.content.DialogInterface;

import com.xiaomi.global.payment.ui.PaymentSettingActivity;

public final class PaymentSettingCloseListener implements DialogInterface.OnClickListener {

    public final PaymentSettingActivity activity;

    public PaymentSettingCloseListener(PaymentSettingActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentSettingActivity settingActivity = this.activity;
        int defaultValue = PaymentSettingActivity.DEFAULT_VALUE;
        settingActivity.startCertifiedActivity(200);
    }
}
