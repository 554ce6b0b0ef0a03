package config;

import org.json.JSONException;
import org.json.JSONObject;

import app.checkout.model.PayInfo;
import app.checkout.model.PayMethodList;
import app.util.JsonUtils;
import app.util.LogUtils;

/**
 * Reads the billing server's replies: the reply object, a payment's result (paymentResult: 0
 * pending, 1 failed with errorMsg, 2 done) and the ways to pay.
 */
public abstract class BindParams {
    /** The reply as an object; empty when it is not one. */
    public static JSONObject fromJson(String response) {
        return JsonUtils.makeJsonObject(response);
    }

    public static JSONObject parseJsonObject(String response) {
        return fromJson(response);
    }

    public static int getResultCode(String response) {
        return fromJson(response).optInt("paymentResult");
    }

    public static int parseResultType(String response) {
        return getResultCode(response);
    }

    public static String getResultMessage(String response) {
        return JsonUtils.optStringOrEmpty(fromJson(response), "errorMsg");
    }

    public static String parseResultMessage(String response) {
        return getResultMessage(response);
    }

    /** Fills the checkout's ways to pay from a queryPaymentMethods reply. */
    public static void fillPayInfo(PayInfo payInfo, String response) {
        try {
            payInfo.payData = PayMethodList.fromJson(fromJson(response));
        } catch (JSONException e) {
            LogUtils.logLong(Constants2.TAG, "fillPayInfo: " + e.getMessage());
        }
    }
}
