/*
 * Connects a request's callbacks to the CertifiedView of a PinPresenter. onFinish hides loading
 * and success calls showRequestSuccess while ignoring the body. A failure discards the code and
 * message and calls showRequestFailed.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class PinRequestCallback implements RequestCallback {
    public final PinPresenter presenter;

    public PinRequestCallback(PinPresenter pinPresenter) {
        this.presenter = pinPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.CertifiedView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showRequestSuccess();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showRequestFailed();
    }
}
