/*
 * UpdateCallback tied to one PaymentActivity. onMessage copies the user id from
 * AppConfig.Holder.INSTANCE into the activity, then either continues or reloads according to the
 * activity's click and createPresenter flags. onStart only writes a fixed login-failure line with
 * code -1 under the activity's tag.
 */
package payment.listeners;

import android.view.View;
import config.AppConfig;
import app.callback.UpdateCallback;
import app.util.LogUtils;
import com.xiaomi.global.payment.base.BaseActivity;
import com.xiaomi.global.payment.ui.PaymentActivity;

public final class PaymentLoginCallback implements UpdateCallback{
    public final PaymentActivity activity;

    public PaymentLoginCallback(PaymentActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void onMessage(String data){
        PaymentActivity paymentActivity = this.activity;
        // Set before the flag checks, so the activity holds the new user id whichever branch runs,
        // including the one that does nothing.
        paymentActivity.userId = AppConfig.Holder.INSTANCE.userId;
        // Without a login entry click or createPresenter, work continues only after a login button
        // click, with the guide view hidden. Otherwise the page reloads.
        if(!paymentActivity.loginEntryClicked && !paymentActivity.createPresenter){
            if(paymentActivity.loginButtonClicked){
                paymentActivity.allLoginGuideView.setVisibility(View.GONE);
                activity.continueAfterLogin();
            }
            return;
        }
        paymentActivity.reloadAfterLogin();
    }

    @Override
    public final void onStart() {
        BaseActivity baseActivity = this.activity;
        int defaultFlag = PaymentActivity.DEFAULT_FLAG;
        LogUtils.logLong(baseActivity.tag, new StringBuilder().append("onLoginFailed.error = ").append(-1).toString());
    }
}
