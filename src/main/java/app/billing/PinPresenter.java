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
     * i2 is sent as action and str2 as password; loading is shown before the request, and
     * requestCallback alone handles the outcome.
     */
    public final void managePin(String str, int i2, String str2, RequestCallback requestCallback) {
        JSONObject jSONObject = null;
        try {
            ((SubscriptionContract.CertifiedView) this.view).onPinSetupRequest();
            jSONObject = PostRequest.buildRequestParams(this.pkgName, str);
            jSONObject.put("action", i2);
            jSONObject.put("password", str2);
        } catch (JSONException e2) {
        }
        PostRequest.postIfReady(jSONObject, UrlBuilder.build("sdk/v2/managePin"), requestCallback);
    }

    public final void setPin(String str, String str2) {
        // setPin sends action 1 with the caller's str2 as password.
        managePin(str, 1, str2, new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.CertifiedView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.CertifiedView) view).showSetSuccess();
            }

            @Override
            public final void onFailure(int i2, String errorMsg) {
                ((SubscriptionContract.CertifiedView) view).showError(i2, errorMsg);
            }
        });
    }
}
