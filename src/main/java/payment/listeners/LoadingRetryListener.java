/*
 * LoadingStateView.Host for a PaymentActivity whose restoreBackground sets payAllLayout's
 * background back to the bottom_dialog_gradient_bg drawable.
 */
package payment.listeners;

import com.xiaomi.global.payment.R;
import com.xiaomi.global.payment.components.LoadingStateView;
import com.xiaomi.global.payment.ui.PaymentActivity;

public final class LoadingRetryListener implements LoadingStateView.Host{

    public final PaymentActivity activity;

    public LoadingRetryListener(PaymentActivity instance) {
        this.activity = instance;
    }

    public final void restoreBackground() {
        PaymentActivity activity = this.activity;
        activity.payAllLayout.setBackground(activity.getResources().getDrawable(R.drawable.bottom_dialog_gradient_bg));
    }
}
