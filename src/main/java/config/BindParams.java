package config;

import android.os.Bundle;

import app.checkout.model.CouponInfo;
import app.checkout.model.PayMethod;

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

    /** The transaction number a bind or payment request returned. */
    public static String parseTransNo(String response) {
        return JsonUtils.optStringOrEmpty(fromJson(response), "transNo");
    }

    public static String getTransNo(String response) {
        return parseTransNo(response);
    }

    public static String formatTransNo(String response) {
        return parseTransNo(response);
    }

    public static JSONObject parseResponse(String response) {
        return fromJson(response);
    }

    /** The extras of a web page (Navigator page 5) that binds a way to pay. */
    public static Bundle buildUrl(String url, String flag, String payMethodName, int payMethodId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("flag", flag);
        bundle.putString("payMethodName", payMethodName);
        bundle.putInt("payMethodId", payMethodId);
        return bundle;
    }

    public static Bundle create(String url, String flag, String payMethodName, int payMethodId) {
        return buildUrl(url, flag, payMethodName, payMethodId);
    }

    /** Adds the result the web bind page left (AppConfig.pendingResult) to a bind request. */
    public static void addExtra(JSONObject paymentInfo) throws JSONException {
        paymentInfo.put("pendingResult", AppConfig.Holder.INSTANCE.pendingResult);
    }

    /** Whether a bound way to pay can be used (for a subscription, only if it supports one). */
    public static boolean isAvailable(PayMethod payMethod, boolean forSubscription) {
        return payMethod.available && (!forSubscription || payMethod.supportSubscribe);
    }

    /** A bound card that must be upgraded before it can pay. */
    public static boolean needsUpgrade(PayMethod payMethod) {
        return payMethod.upgradeOneClick;
    }

    /** A bound way to pay whose token ran out, so it must be bound again. */
    public static boolean needsBinding(PayMethod payMethod) {
        return payMethod.tokenExpired;
    }

    /** Takes the coupons and the amount to show from a coupon reply into the checkout. */
    public static void bindJson(PayInfo payInfo, JSONObject reply) {
        try {
            JSONObject couponInfo = reply.optJSONObject("couponInfo");
            if (couponInfo != null) {
                payInfo.couponInfo = CouponInfo.fromJson(couponInfo);
            }
        } catch (JSONException e) {
            LogUtils.logLong(Constants2.TAG, "bindJson: " + e.getMessage());
        }
        if (reply.has("displayAmount")) {
            payInfo.displayAmount = reply.optString("displayAmount");
        }
    }

    public static void bindString(PayInfo payInfo, String response) {
        bindJson(payInfo, fromJson(response));
    }
}
