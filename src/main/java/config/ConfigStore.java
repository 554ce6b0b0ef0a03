/*
 * Lookup runs in three steps. First the override map that put fills, then the source picked by the
 * prefix, then convert shapes the raw value to the default's type. Every getter ends in
 * getValue(prefix, key, defValue), and the key-only forms pass the Firebase prefix. Any exception
 * thrown while reading or converting is logged and replaced by the default.
 */
package config;

import com.google.gson.Gson;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import prefs.PrefStore;

/**
 * Reads a config value by source and key, typed by its default value: "CLOUD_CONFIG_" items of
 * the synced cloud config, "CLIENT_CONFIG_" fields of the client config, "OPERATOR_CONFIG_" values
 * saved in the default preferences, and "FIREBASE_CONFIG_" (also the source without a prefix)
 * from the Firebase config. A missing or unreadable value gives the default. Values put here at
 * run time win over their source until the process ends.
 */
public abstract class ConfigStore {
    private static final String TAG = "ConfigStore";
    public static final String CLOUD_CONFIG = "CLOUD_CONFIG_";
    public static final String CLIENT_CONFIG = "CLIENT_CONFIG_";
    public static final String OPERATOR_CONFIG = "OPERATOR_CONFIG_";
    public static final String FIREBASE_CONFIG = "FIREBASE_CONFIG_";

    /**
     * Keys are the prefix joined to the key, e.g. "CLOUD_CONFIG_" + "ab" gives "CLOUD_CONFIG_ab".
     * A ConcurrentHashMap can't hold null values.
     */
    private static final Map<String, Object> putValues = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    public static void put(String prefix, String key, Object value) {
        // Putting null removes the override, so the key is read from its source again.
        if (value == null) {
            putValues.remove(prefix + key);
        } else {
            putValues.put(prefix + key, value);
        }
    }

    public static <T> T getValue(String key, T defValue) {
        return getValue(FIREBASE_CONFIG, key, defValue);
    }

    public static <T> T get(String key, T defValue) {
        return getValue(FIREBASE_CONFIG, key, defValue);
    }

    public static <T> T get(String prefix, String key, T defValue) {
        return getValue(prefix, key, defValue);
    }

    public static <T> T getValue(String prefix, String key, T defValue) {
        Object raw = putValues.get(prefix + key);
        try {
            if (raw == null) {
                raw = readSource(prefix, key, defValue);
            }
            // Override values are converted too, e.g. put("5") read with the default 3 returns the
            // Integer 5.
            return convert(raw, defValue);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "bad config value for " + prefix + key, e);
            return defValue;
        }
    }

    public static String getString(String prefix, String key, String defValue) {
        return getValue(prefix, key, defValue);
    }

    public static <T> List<T> getList(String prefix, String key, List<T> defValue) {
        return getValue(prefix, key, defValue);
    }

    /** A typed cloud config item, parsed from its JSON into the default's class. */
    public static <T> T getCloudConfig(String prefix, String key, T defValue) {
        return getValue(prefix, key, defValue);
    }

    public static <T> T getConfig(String prefix, String key, T defValue) {
        return getValue(prefix, key, defValue);
    }

    public static <T> T getOrCreate(String prefix, String key, T defValue) {
        return getValue(prefix, key, defValue);
    }

    private static Object readSource(String prefix, String key, Object defValue) {
        switch (prefix) {
            case CLOUD_CONFIG: {
                JSONObject json = CloudConfig.get().getConfigOrSyncAsJson(key, false);
                // The cloud config hands back an empty object for an item it lacks. Returning null
                // here lets convert fall back to the default.
                return json.length() == 0 ? null : json;
            }
            case CLIENT_CONFIG:
                return ClientConfig.get().obj.opt(key);
            case OPERATOR_CONFIG:
                // The preference store receives the default itself, so its result may already be
                // the default.
                return PrefStore.getValue(key, defValue);
            default:
                // A null default or a scalar default goes through the primitive reader. Lists and
                // model objects read the item as a JSON object.
                if (defValue == null || defValue instanceof Boolean || defValue instanceof Number
                        || defValue instanceof String) {
                    return FirebaseConfig.getPrimitiveValue(key, defValue);
                }
                return FirebaseConfig.getJsonObjectConfig(key);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object raw, T defValue) throws org.json.JSONException {
        // A JSON null counts the same as a missing value.
        if (raw == null || raw == JSONObject.NULL) {
            return defValue;
        }
        // With a null default, or a raw value already of the default's class, the value is
        // returned unconverted.
        if (defValue == null || defValue.getClass().isInstance(raw)) {
            return (T) raw;
        }
        String text = raw.toString();
        Object value;
        if (defValue instanceof Boolean) {
            // Only "true", in any letter case, gives true, e.g. "1" gives false.
            value = Boolean.parseBoolean(text);
        } else if (defValue instanceof Integer) {
            // A Number is narrowed, e.g. 2.9 becomes 2. Text is trimmed and then parsed, so " 7 "
            // gives 7, while "7.5" throws and getValue returns the default.
            value = raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(text.trim());
        } else if (defValue instanceof Long) {
            value = raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(text.trim());
        } else if (defValue instanceof Float) {
            value = raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(text.trim());
        } else if (defValue instanceof Double) {
            value = raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(text.trim());
        } else if (defValue instanceof String) {
            value = text;
        } else if (defValue instanceof List) {
            List<Object> list = new ArrayList<>();
            // Elements are kept as raw JSON values (strings, numbers, JSONObjects), not converted
            // to the list's declared type.
            JSONArray array = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
            value = list;
        } else {
            // A default of any other type is filled by Gson from the value's JSON text, into the
            // default's own class.
            value = gson.fromJson(text, defValue.getClass());
        }
        // Gson gives null for empty text, and that case also yields the default.
        return value == null ? defValue : (T) value;
    }
}
