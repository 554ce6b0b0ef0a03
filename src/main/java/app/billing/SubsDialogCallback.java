/*
 * Forwards a successful response string to showDialog on the SubscriptionView of a
 * SubscriptionPresenter, and a failure's code and message to showError. onFinish is empty.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class SubsDialogCallback implements RequestCallback {
    public final SubscriptionPresenter presenter;

    public SubsDialogCallback(SubscriptionPresenter subscriptionPresenter) {
        this.presenter = subscriptionPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showDialog(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showError(code, errorMsg);
    }
}
