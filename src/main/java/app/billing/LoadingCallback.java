/*
 * Routes a request's outcome to the ResultPresenter's ResultView. Success passes the raw reply to
 * showLoadingResult, while both onFinish and onFailure hide the loading indicator, so either path
 * can reach hideLoading.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;

public final class LoadingCallback implements RequestCallback {
    public final ResultPresenter presenter;

    public LoadingCallback(ResultPresenter resultPresenter) {
        this.presenter = resultPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.ResultView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.ResultView) presenter.view).showLoadingResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ((SubscriptionContract.ResultView) presenter.view).hideLoading();
    }
}
