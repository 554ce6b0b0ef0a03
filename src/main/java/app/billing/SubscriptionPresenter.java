/*
 * Sends subscription requests through PostRequest and reports the outcome to a SubscriptionView.
 * renewSubscription and updatePaymentMethods build base parameters from the main process name and
 * add their own fields. postSubsRequest posts caller-built parameters to any path. Each method
 * shows loading before posting. updatePaymentMethods keeps the order id from a payment-info
 * response in the static lastOrderId.
 */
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

public final class SubscriptionPresenter extends BasePresenter {

    /**
     * Static, so one value is shared by all instances. Each updatePaymentMethods response with
     * result 1 overwrites it, and a missing orderId resets it to an empty string.
     */
    public static String lastOrderId = "";
    public SubscriptionPresenter() {
    }

    /**
     * Loading is shown before posting and hidden in onStart.
     */
    public final void renewSubscription(String subsId, int periodIndex, boolean closeOldOrder) {
        // If buildBaseParams or any put throws, the exception is swallowed and whatever was built,
        // possibly null, is still passed to postIfReady.
        JSONObject buildBaseParams = null;
        try {
            buildBaseParams = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            buildBaseParams.put("subsId", subsId);
            buildBaseParams.put("periodIndex", periodIndex);
            buildBaseParams.put("closeOldOrder", closeOldOrder);
        } catch (JSONException e) {
        }
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        // onSuccess ignores the response body, so any successful response calls showRenewSuccess.
        PostRequest.postIfReady(buildBaseParams, UrlBuilder.build("sdk/v3/subs/renew"), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.SubscriptionView) view).showRenewSuccess();
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(code, errorMsg);
            }
        });
    }

    public final void updatePaymentMethods(String subsId, String payMethodInfo, String password) {
        // Left null if buildBaseParams throws. The keys are added in order, so a later failure
        // keeps the earlier keys.
        JSONObject buildBaseParams = null;
        try {
            buildBaseParams = PostRequest.buildBaseParams(PaymentUtils.getMainProcessName());
            buildBaseParams.put("subsId", subsId);
            buildBaseParams.put("password", password);
            // payMethodInfo must be one JSON object string, which is sent as the single element of
            // an array. For example, {"a":1} goes out as payMethodInfo:[{"a":1}].
            JSONArray payMethodInfoArray = new JSONArray();
            // If payMethodInfo is not valid JSON, this constructor throws and the catch swallows
            // it. The request then goes out with subsId and password but without payMethodInfo.
            payMethodInfoArray.put(new JSONObject(payMethodInfo));
            buildBaseParams.put("payMethodInfo", payMethodInfoArray);
        } catch (JSONException ignored) {
        }
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        // onFinish is empty, so loading is hidden only for result 2 and on failure. Result 1
        // leaves it showing while payment info is displayed, and any other result changes nothing
        // on the view.
        PostRequest.postIfReady(buildBaseParams, UrlBuilder.build("sdk/v3/subs/updatePaymentMethods"), new RequestCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(String result) {
                JSONObject resultJson = JsonUtils.makeJsonObject(result);
                // A missing or JSON-null result reads as 0, which matches neither branch.
                int resultCode = resultJson.isNull("result") ? 0 : resultJson.optInt("result");
                if (resultCode == 2) {
                    ((SubscriptionContract.SubscriptionView) view).showPaySuccess();
                    ((SubscriptionContract.SubscriptionView) view).hideLoading();
                } else if (resultCode == 1) {
                    JSONObject json = JsonUtils.makeJsonObject(result);
                    // The static order id is set before showPaymentInfo runs, so the view can
                    // already read lastOrderId while handling that call.
                    lastOrderId = json.isNull("orderId") ? "" : json.optString("orderId");
                    SubscriptionContract.SubscriptionView subscriptionView = (SubscriptionContract.SubscriptionView) view;
                    // The response string is parsed again here. A missing or JSON-null paymentInfo
                    // reaches the view as an empty string.
                    json = JsonUtils.makeJsonObject(result);
                    String paymentInfo = json.isNull("paymentInfo") ? "" : json.optString("paymentInfo");
                    subscriptionView.showPaymentInfo(paymentInfo);
                }
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(code, errorMsg);
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }
        });
    }

    /**
     * Posts params unchanged to path; loading shown here is hidden in onStart.
     */
    public final void postSubsRequest(JSONObject params, String path) {
        ((SubscriptionContract.SubscriptionView) this.view).showLoading();
        // params is posted exactly as given, with no base parameters added, to whatever path
        // UrlBuilder.build resolves from the caller's string.
        PostRequest.postIfReady(params, UrlBuilder.build(path), new RequestCallback() {
            @Override
            public final void onFinish() {
                ((SubscriptionContract.SubscriptionView) view).hideLoading();
            }

            @Override
            public final void onSuccess(String result) {
                ((SubscriptionContract.SubscriptionView) view).showPostSuccess();
            }

            @Override
            public final void onFailure(int code, String errorMsg) {
                ((SubscriptionContract.SubscriptionView) view).showError(code, errorMsg);
            }
        });
    }
}
