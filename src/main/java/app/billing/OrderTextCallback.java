/*
 * Shows a message on the PayResultView of a CheckPaymentPresenter: the response string on success
 * and null on failure, so the view must accept a null message. onFinish is empty.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class OrderTextCallback implements RequestCallback {
    public final CheckPaymentPresenter presenter;

    public OrderTextCallback(CheckPaymentPresenter checkPaymentPresenter) {
        this.presenter = checkPaymentPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.PayResultView) this.presenter.view).showMessage(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.PayResultView) this.presenter.view).showMessage((String) null);
    }
}
