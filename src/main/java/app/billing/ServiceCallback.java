/*
 * Reports a request's outcome to the CheckPaymentPresenter's PaymentView. The raw reply goes to
 * showServiceResult, and any failure, whatever its code, goes to showServiceError with its code
 * and message. onFinish does nothing.
 */
package app.billing;

import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;

public final class ServiceCallback implements RequestCallback {
    public final CheckPaymentPresenter presenter;

    public ServiceCallback(CheckPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.PaymentView) presenter.view).showServiceResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        CheckPaymentPresenter presenter = this.presenter;
        String simpleName = presenter.simpleName;
        String tag = Constants2.TAG;
        ((SubscriptionContract.PaymentView) presenter.view).showServiceError(code, errorMsg);
    }
}
