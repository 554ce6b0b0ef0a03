/*
 * Wraps Gson for parsing JSON into typed objects or loosely typed maps and for serializing back,
 * logging failures and returning null instead of throwing. A single shared instance holds one Gson
 * for typed calls, while parseMap builds a Gson with a custom reader that turns JSON into nested
 * lists, ordered maps, strings, longs or doubles, booleans and nulls.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonParser {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static JsonParser instance = new JsonParser();
    private Gson gson;

    private JsonParser() {
        gson = new GsonBuilder().create();
    }

    public static Map<String, Object> parseMap(String jsonString) {
        // Null or empty input, like a parse failure, yields null, so callers cannot tell the two
        // apart.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            // A fresh Gson is built on each call with the adapter registered for Map, so the
            // top-level object is read by ObjectTypeAdapter.
            return new GsonBuilder().registerTypeAdapter(
                    Map.class, new ObjectTypeAdapter()).create().fromJson(
                    jsonString, Map.class);
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("JSONParser", e.getMessage(), e);
        }
        return null;
    }

    public static JsonParser getInstance() {
        return instance;
    }

    public Object fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("JSONParser", e.getMessage(), e);
        }
        return null;
    }

    public Object fromJsonObject(JSONObject json, Type type) {
        // Round-trips through the JSONObject's string form; a null JSONObject gives null.
        return json == null ? null : fromJson(json.toString(), type);
    }

    public String toJsonMap(Map map) {
        return gson.toJson(map);
    }

    public String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("JSONParser", e.getMessage(), e);
        }
        return null;
    }

    private static class ObjectTypeAdapter extends TypeAdapter {
        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        // Recurses for each element, so nested arrays and objects are rebuilt at
                        // any depth.
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps insertion order, so the map preserves the document's
                    // field order.
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    /**
                     * Use long for numbers without decimals if it's within the upper limit. The JSON
                     * spec does not limit number precision, so this could still lose precision.
                     */
                    double dbl = in.nextDouble();
                    long lng = (long) dbl;
                    // Whole numbers within long range come back as Long and all others as Double,
                    // e.g. 3.0 gives 3L while 3.5 and 1e19 stay doubles.
                    if (dbl <= 9.223372036854776E18D && lng == dbl) {
                        return lng;
                    }
                    return dbl;

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * Writing does nothing; the adapter is registered only on the Gson that parseMap uses for
         * reading.
         */
        @Override
        public void write(JsonWriter out, Object value) {
        /* ignore */
        }
    }

}
