package app.track;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The key-value properties of one tracking event. Values are kept Serializable: any other value is
 * stored as its toString(), and a null value is not stored. The setters return this for chaining.
 */
public class TrackParams {
    private static final String APM_EXTRA_PREFIX = "ext_apm_";

    private final Map<String, Serializable> params = new ConcurrentHashMap<>();

    public static TrackParams newInstance() {
        return new TrackParams();
    }

    public static TrackParams create() {
        return new TrackParams();
    }

    /**
     * The live map: changes to it change these params.
     */
    public Map<String, Serializable> getParams() {
        return params;
    }

    public TrackParams put(String key, Object value) {
        if (key == null) {
            return this;
        }
        if (value == null) {
            params.remove(key);
        } else if (value instanceof Serializable) {
            params.put(key, (Serializable) value);
        } else {
            params.put(key, value.toString());
        }
        return this;
    }

    public TrackParams add(String key, Object value) {
        return put(key, value);
    }

    public TrackParams putString(String key, String value) {
        return put(key, value);
    }

    public TrackParams putBoolean(String key, boolean value) {
        return put(key, value);
    }

    /**
     * Stored under "ext_apm_" + key, the name the apm fields go by in the ref params.
     */
    public TrackParams putApmExtra(String key, Object value) {
        return put(APM_EXTRA_PREFIX + key, value);
    }

    public TrackParams putAll(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public TrackParams addAll(TrackParams other) {
        return merge(other);
    }

    /**
     * Copies the other params over these; a null other changes nothing.
     */
    public TrackParams merge(TrackParams other) {
        if (other != null && other != this) {
            putAll(other.params);
        }
        return this;
    }

    /**
     * Puts "" under key when it holds no value, so the event always carries the field.
     */
    public TrackParams ensureKey(String key) {
        if (!params.containsKey(key)) {
            params.put(key, "");
        }
        return this;
    }

    public Object get(String key) {
        return key == null ? null : params.get(key);
    }

    public boolean containsKey(String key) {
        return key != null && params.containsKey(key);
    }

    public int size() {
        return params.size();
    }

    public Set<String> keySet() {
        return params.keySet();
    }

    public Set<Map.Entry<String, Serializable>> entrySet() {
        return params.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackParams && params.equals(((TrackParams) o).params);
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
