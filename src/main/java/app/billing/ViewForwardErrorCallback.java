/*
 * Routes a request's outcome to the PayResultView of a CheckPaymentPresenter. On success the
 * response string goes to showNotice, and on failure the code and message go to showError.
 * onFinish is empty.
 */
package app.billing;

import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;

public final class ViewForwardErrorCallback implements RequestCallback {
    public final CheckPaymentPresenter presenter;

    public ViewForwardErrorCallback(CheckPaymentPresenter checkPaymentPresenter) {
        this.presenter = checkPaymentPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.PayResultView) this.presenter.view).showNotice(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        // The presenter is held through its BasePresenter type, so its view field has to be cast
        // to PayResultView before showError can be called.
        BasePresenter basePresenter = this.presenter;
        // Both values are read but not used.
        String tag = basePresenter.simpleName;
        String configValue = Constants2.TAG;
        ((SubscriptionContract.PayResultView) basePresenter.view).showError(code, errorMsg);
    }
}
