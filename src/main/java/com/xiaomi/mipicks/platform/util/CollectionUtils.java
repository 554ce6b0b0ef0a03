/*
 * Factory helpers for common collections and conversions between Android Bundles and maps.
 * Bundle-to-map methods always return a ConcurrentHashMap, which rejects null values, so null
 * entries are dropped. mapToBundle picks a typed put for boxed java.lang values and falls back to
 * a Gson JSON string for other objects. The empty checks treat null the same as an empty
 * collection or map.
 */
package com.xiaomi.mipicks.platform.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class CollectionUtils {
    public static <T> HashSet<T> newHashSet() {
        return new HashSet<T>();
    }

    /**
     * Capacity leaves about 10% headroom plus 5 slots. For example, three values give 3*110/100+5
     * = 8.
     */
    public static ArrayList newArrayList(Object... values) {
        final int capacity = calculateCapacity(values.length);
        ArrayList result = new ArrayList(capacity);
        Collections.addAll(result, values);
        return result;
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<>();
    }

    public static CopyOnWriteArraySet newCopyOnWriteArraySet() {
        return new CopyOnWriteArraySet();
    }

    public static CopyOnWriteArrayList newCopyOnWriteArrayList() {
        return new CopyOnWriteArrayList();
    }

    private static int calculateCapacity(int sizeOrCount) {
        // Integer division rounds down, so 0 gives 5, 10 gives 16 and 100 gives 115.
        return sizeOrCount * 110 / 100 + 5;
    }

    /**
     * Keys whose value is null or not a String are skipped, as getString gives null for them.
     */
    public static Map bundleToStringMap(Bundle bundle) {
        Map result = newConcurrentHashMap();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            String value = bundle.getString(key);
            // Without this check, a null value would make the ConcurrentHashMap put throw
            // NullPointerException.
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * A null map yields an empty Bundle rather than null. Null values in the map are stored as
     * null strings.
     */
    public static Bundle stringMapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        } else {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        return bundle;
    }

    /**
     * Serializable values are kept as they are and others are stored via toString. Keys with a
     * null value are skipped.
     */
    public static Map bundleToMap(Bundle bundle) {
        Map result = newConcurrentHashMap();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            // Strings and boxed primitives are Serializable, so they land here unchanged. toString
            // applies only to non-Serializable values.
            if (value instanceof Serializable) {
                result.put(key, (Serializable) value);
            } else if (value != null) {
                result.put(key, value.toString());
            }
        }
        return result;
    }

    /**
     * For class names starting with java.lang, the text after the first 10 characters
     * ("java.lang.") picks the put method. For example, java.lang.Integer leaves "Integer" and
     * calls putInt.
     */
    private static void putValue(String key, Object value, Bundle bundle) {
        Class valueType = value.getClass();
        String typeName = valueType.getName();
        if (typeName.startsWith("java.lang")) {
            switch (typeName.substring(10)) {
                case "String":
                    bundle.putString(key, value.toString());
                    return;
                case "Byte":
                    bundle.putByte(key, (Byte) value);
                    return;
                case "Short":
                    bundle.putShort(key, (Short) value);
                    return;
                case "Integer":
                    bundle.putInt(key, (Integer) value);
                    return;
                case "Long":
                    bundle.putLong(key, (Long) value);
                    return;
                case "Float":
                    bundle.putFloat(key, (Float) value);
                    return;
                case "Double":
                    bundle.putDouble(key, (Double) value);
                    return;
                case "Boolean":
                    bundle.putBoolean(key, (Boolean) value);
                    return;
                case "Character":
                    bundle.putChar(key, (Character) value);
                    return;
                // Other java.lang classes, including names under java.lang.reflect, return without
                // storing anything.
                default:
                    return;
            }
        }
        // Any object outside java.lang, including collections and arrays, is stored as its Gson
        // JSON string.
        bundle.putString(key, new Gson().toJson(value));
    }

    public static Bundle mapToBundle(Map valueMap) {
        Bundle result = new Bundle();
        Set<Map.Entry> entries = valueMap.entrySet();

        // Keys are read as Strings, so a non-String key throws ClassCastException at getKey.
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Skips empty or null keys and null values, so putValue never receives null.
            if (!TextUtils.isEmpty(key) && value != null) {
                putValue(key, value, result);
            }
        }

        return result;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * ArrayList subclass that adds no members of its own.
     */
    public static class EmptyArrayList<E> extends ArrayList<E> {

    }
}
