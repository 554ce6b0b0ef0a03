/*
 * Lenient JSON boolean reader: a null json, a null key or a missing key yields defValue.
 */
package com.xiaomi.mipicks.common.gson;

import com.xiaomi.mipicks.platform.util.StringUtils;

import org.json.JSONObject;

public abstract class JsonUtils {

    public static String EMPTY_JSON = new JSONObject().toString();
    /**
     * 获取json中的boolean值
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        if (json != null && key != null && json.has(key)) {
            String strValue = json.optString(key);
            // A non-empty string form goes through isTrueString; only an empty one falls back to
            // optBoolean with defValue.
            if (!strValue.isEmpty()) {
                return StringUtils.isTrueString(strValue);
            }
            return json.optBoolean(key, defValue);
        }
        return defValue;
    }
}
