package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

/**
 * Shows the success body in a dialog and passes failures with code and message to showError;
 * onStart does nothing.
 */
public final class SubsDialogCallback implements RequestCallback {
    public final SubscriptionPresenter presenter;

    public SubsDialogCallback(SubscriptionPresenter subscriptionPresenter) {
        this.presenter = subscriptionPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String str) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showDialog(str);
    }

    @Override
    public final void onFailure(int i2, String str) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showError(i2, str);
    }
}
