package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;
import config.BindParams;
import app.util.JsonUtils;

/**
 * Triggers a payment methods refresh; the response body itself is not passed on.
 */
public final class PaymentMethodsCallback implements RequestCallback {
    public final PaymentMethodsPresenter presenter;

    public PaymentMethodsCallback(PaymentMethodsPresenter paymentMethodsPresenter) {
        this.presenter = paymentMethodsPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String str) {
        // Only status 0 refreshes; other statuses make no view call, and transport failures show
        // only the message.
        if (JsonUtils.getStatus(BindParams.parseJsonObject(str)) == 0) {
            ((SubscriptionContract.PaymentMethodsView) this.presenter.view).showPaymentMethods(str);
        }
    }

    @Override
    public final void onFailure(int i2, String str) {
        ((SubscriptionContract.PaymentMethodsView) this.presenter.view).showErrorMessage(str);
    }
}
