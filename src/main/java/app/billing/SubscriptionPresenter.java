package app.billing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import contract.SubscriptionContract;
import app.net.PostRequest;
import app.util.JsonUtils;
import app.util.PaymentUtils;
import app.util.UrlBuilder;

/**
 * Renews subscriptions, updates payment methods and posts arbitrary requests, reporting to a
 * SubscriptionView.
 */
public final class SubscriptionPresenter extends BasePresenter {

    /**
     * Static, so shared by all instances: the orderId of the latest result-1 updatePaymentMethods
     * reply, empty before one or when absent.
     */
    public static String lastOrderId = "";
    public SubscriptionPresenter() {
    }

    /**
     * str is sent as subsId, i2 as periodIndex and z as closeOldOrder; loading is shown before
     * posting and hidden in onStart.
     */
    public final void renewSubscription(String str, int i2, boolean z) {
        JSONObject buildBaseParams = null;
        try {
            buildBaseParams = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            buildBaseParams.put("subsId", str);
            buildBaseParams.put("periodIndex", i2);
            buildBaseParams.put("closeOldOrder", z);
        } catch (JSONException e2) {
        }
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        PostRequest.postIfReady(buildBaseParams, UrlBuilder.build("sdk/v3/subs/renew"), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String str2) {
                ((SubscriptionContract.SubscriptionView) view).showRenewSuccess();
            }

            @Override
            public final void onFailure(int i2, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(i2, errorMsg);
            }
        });
    }

    /**
     * payMethodInfo must parse as a JSON object and is sent inside a one-element array. Here
     * onStart leaves loading up; the outcome handlers decide.
     */
    public final void updatePaymentMethods(String subsId, String payMethodInfo, String password) {
        JSONObject buildBaseParams = null;
        try {
            buildBaseParams = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            buildBaseParams.put("subsId", subsId);
            buildBaseParams.put("password", password);
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject(payMethodInfo);
            jSONArray.put(jSONObject);
            buildBaseParams.put("payMethodInfo", jSONArray);
        } catch (JSONException ignored) {
        }
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        PostRequest.postIfReady(buildBaseParams, UrlBuilder.build("sdk/v3/subs/updatePaymentMethods"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String str3) {
                JSONObject jSONObject = JsonUtils.makeJsonObject(str3);
                // A missing result counts as 0. Only result 2 hides loading; result 1 hands
                // paymentInfo on, other values make no view call.
                int i2 = jSONObject.isNull("result") ? 0 : jSONObject.optInt("result");
                if (i2 == 2) {
                    ((SubscriptionContract.SubscriptionView) view).showPaySuccess();
                    ((SubscriptionContract.SubscriptionView) view).hideLoading();
                } else if (i2 == 1) {
                    JSONObject json = JsonUtils.makeJsonObject(str3);
                    // Set before showPaymentInfo runs, so during that call it already holds this
                    // reply's orderId.
                    lastOrderId = json.isNull("orderId") ? "" : json.optString("orderId");
                    SubscriptionContract.SubscriptionView subscriptionView = (SubscriptionContract.SubscriptionView) view;
                    json = JsonUtils.makeJsonObject(str3);
                    String orderStr = json.isNull("paymentInfo") ? "" : json.optString("paymentInfo");
                    subscriptionView.showPaymentInfo(orderStr);
                }
            }

            @Override
            public final void onFailure(int i2, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(i2, errorMsg);
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }
        });
    }

    /**
     * Posts jSONObject unchanged to the path str; loading shown here is hidden in onStart.
     */
    public final void postSubsRequest(JSONObject jSONObject, String str) {
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        PostRequest.postIfReady(jSONObject, UrlBuilder.build(str), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String str) {
                ((SubscriptionContract.SubscriptionView) view).showPostSuccess();
            }

            @Override
            public final void onFailure(int i2, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(i2, errorMsg);
            }
        });
    }
}
