/*
 * Reads and writes integer global settings through the app's content resolver, logging a warning
 * and falling back instead of throwing. getInt without a default throws SettingNotFoundException
 * for a missing setting, so the catch returns defaultValue for missing settings as well as other
 * errors. putGlobalInt returns false when the write throws, for example when the app lacks
 * permission to write global settings.
 */
package app.compat2;

import android.provider.Settings;

import app.AppGlobals;
import com.xiaomi.market.util.LogUtils;

public abstract class SettingsCompat {
    public static int getGlobalInt(String name, int defaultValue) {
        try {
            return Settings.Global.getInt(AppGlobals.getContentResolver(), name);
        } catch (Exception e) {
            LogUtils.warning("SettingsCompat", e.toString());
            return defaultValue;
        }
    }

    public static boolean putGlobalInt(String name, int value) {
        try {
            return Settings.Global.putInt(AppGlobals.getContentResolver(), name, value);
        } catch (Exception e) {
            LogUtils.warning("SettingsCompat", e.toString());
            return false;
        }
    }
}
