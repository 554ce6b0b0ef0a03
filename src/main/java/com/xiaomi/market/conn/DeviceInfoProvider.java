/*
 * Lazily created singleton that gathers device, OS, app and locale properties from DeviceInfo into
 * a map sorted by key and renders them as newline-separated key/value text. Every toLineString
 * call rebuilds the map, so the output reflects current DeviceInfo readings rather than a stored
 * snapshot. Entries whose value is null or renders as empty text are left out.
 */
package com.xiaomi.market.conn;

import android.text.TextUtils;

import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.UriUtils;

import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoProvider {

    private static DeviceInfoProvider instance;


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static DeviceInfoProvider getInstance() {
        if (instance == null) {
            instance = new DeviceInfoProvider();
        }
        return instance;
    }

    private DeviceInfoProvider() {
    }

    private Map buildDeviceInfo() {
        // A TreeMap makes the output follow key order, not insertion order; for example "board",
        // "brand" and "buildType" come out in that order.
        TreeMap info = new TreeMap();

        info.put("resolution", DeviceInfo.getResolution());
        info.put("screenSize", DeviceInfo.getScreenLayout());
        info.put("density", DeviceInfo.getDensityInt());
        info.put("inputFeature", DeviceInfo.getInputFeatures());
        info.put("navigation", DeviceInfo.getNavigation());
        info.put("keyboard", DeviceInfo.getKeyboardType());
        info.put("touchScreen", DeviceInfo.getTouchScreenFlag());

        info.put("glEsVersion", DeviceInfo.getGlEsVersion());

        info.put("model", DeviceInfo.getModel());
        info.put("device", DeviceInfo.getDevice());
        info.put("deviceType", DeviceInfo.getMemoryClass());
        info.put("product", DeviceInfo.getProduct());
        info.put("board", DeviceInfo.getBoard());
        info.put("hardware", DeviceInfo.getHardware());
        info.put("cpuArchitecture", DeviceInfo.getCpuArch());
        info.put("manufacturer", DeviceInfo.getManufacturer());
        info.put("brand", DeviceInfo.getBrand());
        info.put("buildType", DeviceInfo.getBuildType());

        info.put("sdk", DeviceInfo.getSdkInt());
        info.put("version", DeviceInfo.getOsIncremental());
        info.put("release", DeviceInfo.getOsRelease());
        info.put("miui", DeviceInfo.hasMiuiUiVersion());
        info.put("miuiBigVersionName", DeviceInfo.getOsVersionName());
        info.put("miuiBigVersionCode", DeviceInfo.getOsVersionCode());

        info.put("marketVersion", DeviceInfo.getInternalVersionCode());
        info.put("marketVersionName", DeviceInfo.getVersionName());
        info.put("country", DeviceInfo.getCountry());
        info.put("language", DeviceInfo.getLanguage());
        info.put("carrier", DeviceInfo.fetchDeviceIdentifier());

        info.put("widthDpi", DeviceInfo.getXdpi());
        info.put("heightDpi", DeviceInfo.getYdpi());
        info.put("densityScaleFactor", DeviceInfo.getDensity());
        info.put("lo", DeviceInfo.getAppRegion());

        return info;
    }

    /**
     * Keys are cast to String, which holds because buildDeviceInfo only uses string literals as
     * keys.
     */
    private static String mapToString(Map map, char seperator) {
        // An empty map gives "" without building anything.
        if (map.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        Object key, value;
        for (Object k : map.keySet()) {
            key = k;
            value = map.get(key);
            if (value == null) {
                continue;
            }
            String keyText = (String) key;
            // String.valueOf turns numeric and boolean values into text; for example, a true flag
            // becomes "true" before the emptiness check.
            String valueText = String.valueOf(value);
            if (TextUtils.isEmpty(valueText)) {
                continue;
            }
            // appendKeyValue returns the builder to keep appending to, and it decides where the
            // separator goes between pairs.
            sb = UriUtils.appendKeyValue(sb, keyText, valueText, seperator);
        }
        return sb.toString();
    }

    private String toString(char separator) {
        Map mapInfo = buildDeviceInfo();
        return mapToString(mapInfo, separator);
    }

    public String toLineString() {
        return toString('\n');
    }

}
