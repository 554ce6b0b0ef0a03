/*
 * Wraps integer reads and writes on Settings.System with the app-wide content resolver, logging
 * any exception as a warning and returning a fallback value.
 */
package app.compat2;

import android.provider.Settings;

import app.AppGlobals;
import com.xiaomi.market.util.LogUtils;

public abstract class SystemSettingsCompat {
    public static int getSystemInt(String key, int defaultValue) {
        try {
            // The two-argument getInt throws SettingNotFoundException when the key is absent, so a
            // missing key also reaches defaultValue through the catch block.
            return Settings.System.getInt(AppGlobals.getContentResolver(),
                    key);
        } catch (Exception ex) {
            LogUtils.warning("SettingsCompat", ex.toString());
        }
        return defaultValue;
    }

    public static boolean putSystemInt(String key, int value) {
        try {
            return Settings.System.putInt(AppGlobals.getContentResolver(),
                    key, value);
        } catch (Exception ex) {
            LogUtils.warning("SettingsCompat", ex.toString());
        }
        // Reached only when putInt threw; a false returned by putInt itself is passed through
        // above.
        return false;
    }
}
