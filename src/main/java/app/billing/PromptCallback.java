/*
 * Routes a request's outcome to the ResultPresenter's ResultView. onFinish hides the loading
 * indicator, and success passes the raw reply to showPromptResult.
 */
package app.billing;

import callback.RequestCallback;
import config.Constants2;
import contract.SubscriptionContract;

public final class PromptCallback implements RequestCallback {
    public final ResultPresenter presenter;

    public PromptCallback(ResultPresenter resultPresenter) {
        this.presenter = resultPresenter;
    }

    @Override
    public final void onFinish() {
        ((SubscriptionContract.ResultView) this.presenter.view).hideLoading();
    }

    @Override
    public final void onSuccess(String result) {
        ((SubscriptionContract.ResultView) presenter.view).showPromptResult(result);
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        ResultPresenter presenter = this.presenter;
        String simpleName = presenter.simpleName;
        String tag = Constants2.TAG;
        // Only error codes above 10000 are shown, and then only as the message. Any lower code is
        // dropped without a view call, so the view stays as onFinish left it.
        if (code > 10000) {
            ((SubscriptionContract.ResultView) presenter.view).showPromptError(errorMsg);
        }
    }
}
