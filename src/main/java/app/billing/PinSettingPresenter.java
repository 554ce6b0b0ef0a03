/*
 * Loads the PIN setting for one package and user from sdk/v2/getPinSetting and shows the raw
 * response string on a PaymentSettingView.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import contract.SubscriptionContract;
import app.net.PostRequest;
import app.util.UrlBuilder;

public final class PinSettingPresenter extends BasePresenter {
    public PinSettingPresenter() {
    }

    /**
     * The delayed loading indicator is requested before any parameters are built, so it is shown
     * even if building them fails.
     */
    public final void getPinSetting(String packageName, String userId) {
        ((SubscriptionContract.PaymentSettingView) this.view).showDelayedLoading();
        // Stays null if buildRequestParams throws a JSONException, and that null is still handed
        // to postIfReady.
        JSONObject buildRequestParams = null;
        try {
            buildRequestParams = PostRequest.buildRequestParams(packageName, userId);
        } catch (JSONException e) {
        }
        // onFinish hides loading. On failure only the message reaches showError and the numeric
        // code is dropped.
        PostRequest.postIfReady(buildRequestParams, UrlBuilder.build("sdk/v2/getPinSetting"), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.PaymentSettingView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.PaymentSettingView) view).showPinSetting(result);
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.PaymentSettingView) view).showError(errorMsg);
            }
        });
    }
}
