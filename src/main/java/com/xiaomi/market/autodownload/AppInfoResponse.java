/*
 * Turns a server JSON reply into a LoadResult. parse fills the app info, the grant code and the
 * authorization result, and the getters return those values afterwards.
 */
package com.xiaomi.market.autodownload;

import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.data.DownloadAuthManager;
import com.xiaomi.mipicks.platform.exception.PackageNotFountException;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.util.JsonParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoResponse implements LoadResult {
    protected AppInfo appInfo;
    /**
     * Stays 0 until parse runs, and is also 0 when the "app" object has no grantCode.
     */
    protected int grantCode = 0;
    protected DownloadAuthManager.AuthResult authResult;
    private JSONObject response;

    public AppInfoResponse() {

    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public int getGrantCode() {
        return grantCode;
    }

    @Override
    public DownloadAuthManager.AuthResult getAuthResult() {
        return authResult;
    }

    /**
     * Throws IOException for a null reply and PackageNotFountException when DataParser returns no
     * app. Otherwise it reads grantCode and maps the optional authResult object from the "app"
     * object. getJSONObject throws JSONException if "app" is missing, and by then appInfo is
     * already set. Returns this for chaining.
     */
    public AppInfoResponse parse(JSONObject response) throws PackageNotFountException, IOException, JSONException {
        this.response = response;

        if (response == null) {
            throw new IOException("empty response from server.");
        }

        appInfo = DataParser.parseAppDetail(response);
        if (appInfo == null) {
            throw new PackageNotFountException();
        }

        JSONObject appJSONObject = response.getJSONObject("app");
        grantCode = appJSONObject.optInt("grantCode");

        authResult = (DownloadAuthManager.AuthResult) JsonParser.getInstance()
                .fromJsonObject(appJSONObject.optJSONObject(
                        "authResult"), DownloadAuthManager.AuthResult.class);

        return this;
    }
}
