/*
 * Routes a request's outcome to the SubscriptionListView of a CheckPresenter. onFinish hides
 * loading, onSuccess passes the raw result string on, and onFailure forwards both the code and the
 * message.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class ChangeCallback implements RequestCallback {
    /**
     * The presenter's view must implement SubscriptionListView, or every callback throws
     * ClassCastException at the cast.
     */
    public final CheckPresenter presenter;

    public ChangeCallback(CheckPresenter checkPresenter) {
        this.presenter = checkPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.SubscriptionListView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.SubscriptionListView) this.presenter.view).showChangeResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.SubscriptionListView) this.presenter.view).showChangeError(code, errorMsg);
    }
}
