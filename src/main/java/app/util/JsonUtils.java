/*
 * Lenient JSON helpers that return defaults instead of throwing: bad text gives an empty object,
 * and missing or null keys give an empty array, "" or fixed numbers. The class extends
 * PaymentUtils to use its isAnyEmpty check.
 */
package app.util;

import com.xiaomi.billingclient.StringBuilderUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils extends PaymentUtils {
    public static final int DEFAULT_VALUE = 0;

    public static JSONObject makeJsonObject(String jsonStr) {
        JSONObject jsonObject = new JSONObject();
        // Only the brace check guards parsing, so "[1]" or text with a leading space returns an
        // empty object without attempting a parse.
        if (isInvalidJson(jsonStr)) {
            return jsonObject;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtils.logLong("a", StringBuilderUtil.startBuilder("json makeJSONObject fail ： ").append(e.getMessage()).toString());
            return jsonObject;
        }
    }

    public static boolean isInvalidJson(String jsonStr) {
        // Empty text, the text "null", or text that does not start with '{' and end with '}'
        // counts as invalid and is logged.
        if (!PaymentUtils.isAnyEmpty(jsonStr) && jsonStr.startsWith("{") && jsonStr.endsWith("}")) {
            return false;
        }
        LogUtils.logLong("a", "jsonObject format illegal");
        return true;
    }

    public static JSONArray optJsonArray(JSONObject json, String key) {
        JSONArray jSONArray = new JSONArray();
        // A missing key or a value that is not an array returns a fresh empty array, so callers
        // can iterate without a null check.
        if (json == null || !(json.opt(key) instanceof JSONArray)) {
            return jSONArray;
        }
        return json.optJSONArray(key);
    }

    public static String optStringOrEmpty(JSONObject json, String key) {
        // A missing key or a JSON null both read as "".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static int getStatus(JSONObject json) {
        if (json.isNull("status")) {
            // A missing or null status gives 2; a present but non-numeric value gives optInt's
            // default of 0.
            return 2;
        }
        return json.optInt("status");
    }

    public static int getPasswordStatus(JSONObject json) {
        // A missing or null password status gives 0.
        if (json.isNull("passwordStatus")) {
            return 0;
        }
        return json.optInt("passwordStatus");
    }
}
