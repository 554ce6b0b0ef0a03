/*
 * Connects a request's callbacks to the CertifiedView of a PinPresenter. onFinish hides loading,
 * onSuccess reports a manage success without reading the response body, and onFailure hands the
 * code and message to showError.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class ManagePinCallback implements RequestCallback {
    public final PinPresenter presenter;

    public ManagePinCallback(PinPresenter pinPresenter) {
        this.presenter = pinPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.CertifiedView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showManageSuccess();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showError(code, errorMsg);
    }
}
