package analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtils;
import app.util.MiPayBridge;
import config.Constants2;

/**
 * Payment events, handed to the store's tracking (MiPayUtils.miPayTrack through MiPayBridge).
 */
public abstract class Analytics {
    public static void track(String eventName, JSONObject properties) {
        if (properties == null) {
            return;
        }
        LogUtils.logLong(Constants2.TAG, "track " + eventName);
        MiPayBridge.trackMiPay(eventName, properties.toString());
    }

    /** One billing request's outcome (0: success, else the failure code). */
    public static void reportRequest(Context context, String packageName, String path, int code) {
        try {
            JSONObject properties = EventBuilder.create("");
            properties.put("api_url", path);
            properties.put("code", code);
            properties.put("event_name", "cashier_api_performance");
            track("cashier_api_performance", properties);
        } catch (JSONException e) {
            LogUtils.logLong(Constants2.TAG, "reportRequest: " + e.getMessage());
        }
    }
}
