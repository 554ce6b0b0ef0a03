package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

/**
 * Hides loading on start, calls showResetSuccess on success and passes code and message to
 * showError on failure.
 */
public final class PinResetCallback implements RequestCallback {
    public final PinPresenter presenter;

    public PinResetCallback(PinPresenter pinPresenter) {
        this.presenter = pinPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.CertifiedView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String str) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showResetSuccess();
    }

    @Override
    public final void onFailure(int i2, String str) {
        ((SubscriptionContract.CertifiedView) this.presenter.view).showError(i2, str);
    }
}
