/*
 * Static typed access to preference files obtained from SharedPrefsHelper; the varargs PrefFile
 * uses its first element, or PrefFile.DEFAULT when empty. getValue returns the default when the
 * key is absent or stored under another type, and otherwise picks the typed getter by the
 * default's runtime class. get and getPrimitiveValue only forward to it. Every write goes through
 * putAll, which maps each value to one Editor call in putInto and then commits or applies once.
 */
package prefs;

import android.content.SharedPreferences;

import app.prefs.SharedPrefsHelper;

import com.xiaomi.mipicks.platform.pref.PrefFile;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Typed reads and writes of the app's preference files (SharedPrefsHelper picks MMKV or
 * SharedPreferences). The type of the default value picks the getter; no file means
 * PrefFile.DEFAULT.
 */
public abstract class PrefStore {

    public static String getDefaultName() {
        return PrefFile.DEFAULT.getFileName();
    }

    public static SharedPreferences getSharedPref(PrefFile prefFile) {
        return SharedPrefsHelper.getPrefs(prefFile);
    }

    private static SharedPreferences prefsOf(PrefFile... prefFiles) {
        // Files after the first are ignored.
        return getSharedPref(prefFiles.length == 0 ? PrefFile.DEFAULT : prefFiles[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue, PrefFile... prefFiles) {
        SharedPreferences prefs = prefsOf(prefFiles);
        // Checked first so that a missing key returns defValue itself, even a null default, which
        // would otherwise reach getAll below.
        if (!prefs.contains(key)) {
            return defValue;
        }
        try {
            Object value;
            if (defValue instanceof Boolean) {
                value = prefs.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Integer) {
                value = prefs.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Long) {
                value = prefs.getLong(key, (Long) defValue);
            } else if (defValue instanceof Float) {
                value = prefs.getFloat(key, (Float) defValue);
            } else if (defValue instanceof String) {
                value = prefs.getString(key, (String) defValue);
            } else if (defValue instanceof Set) {
                value = prefs.getStringSet(key, (Set<String>) defValue);
            } else {
                // A null default, or one of an unlisted type, returns the stored object whatever
                // its type.
                value = prefs.getAll().get(key);
            }
            return (T) value;
        } catch (ClassCastException e) {
            // stored under another type
            return defValue;
        }
    }

    public static <T> T get(String key, T defValue, PrefFile... prefFiles) {
        return getValue(key, defValue, prefFiles);
    }

    public static <T> T getPrimitiveValue(String key, T defValue, PrefFile... prefFiles) {
        return getValue(key, defValue, prefFiles);
    }

    @SuppressWarnings("unchecked")
    static void putInto(SharedPreferences.Editor editor, String key, Object value) {
        // A null value deletes the key instead of storing a null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The set is copied, so later changes to the caller's set do not reach the editor.
            editor.putStringSet(key, new HashSet<>((Set<String>) value));
        } else {
            // Anything else, a Double included, is stored as its toString. A Double 1.5 therefore
            // reads back only through a String default, as "1.5".
            editor.putString(key, value.toString());
        }
    }

    /** Writes all entries in one edit; commit waits for the disk, otherwise it is applied. */
    public static void putAll(Map<String, ?> values, boolean commit, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = prefsOf(prefFiles).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            putInto(editor, entry.getKey(), entry.getValue());
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void set(String key, Object value, boolean commit, PrefFile... prefFiles) {
        // singletonMap accepts a null value, so set(key, null, ...) removes the key.
        putAll(java.util.Collections.singletonMap(key, value), commit, prefFiles);
    }

    public static void putLongToFile(String key, long value, boolean commit, PrefFile prefFile) {
        set(key, value, commit, prefFile);
    }
}
