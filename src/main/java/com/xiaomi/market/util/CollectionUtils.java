/*
 * Static helpers that convert between Android Bundles, maps and JSON objects, plus one-line
 * factories for common collection types and null-safe emptiness checks. The Bundle-to-map
 * conversions skip null values. mapToTypedBundle routes each value through putValueInBundle, which
 * picks the typed Bundle setter from the value's runtime class name. Values whose class is outside
 * java.lang are stored as JSON text from GsonUtils instead. The class is abstract and has no
 * state; it only groups these static methods.
 */
package com.xiaomi.market.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class CollectionUtils {
    /**
     * Serializable values are kept as they are; any other non-null value is stored as its toString() text.
     */
    public static Map bundleToMap(Bundle bundle) {
        // ConcurrentHashMap rejects null values, which is why the loop below null-checks each
        // value before putting it.
        Map<String, Serializable> resultMap = newConcurrentHashMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Serializable) {
                resultMap.put(key, (Serializable) value);
            } else if (value != null) {
                resultMap.put(key, value.toString());
            }
        }
        return resultMap;
    }

    public static Map bundleToStringMap(Bundle bundle) {
        Map<String, String> resultMap = newConcurrentHashMap();
        for (String key : bundle.keySet()) {
            // Bundle.getString returns null when the stored value is not a String, so non-String
            // entries are skipped along with null ones.
            String value = bundle.getString(key);
            if (value != null) {
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    public static Bundle mapToBundle(Map map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            // The map must hold String keys and values. Any other value type fails with
            // ClassCastException when getValue is assigned to a String.
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public static ArrayList copyToArrayList(Collection collection) {
        // Copies the elements into a new list; a null collection throws NullPointerException.
        return new ArrayList<>(collection);
    }

    public static ArrayList newArrayListOf(Object... elements) {
        // Capacity leaves about 10% headroom plus 5. For 10 elements it is 10*110/100+5 = 16; for
        // none it is 5.
        int capacity = (elements.length * 110) / 100 + 5;
        ArrayList list = new ArrayList(capacity);
        Collections.addAll(list, elements);
        return list;
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<>();
    }

    public static ConcurrentLinkedQueue newConcurrentLinkedQueue() {
        return new ConcurrentLinkedQueue();
    }

    public static <T> CopyOnWriteArrayList<T> newCopyOnWriteArrayList() {
        return new CopyOnWriteArrayList<>();
    }

    public static CopyOnWriteArraySet newCopyOnWriteArraySet() {
        return new CopyOnWriteArraySet();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static HashMap copyToHashMap(Map map) {
        return new HashMap(map);
    }

    public static HashSet newHashSet() {
        return new HashSet();
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static TreeMap newTreeMap() {
        return new TreeMap();
    }

    /**
     * Duplicates across the inputs collapse into one entry. A null array gives an empty set, but a
     * null collection inside the array makes addAll throw.
     */
    public static HashSet unionToHashSet(Collection... collections) {
        HashSet result = new HashSet();
        if (collections != null) {
            for (Collection collection : collections) {
                result.addAll(collection);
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

    public static Map jsonToMap(JSONObject json) {
        Map<String, String> map = newHashMap();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            // The try wraps the whole loop, so the first failing key ends the copy. Entries copied
            // so far are kept, and the partial map is returned after logging.
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, json.getString(key));
                }
            } catch (Exception e) {
                SystemUpdateLog.errorWithThrowable("CollectionUtils", e.getMessage(), e);
            }
        }
        return map;
    }

    public static Bundle mapToTypedBundle(Map data) {
        Bundle bundle = new Bundle();
        // data must be non-null, since it is iterated without a check. Entries with an empty or
        // null key or a null value are skipped.
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                putValueInBundle(key, value, bundle);
            }
        }
        return bundle;
    }

    private static void putValueInBundle(String key, Object stringVal, Bundle result) {
        // Example: an Integer has class name "java.lang.Integer". Skipping "java.lang" plus one
        // character for the dot leaves "Integer", which selects putInt.
        String clsName = stringVal.getClass().getName();
        if (clsName.startsWith("java.lang")) {
            // Any other java.lang class, or a name from a java.lang subpackage, matches no case
            // and is not stored at all.
            switch (clsName.substring("java.lang".length() + 1)) {
                case "String":
                    result.putString(key, stringVal.toString());
                    break;
                case "Float":
                    // The unboxing casts are valid because each case is reached only when the
                    // value's runtime class is that wrapper type.
                    result.putFloat(key, (float) stringVal);
                    break;
                case "Double":
                    result.putDouble(key, (double) stringVal);
                    break;
                case "Byte":
                    result.putByte(key, (byte) stringVal);
                    break;
                case "Short":
                    result.putShort(key, (short) stringVal);
                    break;
                case "Integer":
                    result.putInt(key, (int) stringVal);
                    break;
                case "Long":
                    result.putLong(key, (long) stringVal);
                    break;
                case "Character":
                    result.putChar(key, (char) stringVal);
                    break;
                case "Boolean":
                    result.putBoolean(key, (boolean) stringVal);
                    break;
            }
        } else {
            // Objects outside java.lang, such as collections or model objects, are stored as their
            // JSON string from GsonUtils.
            result.putString(key, GsonUtils.toJsonString(stringVal));
        }
    }

    public static class EmptyArrayList<E> extends ArrayList<E> {
    }
}
