/*
 * Builds the parameter sets attached to tracking events and keeps a session identifier.
 * createCommonParams gathers device and app-version fields and merges in createConfigParams, which
 * adds language, config version, network type, experiment ids and update-tracking flags.
 * getSessionId creates the session id lazily through refreshSession, which can also be called
 * directly to start a new session. isConfigKey recognises config-style keys by exact name.
 */
package com.xiaomi.market.track;

import android.text.TextUtils;

import app.track.TrackParams;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.cloudconfig.ExtCloudConfig;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.DeviceUtils2;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.UUIDUtils;
import com.xiaomi.mipicks.platform.BaseApp;

public abstract class TrackHelper {

    /**
     * Shared by all callers; null until getSessionId or refreshSession runs.
     */
    public static String sessionId;
    public static long sessionStartTime;

    public static class ParamEntry {
        public boolean enabled;
        public String value;
    }

    public static TrackParams createCommonParams() {
        TrackParams trackParams = new TrackParams();
        trackParams.put("model", DeviceInfo.getModel());
        trackParams.put("device", DeviceInfo.getDevice());
        trackParams.put("miui_lite", DeviceUtils2.isMiuiLite() ? 1 : 0);
        trackParams.put("sdk", DeviceInfo.getSdkInt());
        trackParams.put("cooperative_phone", DeviceInfo.isEuropeanCarrier() ? 1 : 0);
        trackParams.put("lo", DeviceInfo.getAppRegion());
        trackParams.put("market_v", DeviceInfo.getInternalVersionCode());
        trackParams.put("rom_sku", DeviceInfo.getBuildRegion());
        trackParams.put("miui_v", DeviceInfo.getOsVersionName());
        // Device fields are put first and the config set is merged in afterwards; the two sets use
        // different keys.
        trackParams.merge(createConfigParams());
        return trackParams;
    }

    public static TrackParams createConfigParams() {
        TrackParams trackParams = new TrackParams();
        trackParams.put("la", DeviceInfo.getLanguage());
        trackParams.put("clientconfig_v", ClientConfig.get().versionCode);
        trackParams.put("network", AppUtils.getNetworkType().type);
        trackParams.put("mipicks_eid", ExtCloudConfig.getExtConfig(false).getExpId());
        trackParams.put("extend_eid", FirebaseConfig.getAbTestIds());
        trackParams.put("rsa_key", DeviceInfo.getRsaVersion());
        trackParams.put("autoUpdateSetting", SettingsUtils.getSysAppAutoUpdate());
        trackParams.put("update_track_enable", FirebaseConfig.isUpdateTrackEnable());
        trackParams.put("hit_update_track", FirebaseConfig.hitUpdateTrack());
        return trackParams;
    }

    public static void refreshSession() {
        sessionStartTime = System.currentTimeMillis();
        // The id is a UUID derived from BaseApp.sessionCount, an underscore, then the start time
        // in milliseconds.
        sessionId = UUIDUtils.createUuid(BaseApp.sessionCount).toString() + "_" + sessionStartTime;
    }

    public static String getSessionId() {
        // TextUtils.isEmpty is true for null as well, so the first call always generates an id.
        if (TextUtils.isEmpty(sessionId)) {
            refreshSession();
        }
        return sessionId;
    }

    /**
     * Exact, case-sensitive match; the set also includes tab_v, h5_v and clientconfig_sid, which
     * createConfigParams does not produce, and a null key returns false.
     */
    public static boolean isConfigKey(String key) {
        return "la".equals(key) || "tab_v".equals(key) || "h5_v".equals(key) || "clientconfig_v".equals(key) || "clientconfig_sid".equals(key) || "network".equals(key) || "mipicks_eid".equals(key) || "extend_eid".equals(key);
    }
}
