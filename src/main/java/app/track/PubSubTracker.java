package app.track;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.PrefStore;

/**
 * Sends each tracking event, as one JSON object {"event": name, "params": {...}}, to the tracking
 * endpoint of the market server of the host setting. Events published before init, or while no
 * host is set, are dropped. Sending runs on one background thread, in publish order.
 */
public final class PubSubTracker {
    private static final String TAG = "PubSubTracker";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile Context context;
    /** The market server's path that takes tracking uploads. */
    private static final String TRACK_PATH = "/apm/intl/statistics/pubsub";

    private PubSubTracker() {
    }

    public static void init(Context context) {
        PubSubTracker.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * The tracking endpoint on the server of the host setting ("pref_key_host"); null while no
     * host is set.
     */
    private static String endpoint() {
        String host = PrefStore.get("pref_key_host", "");
        if (host == null || host.isEmpty()) {
            return null;
        }
        return (host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host)
                + TRACK_PATH;
    }

    public static void publish(String actionType, Map<String, ? extends Serializable> params) {
        final String url = context == null ? null : endpoint();
        if (url == null || actionType == null) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            event.put("event", actionType);
            event.put("params", new JSONObject(params == null ? new java.util.HashMap<>() : params));
        } catch (Exception e) {
            Log.w(TAG, "bad event " + actionType, e);
            return;
        }
        sender.execute(() -> send(url, event.toString()));
    }

    private static void send(String url, String body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w(TAG, "upload failed: " + response.code());
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed", e);
        }
    }
}
