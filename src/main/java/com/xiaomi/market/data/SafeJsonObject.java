/*
 * Extends JSONObject so that get and opt pass each key through normalizeKey, which returns it
 * unchanged; lookups therefore behave as in JSONObject.
 */
package com.xiaomi.market.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject extends JSONObject {
    public SafeJsonObject() {
    }

    private String normalizeKey(String key) {
        return key;
    }

    @Override
    public Object get(String key) throws JSONException {
        return super.get(normalizeKey(key));
    }

    @Override
    public Object opt(String key) {
        return super.opt(normalizeKey(key));
    }

    public SafeJsonObject(String json) throws JSONException {
        super(json);
    }
}
