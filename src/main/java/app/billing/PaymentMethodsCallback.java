/*
 * Hands a payment-methods response to the PaymentMethodsView of a PaymentMethodsPresenter, but
 * only when the body reports status 0. On failure only the error message reaches showErrorMessage.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;
import config.BindParams;
import app.util.JsonUtils;

public final class PaymentMethodsCallback implements RequestCallback {
    public final PaymentMethodsPresenter presenter;

    public PaymentMethodsCallback(PaymentMethodsPresenter paymentMethodsPresenter) {
        this.presenter = paymentMethodsPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        // Any status other than 0 is dropped silently: the view gets neither the methods nor an
        // error, and onFinish is empty.
        if (JsonUtils.getStatus(BindParams.parseJsonObject(result)) == 0) {
            ((SubscriptionContract.PaymentMethodsView) this.presenter.view).showPaymentMethods(result);
        }
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.PaymentMethodsView) this.presenter.view).showErrorMessage(errorMsg);
    }
}
