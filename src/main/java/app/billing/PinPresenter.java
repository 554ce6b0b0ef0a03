package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import contract.SubscriptionContract;
import app.net.PostRequest;
import app.util.UrlBuilder;

/**
 * Sends PIN management requests; pkgName (the paying app) goes into every request's base parameters.
 */
public final class PinPresenter extends BasePresenter {
    public String pkgName;

    public PinPresenter() {
    }

    /**
     * Loading is shown before the request, and requestCallback alone handles the outcome.
     */
    public final void managePin(String userId, int action, String password, RequestCallback requestCallback) {
        JSONObject params = null;
        try {
            ((SubscriptionContract.CertifiedView) this.view).onPinSetupRequest();
            params = PostRequest.buildRequestParams(this.pkgName, userId);
            params.put("action", action);
            params.put("password", password);
        } catch (JSONException e) {
        }
        PostRequest.postIfReady(params, UrlBuilder.build("sdk/v2/managePin"), requestCallback);
    }

    public final void setPin(String userId, String password) {
        // setPin sends action 1 with the caller's password.
        managePin(userId, 1, password, new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.CertifiedView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.CertifiedView) view).showSetSuccess();
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.CertifiedView) view).showError(code, errorMsg);
            }
        });
    }
}
