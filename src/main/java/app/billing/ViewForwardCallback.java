/*
 * Passes a successful response string to showResult on the PayResultView of a
 * CheckPaymentPresenter. onFinish and onFailure are empty, so a failed request leaves the view
 * unchanged.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class ViewForwardCallback implements RequestCallback {
    public final CheckPaymentPresenter presenter;

    public ViewForwardCallback(CheckPaymentPresenter checkPaymentPresenter) {
        this.presenter = checkPaymentPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.PayResultView) this.presenter.view).showResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
    }
}
