/*
 * Builds payment events and sends them to the store's tracking. Each event is a name, a page name
 * and properties given as name-value pairs or as a screen's JSONObject. EventBuilder adds the
 * session's common fields, and track logs the event name and passes the JSON as text to
 * MiPayBridge. Most public methods only pick an event name ("click", "expose", "view", "page_load"
 * and others) and pass their arguments to one of the two private event overloads.
 */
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
        // A null property object drops the event silently; both event overloads always pass a
        // non-null one.
        if (properties == null) {
            return;
        }
        LogUtils.logLong(Constants2.TAG, "track " + eventName);
        MiPayBridge.trackMiPay(eventName, properties.toString());
    }

    /** One billing request's outcome (0: success, else the failure code). */
    public static void reportRequest(Context context, String packageName, String path, int code) {
        // The page name is empty, so EventBuilder adds no page_name, and the event's own name is
        // repeated as the event_name property.
        event("cashier_api_performance", "", "api_url", path, "code", code, "event_name", "cashier_api_performance");
    }

    /** Sends one event of a payment page; pairs are property names and values. */
    private static void event(String eventName, String pageName, Object... pairs) {
        try {
            JSONObject properties = EventBuilder.create(pageName);
            // Reads names and values two at a time; an odd element at the end has no value and is
            // skipped. With 3 elements, i=0 passes (1 < 3), then i=2 stops (3 < 3 is false).
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // With org.json, putting a null value removes the name instead of storing it, so a
                // null payMethodId leaves pay_method_id out.
                properties.put((String) pairs[i], pairs[i + 1]);
            }
            track(eventName, properties);
        } catch (JSONException e) {
            LogUtils.logLong(Constants2.TAG, eventName + ": " + e.getMessage());
        }
    }

    /** An event with properties the screen built. */
    private static void event(String eventName, String pageName, JSONObject properties) {
        try {
            // EventBuilder writes the common fields into the caller's own object and returns it,
            // so the object the screen passed in gains those fields after the call.
            track(eventName, EventBuilder.build(pageName, properties == null ? new JSONObject() : properties));
        } catch (JSONException e) {
            LogUtils.logLong(Constants2.TAG, eventName + ": " + e.getMessage());
        }
    }

    public static void trackClick(String pageName, JSONObject properties) {
        event("click", pageName, properties);
    }

    public static void reportClick(String pageName, JSONObject properties) {
        event("click", pageName, properties);
    }

    public static void trackPageClick(Context context, String pageName, String element) {
        // Page events made from plain arguments carry only element_name, plus the common fields.
        event("click", pageName, "element_name", element);
    }

    public static void trackClick(Context context, String pageName, String element) {
        event("click", pageName, "element_name", element);
    }

    public static void trackEntryClick(Context context, String pageName, String element) {
        event("click", pageName, "element_name", element);
    }

    public static void trackClickWithMethod(Context context, String pageName, String element, int payMethodId) {
        event("click", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackMethodClick(Context context, String pageName, String element, int payMethodId) {
        event("click", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackPaymentClick(Context context, String pageName, String element, Integer payMethodId) {
        // Takes an Integer rather than an int, so a null method id sends the click without
        // pay_method_id.
        event("click", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackExpose(String pageName, JSONObject properties) {
        event("expose", pageName, properties);
    }

    public static void reportExpose(String pageName, JSONObject properties) {
        event("expose", pageName, properties);
    }

    public static void trackExpose(Context context, String pageName, String element) {
        event("expose", pageName, "element_name", element);
    }

    public static void trackExposure(Context context, String pageName, String element) {
        event("expose", pageName, "element_name", element);
    }

    public static void trackExpose(Context context, String pageName, int payMethodId) {
        event("expose", pageName, "pay_method_id", payMethodId);
    }

    public static void trackPageShow(Context context, String pageName, int payMethodId) {
        event("expose", pageName, "pay_method_id", payMethodId);
    }

    public static void trackPaymentExpose(Context context, String pageName, String element, Integer payMethodId) {
        event("expose", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackPopup(Context context, String pageName, String element, int payMethodId) {
        event("expose", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackEventWithValue(Context context, String pageName, String element, int payMethodId) {
        event("click", pageName, "element_name", element, "pay_method_id", payMethodId);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        event(eventName, "", properties);
    }

    public static void trackEventData(String pageName, JSONObject properties) {
        event("click", pageName, properties);
    }

    public static void trackPopupEvent(String pageName, JSONObject properties) {
        event("expose", pageName, properties);
    }

    public static void trackEvent(Context context, String pageName, String element) {
        event("click", pageName, "element_name", element);
    }

    public static void reportView(String pageName, JSONObject properties) {
        event("view", pageName, properties);
    }

    public static void reportPageView(String pageName, JSONObject properties) {
        event("view", pageName, properties);
    }

    public static void trackPageView(String pageName, JSONObject properties) {
        event("view", pageName, properties);
    }

    public static void trackPaymentPageView(Context context, String pageName, Integer payMethodId) {
        event("view", pageName, "pay_method_id", payMethodId);
    }

    public static void trackEnter(Context context, String pageName) {
        // With no pairs, the view event carries only the page name and the common fields.
        event("view", pageName);
    }

    /** How long the page took to create, from startTime. */
    public static void trackCreate(Context context, String pageName, long startTime) {
        // The duration is in milliseconds since startTime: a page started at 1000 and created at
        // 1350 reports 350.
        event("page_create", pageName, "duration", System.currentTimeMillis() - startTime);
    }

    public static void trackPageExposure(Context context, String pageName, long startTime) {
        event("page_load", pageName, "duration", System.currentTimeMillis() - startTime);
    }

    public static void trackPageStay(Context context, String pageName, long startTime) {
        event("page_load", pageName, "duration", System.currentTimeMillis() - startTime);
    }

    /** How long the user stayed, from startTime. */
    public static void trackExit(Context context, String pageName, long startTime) {
        // Same arithmetic as the create event: the time since startTime, in milliseconds.
        event("page_exit", pageName, "duration", System.currentTimeMillis() - startTime);
    }

    public static void logStart(Context context, String pageName, String element) {
        event("request_start", pageName, "element_name", element);
    }

    public static void logEnd(Context context, String pageName, String element) {
        event("request_end", pageName, "element_name", element);
    }

    public static void trackApiResult(Context context, String pageName, String path, int code) {
        event("cashier_api_performance", pageName, "api_url", path, "code", code);
    }

    public static void trackRequest(Context context, String pageName, String path, int code) {
        event("cashier_api_performance", pageName, "api_url", path, "code", code);
    }

    public static void trackResult(String pageName, String path, int code, JSONObject properties) {
        try {
            // The path and code go straight into the caller's object, so that object keeps these
            // two fields after the call.
            properties.put("api_url", path);
            properties.put("code", code);
        } catch (JSONException ignored) {
        }
        event("cashier_api_performance", pageName, properties);
    }

    /** A field of the tax form checked: code 200 valid, 500 refused. */
    public static void trackInputResult(Context context, int payMethodId, int code, String field) {
        // The page name is fixed, so these checks are always reported against the payment-method
        // adding page.
        event("input_check", "payment_method_adding", "pay_method_id", payMethodId, "code", code, "field", field);
    }
}
