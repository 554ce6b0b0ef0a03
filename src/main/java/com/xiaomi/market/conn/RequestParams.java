/*
 * Holds request parameters as string key/value pairs and renders them either as a charset-encoded
 * query string or as separator-joined text. The typed put methods convert values to strings, the
 * ext variants prefix keys with "ext_apm_", and the IfAbsent variants keep an entry that already
 * exists. buildCommonParams is a separate static helper that assembles device, OS, locale, network
 * and install state into its own map for callers to merge. Connection subclasses read the map
 * through getParams: the RSA connection uses it to encrypt and the signed connection uses it to
 * sign.
 */
package com.xiaomi.market.conn;

import android.text.TextUtils;

import advertising.AdvertisingIdProxy;
import app.AppConstants;
import com.xiaomi.downloader.CompressionKt;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.ui.SettingPreferenceFragment;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.PersonalizedAdUtils;
import com.xiaomi.market.util.NonEmptyMap;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.UriUtils;
import com.xiaomi.mipicks.common.util.AccessibilityStateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {

    /**
     * Backed by a TreeMap, so the query strings and the signature input list parameters in key
     * order.
     */
    private NonEmptyMap params;

    public RequestParams() {
        params = new NonEmptyMap(new TreeMap<String, String>());
    }

    /**
     * Ints are always stored, so an existing key is overwritten.
     */
    public RequestParams putInt(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestParams putParam(final String key, Object value) {
        // A null value is skipped, so an existing entry keeps its old value instead of being
        // cleared.
        if (value != null) {
            params.put(key, value.toString());
        }
        return this;
    }

    public RequestParams putExtInt(final String key, int value) {
        // For example, putExtInt("cost", 5) stores the key "ext_apm_cost" with the value "5".
        params.put("ext_apm_" + key, String.valueOf(value));
        return this;
    }

    public RequestParams putExtObject(final String key, Object value) {
        if (value != null) {
            params.put("ext_apm_" + key, value.toString());
        }
        return this;
    }
    public RequestParams putExtString(final String key, final String value) {
        // Unlike putExtObject, there is no null check here; the value goes straight to
        // NonEmptyMap.put.
        params.put("ext_apm_" + key, value);
        return this;
    }
    public RequestParams putExtBoolean(final String key, boolean value) {
        params.put("ext_apm_" + key, String.valueOf(value));
        return this;
    }
    /**
     * Only one id is added, chosen by the personalized-ad setting, and neither overwrites an existing entry.
     */
    public void addDeviceIds() {
        // Adds exactly one of gpId or instance_id, depending on this check.
        if (PersonalizedAdUtils.isPersonalizedAdAllowed()) {
            params.putIfAbsent("gpId", AdvertisingIdProxy.getAdId());
        } else {
            params.putIfAbsent("instance_id", DeviceInfo.getClientInstanceId());
        }
    }

    public RequestParams putIfAbsent(final String key, Object value) {
        if (value != null) {
            params.putIfAbsent(key, value.toString());
        }
        return this;
    }

    public RequestParams putAll(Map map) {
        return putAllParams(map, false);
    }

    public RequestParams putAllIfAbsent(final Map maps) {
        return putAllParams(maps, true);
    }

    /**
     * With withoutOverride true, existing keys keep their values. Entries with a null key or value
     * are skipped. A key that is not a String fails the cast with ClassCastException.
     */
    private RequestParams putAllParams(final Map maps, boolean withoutOverride) {
        if (maps != null) {
            for (Object map : maps.entrySet()) {
                Map.Entry entry = (Map.Entry) map;
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    if (withoutOverride) {
                        params.putIfAbsent(key, value.toString());
                    } else {
                        params.put(key, value.toString());
                    }
                }
            }
        }
        return this;
    }

    public static NonEmptyMap buildCommonParams() {
        // Uses a HashMap, unlike the instance map, so the returned map is not ordered by key.
        NonEmptyMap params = new NonEmptyMap(new HashMap<String, String>());
        params.put("sdk", String.valueOf(DeviceInfo.getSdkInt()));
        params.put("os", DeviceInfo.getOsIncremental());
        params.put("la", DeviceInfo.getLanguage());
        params.put("co", DeviceInfo.getCountry());
        params.put("ro", DeviceInfo.getCarrier());
        params.put("marketVersion", DeviceInfo.getInternalVersionCode());
        params.put("miuiBigVersionName", DeviceInfo.getOsVersionName());
        params.put("miuiBigVersionCode", DeviceInfo.getOsVersionCode());
        params.put("model", DeviceInfo.getModel());
        params.put("device", DeviceInfo.getDevice());
        params.put("resolution", DeviceInfo.getResolution());
        params.put("densityScaleFactor", DeviceInfo.getDensity());
        params.put("lo", DeviceInfo.getAppRegion());
        params.put("romSku", DeviceInfo.getBuildRegion());
        params.put("network", AppUtils.getNetworkType().type);
        params.put("cpuArchitecture", DeviceInfo.getCpuArch());
        params.put("deviceType", DeviceInfo.getMemoryClass());
        params.put("fromApk", "com.xiaomi.discover");
        params.put("compressAlgo", CompressionKt.joinedIndices());

        int intCh = AppConstants.CHANNEL;
        // The "international" entry is added only when the channel constant is nonzero.
        if (intCh != 0) {
            params.put("international", intCh);
        }
        if (AppUtils.isSecondUser()) {
            params.put("xspace", 1);
        }
        params.put("installDay", DeviceInfo.getDaysSinceInstall());
        params.put("launchDay", DeviceInfo.getDaysSinceFirstLaunch());
        // clientFlag is sent only on devices that are not low on RAM and that have nonzero
        // accessibility flags. The xms id and version also require isEnergySaverOff to return
        // true.
        if (!DeviceInfo.isLowRamDevice() && AccessibilityStateUtils.getAccessibilityFlags() != 0) {
            params.put("clientFlag", AccessibilityStateUtils.getAccessibilityFlags());
            if (AccessibilityStateUtils.isEnergySaverOff()) {
                params.put("xmsClientId", DeviceInfo.getXmsClientId());
                params.put("xmsVersion", DeviceInfo.getXmsVersionName());
            }
        }
        params.put("ARCoreApkVersion", DeviceInfo.getArCoreVersionCode());
        params.put("systemType", DeviceInfo.getLowRamFlag());
        params.put("carrier", DeviceInfo.fetchDeviceIdentifier());
        params.put("instance_id", DeviceInfo.getClientInstanceId());
        params.put("isCooperativePhone", DeviceInfo.isEuropeanCarrier());

        // staging builds may override the supported patch version from settings
        if (AppUtils.isStaging) {
            int supportPatchVer = SettingPreferenceFragment.getBspatchVersion();
            // A negative setting falls back to "3"; for example, -1 sends "3", while 0 or 5 are
            // sent as they are.
            if (supportPatchVer >= 0) {
                params.put("supportPatchVer", String.valueOf(supportPatchVer));
            } else {
                params.put("supportPatchVer", "3");
            }
        } else {
            params.put("supportPatchVer", "3");
        }

        params.put("autoUpdateSetting", SettingsUtils.getSysAppAutoUpdate());
        params.put("customRegion", DeviceInfo.getCustomizedRegion());
        params.put("customCarrier", DeviceInfo.getCarrierName());
        params.put("rsa1", "android-xiaomi-rvo3".equals(DeviceInfo.getGoogleClientIdBase()));
        params.put("rsa3", DeviceInfo.getRsa());
        params.put("rsa4", DeviceInfo.hasRsaFeature());

        params.put("mcc", DeviceInfo.getMcc());

        if (!TextUtils.isEmpty(DeviceInfo.getCotaCarrier())) {
            params.put("customCota", DeviceInfo.getCotaCarrier());
        }

        if (DeviceInfo.isIndiaWithMiuiHome()) {
            // home_v is added only when the lookup finds a local app with that package name.
            LocalAppInfo miuiHome = LocalAppManager.getInstance().findLocalApp("com.miui.home", true);
            if (miuiHome != null) {
                params.put("home_v", miuiHome.versionCode);
            }
        }

        return params;
    }

    public String getValue(String key) {
        return (String) params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    public String toQueryString() {
        return toQueryString("UTF-8");
    }

    public String toQueryString(String charset) {
        // An empty map gives "" without building anything.
        if (params.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (Object key : params.keySet()) {
            // Each value is encoded with the given charset, and pairs come in key order.
            sb = UriUtils.appendEncodedParam(sb, (String) key, (String) params.get(key), charset);
        }
        return sb.toString();
    }

    public String toQueryString(char seperator) {
        if (params.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (Object key : params.keySet()) {
            // Unlike toQueryString(String), this goes through appendKeyValue instead of
            // appendEncodedParam and joins the pairs with the given separator.
            sb = UriUtils.appendKeyValue(sb, (String) key, (String) params.get(key), seperator);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toQueryString('&');
    }

    public void updateMarketVersion() {
        // Overwrites any marketVersion already present, including one merged in from
        // buildCommonParams, with the next internal version code.
        params.put("marketVersion", String.valueOf(DeviceInfo.getInternalVersionCodeNext()));
    }
}
