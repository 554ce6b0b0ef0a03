/*
 * Connects a PIN removal request to the CertifiedView of a PinPresenter. onFinish hides loading
 * and success calls showRemoveSuccess. A failure discards its code and message and only calls
 * showRequestFailed.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class PinRemoveCallback implements RequestCallback {
    public final PinPresenter presenter;

    public PinRemoveCallback(PinPresenter pinPresenter) {
        this.presenter = pinPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.CertifiedView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showRemoveSuccess();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showRequestFailed();
    }
}
