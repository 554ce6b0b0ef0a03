/*
 * Interprets a response for the PayView of a SubsPresenter by the result type BindParams parses
 * from it. Every failure goes to showError, and onFinish is empty.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;
import config.BindParams;

public final class StatusDispatchCallback implements RequestCallback {
    public final SubsPresenter presenter;

    public StatusDispatchCallback(SubsPresenter subsPresenter) {
        this.presenter = subsPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        // Type 0 shows success, type 1 shows an error coded 1 with the parsed message, and type 2
        // passes the raw result on. Any other type reaches the view with no call.
        int parseResultType = BindParams.parseResultType(result);
        if (parseResultType == 0) {
            ((SubscriptionContract.PayView) this.presenter.view).showSuccess();
        } else if (parseResultType == 1) {
            ((SubscriptionContract.PayView) this.presenter.view).showError(parseResultType, BindParams.parseResultMessage(result));
        } else if (parseResultType == 2) {
            ((SubscriptionContract.PayView) this.presenter.view).showResult(result);
        }
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.PayView) this.presenter.view).showError(code, errorMsg);
    }
}
