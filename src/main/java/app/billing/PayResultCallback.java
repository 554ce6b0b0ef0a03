/*
 * Routes a request's outcome to the OrderQueryPresenter's OrderView. onFinish calls
 * onRequestStarted, success passes the raw reply to showPayResult, and failure passes the code and
 * message to showPayError. Each method casts the view at the moment it is called.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class PayResultCallback implements RequestCallback {
    public final OrderQueryPresenter presenter;

    public PayResultCallback(OrderQueryPresenter orderQueryPresenter) {
        this.presenter = orderQueryPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.OrderView) this.presenter.view).onRequestStarted();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.OrderView) presenter.view).showPayResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.OrderView) presenter.view).showPayError(code, errorMsg);
    }
}
