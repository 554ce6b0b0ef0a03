/*
 * Requests the payment methods for one subscription from sdk/v1/queryPaymentMethods and feeds the
 * answer to a PaymentMethodsView. The caller assigns packageName and subsId, then calls
 * queryPaymentMethods with a user id. PostRequest supplies the base parameters, to which the
 * region and subscription id are added. On success the view first receives the collectUserInfo
 * value and then a PayInfo filled from the same response string.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import app.checkout.model.PayInfo;
import contract.SubscriptionContract;
import app.net.PostRequest;
import config.BindParams;
import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.LogUtils;
import app.util.UrlBuilder;

/**
 * Fetches payment methods; packageName and subsId are read at call time.
 */
public final class PaymentMethodsPresenter extends BindPaymentPresenter {
    public String packageName;
    /**
     * Sent under the key subsId. With org.json, putting a null value removes the key, so an unset
     * id is simply omitted from the request.
     */
    public String subsId;

    /**
     * The device region is sent as priceRegion.
     */
    public final void queryPaymentMethods(String userId) {
        LogUtils.logLong(this.simpleName, "requestPayMethod");
        // Left null if buildRequestParams throws. If a later put throws, the remaining keys are
        // skipped but the partly built object is still posted.
        JSONObject buildRequestParams = null;
        try {
            buildRequestParams = PostRequest.buildRequestParams(this.packageName, userId);
            buildRequestParams.put("priceRegion", DeviceUtils.getRegion());
            buildRequestParams.put("subsId", this.subsId);
        } catch (JSONException e) {
        }
        PostRequest.postIfReady(buildRequestParams, UrlBuilder.build("sdk/v1/queryPaymentMethods"), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.PaymentMethodsView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                SubscriptionContract.PaymentMethodsView paymentMethodsView = (SubscriptionContract.PaymentMethodsView) view;
                JSONObject jsonObject = JsonUtils.makeJsonObject(result);
                // A missing or JSON-null collectUserInfo reaches the view as an empty string.
                paymentMethodsView.setCollectUserInfo(jsonObject.isNull("collectUserInfo") ? "" : jsonObject.optString("collectUserInfo"));
                SubscriptionContract.PaymentMethodsView paymentMethodsView2 = (SubscriptionContract.PaymentMethodsView) view;
                PayInfo payInfo = new PayInfo();
                // fillPayInfo works from the raw result string rather than the parsed jsonObject,
                // and each response yields a new PayInfo instance.
                BindParams.fillPayInfo(payInfo, result);
                paymentMethodsView2.showPayInfo(payInfo);
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.PaymentMethodsView) view).showError(code, errorMsg);
            }
        });
    }
}
