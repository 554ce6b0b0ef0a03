/*
 * Converts between org.json values, Gson-serialized objects and Java lists, using one Gson
 * instance created on first use. Null arrays become empty lists, and the list and object
 * converters fall back to empty results when parsing fails.
 */
package com.xiaomi.market.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GsonUtils {
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Convert JSONArray to List<Integer>.
     */
    public static List toIntegerList(JSONArray array) throws JSONException {
        if (array == null) {
            return new ArrayList();
        }

        List integers = new ArrayList(array.length());
        for (int i = 0; i < array.length(); i++) {
            // getInt throws JSONException for an element that cannot be read as an int, so one bad
            // element fails the whole conversion.
            integers.add(array.getInt(i));
        }
        return integers;
    }

    /**
     * Convert JSONArray to List<String>.
     */
    public static List toStringList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        if (array != null) {
            int arrayLen = array.length();
            for (int i = 0; i < arrayLen; i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }

    /**
     * Convert JSON to List<ItemType>
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list ;
        try {
            // Builds the runtime type List of clazz, so Gson creates clazz elements rather than
            // generic maps.
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            list = getGson().fromJson(json, type);
        } catch (Exception e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Convert object to string
     */
    public static String toJsonString(Object o) {
        return getGson().toJson(o);
    }

    public static JSONObject toJsonObject(Object o) {
        JSONObject jsonObject ;
        try {
            // Serializes with Gson and re-parses with org.json; a JSONException, e.g. when the
            // value serializes to a number, array or null, yields an empty object.
            jsonObject = new JSONObject(getGson().toJson(o));
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }
}
