/*
 * Each call forwards to the JsonParser or GsonParser singleton, and the generic methods only cast
 * what comes back; the helper keeps no state beyond its eagerly built instance.
 */
package com.xiaomi.market.util;

import com.xiaomi.mipicks.common.gson.GsonParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * Typed access to the app's JSON parsers: objects through JsonParser (null for empty or bad
 * input, which is logged), maps through GsonParser.
 */
public class GsonHelper {
    private static final GsonHelper instance = new GsonHelper();

    public static GsonHelper getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Class<T> type) {
        // Unchecked because T is erased: a wrong-typed result fails with ClassCastException only
        // where the caller uses it as T.
        return (T) JsonParser.getInstance().fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJsonObject(JSONObject json, Class<T> type) {
        return (T) JsonParser.getInstance().fromJsonObject(json, type);
    }

    public String toJson(Object object) {
        return JsonParser.getInstance().toJson(object);
    }

    /**
     * Goes through GsonParser, while toJsonMap below uses JsonParser.
     */
    public String mapToJson(Map<?, ?> map) {
        return GsonParser.getInstance().toJson(map);
    }

    public String toJsonMap(Map<?, ?> map) {
        return JsonParser.getInstance().toJsonMap(map);
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> fromJsonToMap(String json, Class<K> keyType, Class<V> valueType) {
        return (Map<K, V>) GsonParser.getInstance().parseMap(json, keyType, valueType);
    }
}
