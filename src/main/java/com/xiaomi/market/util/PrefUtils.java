/*
 * Static access to the app's SharedPreferences files, each named by a PrefFile constant. Every
 * getter and setter takes optional PrefFile varargs, uses only the first one, and falls back to
 * DEFAULT when none is given. Writes go through commitEditor: asynchronous apply on the main
 * thread, blocking commit on any other thread. putLongAndCommit and clearAll always commit
 * synchronously. Several getters exist under two names, and one name simply calls the other.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.AppGlobals;

import java.util.Map;
import java.util.Set;

public abstract class PrefUtils {
    private static void commitEditor(SharedPreferences.Editor editor) {
        // apply keeps disk I/O off the UI thread. commit on other threads means the write has
        // reached disk when the call returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void clearAll() {
        // Covers every PrefFile, DEFAULT included, and commits each file synchronously, even when
        // called on the main thread.
        for (PrefFile prefFile : PrefFile.values()) {
            SharedPreferences sharedPrefs = getPreferences(prefFile);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Keys come from the getAll snapshot. The removals queued on the editor take effect
            // only at commit.
            Map<String, ?> map = sharedPrefs.getAll();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    public static boolean getBoolean2(String key, boolean defVal, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).getBoolean(key, defVal);
    }

    /**
     * getInt and getLong2 read a missing key as 0.
     */
    public static int getInt(String key, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).getInt(key, 0);
    }

    public static long getLongWithDefault(String key, long defVal, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).getLong(key, defVal);
    }

    public static long getLong2(String key, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).getLong(key, 0);
    }

    public static SharedPreferences getPreferences(PrefFile prefFile) {
        if (prefFile == PrefFile.DEFAULT) {
            // DEFAULT maps to the PreferenceManager default file, so its fileName "default" is not
            // used here.
            return PreferenceManager.getDefaultSharedPreferences(AppGlobals.getApplication());
        } else {
            // Entries marked isMultiProcess open their file with MODE_MULTI_PROCESS; the rest use
            // MODE_PRIVATE.
            return AppGlobals.getApplication().getSharedPreferences(prefFile.fileName, prefFile.isMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences getPreferencesFor(PrefFile[] prefFiles) {
        // Extra entries are ignored. Example: getInt("k", HOST, APP_UPDATE) reads only the HOST
        // file.
        return getPreferences(prefFiles.length == 0 ? PrefFile.DEFAULT : prefFiles[0]);
    }

    public static String getString2(String key, String defVal, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).getString(key, defVal);
    }

    // Callers use both the plain and the "2" names of the getters.

    public static String getString(String key, String defVal, PrefFile... prefFiles) {
        return getString2(key, defVal, prefFiles);
    }

    public static boolean getBoolean(String key, boolean defVal, PrefFile... prefFiles) {
        return getBoolean2(key, defVal, prefFiles);
    }

    public static long getLong(String key, PrefFile... prefFiles) {
        return getLong2(key, prefFiles);
    }

    /**
     * The overload without defVal reads a missing key as 0.
     */
    public static long getLong(String key, long defVal, PrefFile... prefFiles) {
        return getLongWithDefault(key, defVal, prefFiles);
    }

    public static void setLong(String key, long val, PrefFile... prefFiles) {
        putLong(key, val, prefFiles);
    }

    public static SharedPreferences getSharedPreferences(PrefFile prefFile) {
        return getPreferences(prefFile);
    }

    public static boolean containsKey(String key, PrefFile... prefFiles) {
        return getPreferencesFor(prefFiles).contains(key);
    }

    public static void removeKey(String key, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.remove(key);
        commitEditor(editor);
    }

    public static void putBoolean(String key, boolean val, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.putBoolean(key, val);
        commitEditor(editor);
    }

    public static void putInt(String key, int val, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.putInt(key, val);
        commitEditor(editor);
    }

    public static void putLong(String key, long val, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.putLong(key, val);
        commitEditor(editor);
    }

    public static boolean putLongAndCommit(String key, long val, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.putLong(key, val);
        // Returns commit's result, which is true only when the write was stored.
        return editor.commit();
    }

    public static void putString(String key, String val, PrefFile... prefFiles) {
        SharedPreferences.Editor editor = getPreferencesFor(prefFiles).edit();
        editor.putString(key, val);
        commitEditor(editor);
    }

    public enum PrefFile {
        DEFAULT("default", false),
        HOST("host", false),
        APP_UPDATE("app_update", false),
        DOWNLOAD_COUNTER("download_counter", false),
        DELTA_UPDATE_FAILED("delta_update_fail", false),
        SELF_UPDATE("self_update", true),
        FIREBASE_CONFIG("firebase_config", true),
        DEBUG_OPTIONS("debug_options", true),
        AB_TEST("ab_test", true),
        MINI_CARD("mini_card", false),
        MARKET_DYNAMIC_HOST("dynamic_host", false);

        public final String fileName;
        /**
         * Not final, so changing it alters the mode used by later getPreferences calls for that
         * file.
         */
        public boolean isMultiProcess;

        PrefFile(String fileName, boolean isMultiProcess) {
            this.fileName = fileName;
            this.isMultiProcess = isMultiProcess;
        }
    }
}
