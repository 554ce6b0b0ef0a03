/*
 * Builds a JSON description of an ad click for an app and its referral info, then hands it to
 * reportAdRecord. The payload holds the click URL, a User-Agent header and tracking data: ref,
 * position, package, app id, ext and ads values, plus one device identifier.
 */
package com.xiaomi.market.downloadinstall;

import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.JsonParser;
import com.xiaomi.market.util.PersonalizedAdUtils;
import com.xiaomi.market.util.SystemUpdateLog;

import advertising.AdvertisingIdProxy;

import redirect.RedirectConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadAnalyticsUtil {

    private static final String CLICK_URL = "clickUrl";

    /**
     * Returns early, with only a debug log, when the app or ref info is null or the app has no
     * click URL. A JSONException while building the payload is logged and swallowed.
     */
    public static void trackAdClick(AppInfo app, RefInfo refInfo) {
        if (!(app != null && refInfo != null)) {
            SystemUpdateLog.debug("DownloadAnalyticsUtil", "app or ref info is null");
            return;
        }
        if (FormatUtils.isEmpty(app.clickUrl)) {
            SystemUpdateLog.debug("DownloadAnalyticsUtil","no ad info");
            return;
        }

        try {
            JSONObject adJson = new JSONObject();
            adJson.put("url", app.clickUrl);

            JSONObject headersJson = new JSONObject();
            adJson.put("headers", headersJson);
            // The User-Agent is derived from the VM version system property, with an empty string
            // when the property is unset.
            headersJson.put("User-Agent", com.xiaomi.market.conn.UserAgent.forAgent("Dalvik/" + System.getProperty("java.vm.version", "")).toString());

            JSONObject trackParams = new JSONObject();
            adJson.put("trackParams", trackParams);
            trackParams.put("configKey", "mipicks_adfeedback");
            trackParams.put("actionType", "COUNT_REDIRECT_REQ");
            JSONObject data = new JSONObject();
            trackParams.put("data", data);
            data.put("ref", refInfo.getRef());
            // "ref" and "refs" both carry the same value from refInfo.getRef().
            data.put("refs", refInfo.getRef());
            data.put("pos", refInfo.getRefPosition());
            data.put("pName", app.packageName);
            data.put("appId", app.appId);
            data.put("ex", app.ext);
            data.put("ad", app.ads);
            // Only one identifier is sent: the cached advertising id when personalized ads are
            // allowed, otherwise the client instance id.
            if(PersonalizedAdUtils.isPersonalizedAdAllowed()) {
                data.put("gaid", AdvertisingIdProxy.getCachedAdId());
            }else{
                data.put("instance_id", DeviceInfo.getClientInstanceId());
            }
            data.put("format", "single");

            SystemUpdateLog.debug("CHANGE_DOWNLOAD_AD", "checkIfUpLoadAdEvent: trackAdRecord  Params = " + adJson.toString()
                    + "  ||| " + CLICK_URL + " = "  + app.clickUrl);
            reportAdRecord(adJson.toString(), CLICK_URL, app.adsTagId);
        } catch (JSONException e){
            SystemUpdateLog.error("DownloadAnalyticsUtil", e);
        }
    }


    /**
     * Logs the body and parses it into a RedirectConfig using the shared JsonParser; the
     * adEventName and tagId arguments are not read.
     */
    private static void reportAdRecord(String body, String adEventName, String tagId) {
        SystemUpdateLog.debug("DownloadAnalyticsUtil", "trackMonitorAdRecord : " + body);
        RedirectConfig config = (RedirectConfig) JsonParser.getInstance().fromJson(body, RedirectConfig.class);
        SystemUpdateLog.debug("DownloadAnalyticsUtil", "upLoadClickAd: request == null");
    }


}
