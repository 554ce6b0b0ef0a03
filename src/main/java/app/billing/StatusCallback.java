/*
 * Reports a request's outcome to the OrderQueryPresenter's OrderView. Success calls
 * showStatusSuccess and ignores the reply body, failure passes the code and message to
 * showStatusError, and onFinish does nothing.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class StatusCallback implements RequestCallback {
    public final OrderQueryPresenter presenter;

    public StatusCallback(OrderQueryPresenter orderQueryPresenter) {
        this.presenter = orderQueryPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.OrderView) presenter.view).showStatusSuccess();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.OrderView) presenter.view).showStatusError(code, errorMsg);
    }
}
