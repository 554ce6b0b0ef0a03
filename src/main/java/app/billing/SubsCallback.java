/*
 * Connects a request's callbacks to the SubscriptionView of a SubscriptionPresenter. onFinish
 * hides loading, success passes the raw result to showSubsResult, and failure sends the code and
 * message to showCallbackError.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class SubsCallback implements RequestCallback {
    public final SubscriptionPresenter presenter;

    public SubsCallback(SubscriptionPresenter subscriptionPresenter) {
        this.presenter = subscriptionPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showSubsResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.SubscriptionView) this.presenter.view).showCallbackError(code, errorMsg);
    }
}
