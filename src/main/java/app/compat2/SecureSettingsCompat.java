/*
 * Reads an integer from the secure settings table for a specific user by calling the hidden
 * Settings.Secure.getIntForUser through ReflectUtils, and returns the caller's default when the
 * call fails.
 */
package app.compat2;

import android.content.ContentResolver;
import android.provider.Settings;

import app.AppGlobals;
import com.xiaomi.market.util.ReflectUtils;
import com.xiaomi.market.util.LogUtils;

public abstract class SecureSettingsCompat {
    public static int getSecureIntForUser(String key, int defaultValue, int userHandle) {
        try {
            // The signature is the int return type followed by the parameter types, and the args
            // array below must list its values in that same order: resolver, key, default, user
            // handle.
            String signature = ReflectUtils.getSignature(int.class,
                    ContentResolver.class, String.class, int.class, int.class);
            Object[] args = new Object[]{AppGlobals.getApplication().getContentResolver(), key,
                    defaultValue, userHandle};
            Integer result = (Integer) ReflectUtils.invokeMethodWithResult(Settings.Secure.class,
                    Settings.Secure.class, "getIntForUser", signature, args);
            // A null result from the reflective call is mapped to defaultValue instead of being
            // unboxed.
            return result == null ? defaultValue : result;
        } catch (Exception ex) {
            // Any exception is logged as a warning and falls through to the default return.
            LogUtils.warning("SettingsCompat", ex.toString());
        }
        return defaultValue;
    }
}
