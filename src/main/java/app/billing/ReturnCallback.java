/*
 * Reports a request's outcome to the CheckPaymentPresenter's PaymentView. Success calls
 * showSuccess without reading the reply, and onFinish does nothing.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class ReturnCallback implements RequestCallback {
    public final CheckPaymentPresenter presenter;

    public ReturnCallback(CheckPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.PaymentView) presenter.view).showSuccess();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        // Codes above 10000 keep their message through showErrorWithCode; codes of 10000 and below
        // give a plain showFailure.
        if (code > 10000) {
            ((SubscriptionContract.PaymentView) presenter.view).showErrorWithCode(code, errorMsg);
        } else {
            ((SubscriptionContract.PaymentView) presenter.view).showFailure();
        }
    }
}
