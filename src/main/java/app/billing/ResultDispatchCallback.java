/*
 * Interprets a response for the PayEasyInfoView of a SecurityPresenter by the result type that
 * BindParams extracts from it. onFinish hides loading.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;
import config.BindParams;

public final class ResultDispatchCallback implements RequestCallback {
    public final SecurityPresenter presenter;

    public ResultDispatchCallback(SecurityPresenter securityPresenter) {
        this.presenter = securityPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.PayEasyInfoView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        // Type 0 shows success. Type 1 shows an error whose code is the type itself, 1, with the
        // parsed message. Type 2 passes the raw result on. Any other type leaves the view
        // untouched.
        int parseResultType = BindParams.parseResultType(result);
        if (parseResultType == 0) {
            ((SubscriptionContract.PayEasyInfoView) this.presenter.view).showSuccess();
        } else if (parseResultType == 1) {
            ((SubscriptionContract.PayEasyInfoView) this.presenter.view).showError(parseResultType, BindParams.parseResultMessage(result));
        } else if (parseResultType == 2) {
            ((SubscriptionContract.PayEasyInfoView) this.presenter.view).showResult(result);
        }
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        // Only codes above 10000 count as errors. For example, 10001 shows an error, while 10000,
        // 500, 0 or a negative code all call showSuccess.
        if (code > 10000) {
            ((SubscriptionContract.PayEasyInfoView) this.presenter.view).showError(code, errorMsg);
        } else {
            ((SubscriptionContract.PayEasyInfoView) this.presenter.view).showSuccess();
        }
    }
}
