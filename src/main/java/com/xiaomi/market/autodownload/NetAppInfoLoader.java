/*
 * Loads app info over the network. A signed request to Constants.appUrl, carrying the given
 * params, runs in an AsyncTask, and the JSON reply is parsed and delivered to the callback. A
 * network error produces a null reply, which parse turns into an IOException sent to onError.
 */
package com.xiaomi.market.autodownload;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.util.Constants;

import java.util.Map;

import org.json.JSONObject;

public class NetAppInfoLoader implements AppInfoLoader {
    public NetAppInfoLoader() {

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void load(final Map params, final LoadCallback callback) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params1) {
                Connection conn = ConnectionBuilder.createSigned(Constants.appUrl);
                conn.getParams().putAll(params);
                if (conn.requestJson() == Connection.NetworkError.OK) {
                    return conn.getJson();
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    AppInfoResponse appInfoResponse = new AppInfoResponse().parse(result);
                    if (appInfoResponse.getAppInfo() == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        callback.onLoaded(appInfoResponse);
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        }.execute();
    }
}
