/*
 * Runs a RedirectRequest as an AsyncTask. doInBackground hands off to sendRequest on a worker
 * thread, and onPostExecute passes the result to reportResult on the UI thread, which builds APM
 * tracking extras from the task's request.
 */
package app.redirect;

import android.os.AsyncTask;

import redirect.RedirectConfig;
import app.request.RedirectRequest;

import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.FormatUtils;

import app.track.TrackParams;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RedirectRequestTask extends AsyncTask<Void, Integer, RedirectRequest> {

    public interface RedirectListener {
    }

    /**
     * Held weakly, so a pending task does not keep the listener reachable.
     */
    private final WeakReference<RedirectListener> listenerRef;
    private final RedirectRequest request;
    private final String tag = "RedirectableRequestTask";
    private String statusMessage = "";


    /**
     * The type and ads tag id given here are the request fields that reportResult later reads.
     */
    public RedirectRequestTask(RedirectListener listener, RedirectConfig config, String type, String adsTagId) {
        listenerRef = new WeakReference<>(listener);
        request = new RedirectRequest();
        request.type = type;
        request.adsTagId = adsTagId;
        throw null;
    }

    public void checkParams(Map<String, String> reqParams) {
        if (!CollectionUtils.isMapEmpty(reqParams)) {
            throw null;
        }
    }

    protected RedirectRequest sendRequest(Void... params) {
        if (AppUtils.isStaging) {
            new StringBuilder().append("request url ");
            throw null;
        }
        throw null;
    }

    protected void reportResult(RedirectRequest result) {
        if(!FormatUtils.isEmpty(request.type)) {
            "viewMonitorUrl".equals(request.type);
        }

        // The extras come from the request field set up in the constructor, not from the result
        // argument.
        TrackParams params = new TrackParams()
                .putApmExtra("error_code", String.valueOf(request.errorCode))
                .putApmExtra("fail_reason", request.failReason)
                .putApmExtra("url", request.url);
        // ads_tag_id is added only when the tag id is non-empty; the other three extras are put
        // unconditionally.
        if (!FormatUtils.isEmpty(request.adsTagId)) {
            params.putApmExtra("ads_tag_id", request.adsTagId);
        }
        throw null;
    }

    @Override
    protected RedirectRequest doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(RedirectRequest result) {
        reportResult(result);
    }
}
