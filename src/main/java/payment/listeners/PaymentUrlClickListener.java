/*
 * Click listener bound to one PaymentActivity and one URL, both fixed at construction; each click
 * passes that URL to the activity's onUrlClick.
 */
package payment.listeners;

import android.view.View;

import com.xiaomi.global.payment.ui.PaymentActivity;

public final class PaymentUrlClickListener implements View.OnClickListener{

    public final PaymentActivity activity;

    public final String url;

    public PaymentUrlClickListener(PaymentActivity instance, String url) {
        this.activity = instance;
        this.url = url;
    }

    @Override
    public final void onClick(View it){
        PaymentActivity paymentActivity = this.activity;
        String clickedUrl = this.url;
        int defaultFlag = PaymentActivity.DEFAULT_FLAG;
        paymentActivity.onUrlClick(clickedUrl);
    }
}
