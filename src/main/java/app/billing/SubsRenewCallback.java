/*
 * Handles a response for the SubscriptionView of a SubscriptionPresenter by its integer result
 * field. The outcome is either an error, a completed payment or opening an action URL. onFinish is
 * empty, so hiding loading happens inside the other callbacks.
 */
package app.billing;

import callback.RequestCallback;
import contract.SubscriptionContract;
import config.BindParams;
import app.util.JsonUtils;

import org.json.JSONObject;

public final class SubsRenewCallback implements RequestCallback {
    public final SubscriptionPresenter presenter;

    public SubsRenewCallback(SubscriptionPresenter subscriptionPresenter) {
        this.presenter = subscriptionPresenter;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(String result) {
        JSONObject resultJson = JsonUtils.makeJsonObject(result);
        // A missing or JSON-null result counts as 0, which falls through to the openUrl branch.
        int resultCode = resultJson.isNull("result") ? 0 : resultJson.optInt("result");
        // Only results 1 and 2 hide loading. Any other value, 0 or 3 for example, opens actionUrl
        // (empty if absent) and leaves loading as it is.
        if (resultCode == 1) {
            ((SubscriptionContract.SubscriptionView) this.presenter.view).showError(resultCode, BindParams.parseResultMessage(result));
            ((SubscriptionContract.SubscriptionView) this.presenter.view).hideLoading();
        } else if (resultCode == 2) {
            ((SubscriptionContract.SubscriptionView) this.presenter.view).showPaySuccess();
            ((SubscriptionContract.SubscriptionView) this.presenter.view).hideLoading();
        } else {
            ((SubscriptionContract.SubscriptionView) this.presenter.view).openUrl(JsonUtils.optStringOrEmpty(BindParams.parseJsonObject(result), "actionUrl"));
        }
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        // Here exactly 10000 already counts as a server error, unlike ResultDispatchCallback.
        // Lower codes show the generic unknown error, and loading is hidden after either branch.
        if (code >= 10000) {
            ((SubscriptionContract.SubscriptionView) this.presenter.view).showError(code, errorMsg);
        } else {
            ((SubscriptionContract.SubscriptionView) this.presenter.view).showUnknownError();
        }
        ((SubscriptionContract.SubscriptionView) this.presenter.view).hideLoading();
    }
}
