/*
 * Click listener that calls Navigator.startPage with 5 and -1 on its PaymentActivity. It passes a
 * new Bundle holding the stored URL under "url" and "receipt" under "flag".
 */
package payment.listeners;

import android.os.Bundle;
import android.view.View;

import app.util.Navigator;
import com.xiaomi.global.payment.ui.PaymentActivity;

public final class ReceiptClickListener implements View.OnClickListener{

    public final PaymentActivity activity;

    public final String url;

    public ReceiptClickListener(PaymentActivity instance, String url) {
        this.activity = instance;
        this.url = url;
    }

    @Override
    public final void onClick(View it){
        Bundle bundle = new Bundle();
        bundle.putString("url",this.url);
        bundle.putString("flag","receipt");
        Navigator.startPage(this.activity,5,-1,bundle);
    }
}
