/*
 * Reports a request's outcome to the BindCardPresenter's View2, casting view when each reply
 * arrives. onFinish does nothing.
 */
package app.billing;

import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;

public final class WebCallback implements RequestCallback {
    public final BindCardPresenter presenter;

    public WebCallback(BindCardPresenter bindCardPresenter) {
        this.presenter = bindCardPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        // Success ignores the reply body and only signals onWebLoaded.
        BindCardPresenter bindCardPresenter = this.presenter;
        String simpleName = bindCardPresenter.simpleName;
        String tag = Constants2.TAG;
        ((SubscriptionContract.View2) bindCardPresenter.view).onWebLoaded();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        // Only the message reaches showWebError; the error code is dropped.
        BindCardPresenter bindCardPresenter = this.presenter;
        String simpleName = bindCardPresenter.simpleName;
        String tag = Constants2.TAG;
        ((SubscriptionContract.View2) bindCardPresenter.view).showWebError(errorMsg);
    }
}
