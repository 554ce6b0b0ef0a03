/*
 * Runs as an intent service that fetches the client config from the server and writes it to a
 * local file. It acts only on command 1, and only if at least 180000 ms have passed since the
 * stored update time. onHandleIntent picks one of two server URLs from the intent's "selfUpdate"
 * flag and stores it in serverUrl before calling checkAndUpdate. checkAndUpdate sends the current
 * config version and passes the response's "clientConfig" object to updateClientConfig. If that
 * succeeds, it notifies DataUpdateManager and records the update time. updateClientConfig checks
 * the MD5 digest and the version before writing the merged JSON to "client_config" in the app's
 * files directory.
 */
package com.xiaomi.market.service;

import android.content.Intent;
import android.os.Trace;
import android.text.TextUtils;

import app.compat2.ConnectivityCompat;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.conn.RequestParams;
import com.xiaomi.market.data.DataUpdateManager;
import com.xiaomi.market.data.SafeJsonObject;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DigestUtils;
import com.xiaomi.market.util.IOUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

/**
 * WebResourceService pulls configInfo from server, and saves it in local file.
 */
public class WebResourceService extends ForegroundIntentService {
    static private final String TAG = "WebResourceService";

    public static final String EXTRA_COMMAND = "extra_command";
    public static final int COMMAND_CHECK_AND_UPDATE_WEB_RES = 1;
    /**
     * Set by onHandleIntent just before checkAndUpdate runs; checkAndUpdate reads it, so it must
     * only be called after that assignment.
     */
    private String serverUrl;

    public WebResourceService() {
        super("WebResourceService");
    }

    private void checkAndUpdate() {
        ClientConfig clientConfig = ClientConfig.get();
        int clientConfigVersionCode = clientConfig.versionCode;
        Connection conn = ConnectionBuilder.createDefault(serverUrl);
        RequestParams reqParams = conn.getParams();
        reqParams.putInt("clientConfigVersionCode", clientConfigVersionCode);
        reqParams.putParam("productName", "discover");
        // Any network result other than OK ends the check silently and leaves the stored update
        // time unchanged, so a later intent tries again.
        if (conn.requestJson() != Connection.NetworkError.OK) {
            return;
        }
        JSONObject responseJson = conn.getJson();
        LogUtils.d(TAG, "[checkAndUpdate] : response obj : " + responseJson);
        if (responseJson == null) {
            return;
        }

        // Any parsing failure is caught below and leaves updated false, which skips both the
        // notification and the timestamp.
        boolean updated = false;
        try {
            JSONObject clientConfigObj = responseJson.optJSONObject("clientConfig");
            updated = updateClientConfig(clientConfigObj, clientConfig);
            LogUtils.i(TAG, "[updateClientConfig] : client config update: " + updated);
        } catch (Exception e) {
            LogUtils.e(TAG, "[updateWebRes] Fetch clientConfig from server: " + e);
        }

        if (updated) {
            try {
                DataUpdateManager.getInstance().update(updated);
                // The timestamp is written only after a successful update, so the throttle in
                // onHandleIntent counts from the last real change, not from the last request.
                PrefUtils.putLong("last_web_res_update_time", System.currentTimeMillis());
            } catch (Exception e) {
                LogUtils.e(TAG, "[updateWebRes] Fetch webRes & configs from server: " + e);
            }
        }
    }

    private boolean updateClientConfig(JSONObject jsonObject, ClientConfig old) {
        if (jsonObject == null) return false;

        SafeJsonObject configJson;
        ClientConfig clientConfig;
        try {
            String configInfo = jsonObject.getString("value");
            String md5 = DigestUtils.md5String(configInfo);
            String serverMd5 = jsonObject.getString("md5");

            configJson = new SafeJsonObject(configInfo);
            // The server sends versionCode beside "value", not inside it; copying it into the JSON
            // before building ClientConfig makes the saved file carry its own version.
            configJson.put("versionCode", jsonObject.getInt("versionCode"));
            clientConfig = new ClientConfig(configJson);

            if (AppFlags.DEBUG) {
                LogUtils.d(TAG, "[updateClientConfig] : configInfo : " + configInfo);
                LogUtils.d(TAG, "[updateClientConfig] : configInfo md5 : " + md5);
                LogUtils.d(TAG, "[updateClientConfig] : server md5 :     " + serverMd5);
                LogUtils.d(TAG, "[updateClientConfig] : isValid : " + clientConfig.isValid);
            }

            // The digest is taken over the raw "value" string, so it must match the server's md5
            // text exactly; an empty value or an empty md5 is rejected even if the two would
            // agree.
            if (TextUtils.isEmpty(serverMd5) || TextUtils.isEmpty(configInfo) || !TextUtils.equals(md5, serverMd5)) {
                LogUtils.e(TAG, "[updateClientConfig] : MD5 match failed for client config");
                return false;
            }
            // Only an equal version is rejected; a server version lower than the local one is
            // still written.
            if (clientConfig.versionCode == old.versionCode) {
                LogUtils.w(TAG, "[updateClientConfig] : same client config version %d, do not update", clientConfig.versionCode);
                return false;
            }
        } catch (Exception e) {

            LogUtils.e(TAG, "[updateClientConfig] : data error while updating client config", e);
            return false;

        }

        String fileName = getFilesDir().getAbsolutePath() + "/client_config";
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(fileName));
            writer.write(configJson.toString());
            // Closing here flushes the data before success is reported; the closeQuietly in
            // finally covers the paths where the constructor or write threw.
            writer.close();
            LogUtils.i(TAG, "client config updated: " + old.versionCode + " -> " + clientConfig.versionCode);
            return true;

        } catch (IOException e) {

            LogUtils.e(TAG, "[updateClientConfig] : io exception while writting client config", e);

        } finally {
            IOUtils.closeQuietly(writer);
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        long current = System.currentTimeMillis();
        long lastUpdateTime = PrefUtils.getLong2("last_web_res_update_time");
        // Example: a stored time of 1,000,000 and a current time of 1,150,000 give 150,000, which
        // is below 180,000, so the intent is dropped whatever its command.
        if (current - lastUpdateTime < 180000) {
            return;
        }

        // A missing extra reads as -1, which matches no command, so nothing runs.
        int cmd_code = intent.getIntExtra(EXTRA_COMMAND, -1);
        if (cmd_code == COMMAND_CHECK_AND_UPDATE_WEB_RES) {
            LogUtils.i(TAG, "start COMMAND_CHECK_AND_UPDATE_WEB_RES");
            if (!ConnectivityCompat.isNetworkConnected()) {
                return;
            }
            if (intent.getBooleanExtra("selfUpdate", false)) {
                serverUrl = Constants.mimarketConfigUrl;
            } else {
                serverUrl = Constants.clientConfigUrl;
            }
            Trace.beginSection("WebResourceService.checkAndUpdate");
            checkAndUpdate();
            Trace.endSection();
        }
    }
}
