/*
 * Routes a request's outcome to the ConfirmPresenter's ConfirmView. onFinish hides the progress
 * indicator, success calls onUserChosen without reading the reply, and failure shows the choose
 * error with its code and message.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class ErrorCallback implements RequestCallback {
    public final ConfirmPresenter presenter;

    public ErrorCallback(ConfirmPresenter confirmPresenter) {
        this.presenter = confirmPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.ConfirmView) this.presenter.view).hideProgress();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.ConfirmView) presenter.view).onUserChosen();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.ConfirmView) presenter.view).showChooseError(code, errorMsg);
    }
}
