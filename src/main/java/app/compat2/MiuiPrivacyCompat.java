/*
 * Queries a vendor privacy settings class by reflection. The static block loads the class and two
 * of its string constants once. isPrivacyAuthorizationEnabled then calls the class's static
 * isEnabled for this app's package. Every path that cannot ask the system answers true.
 */
package app.compat2;

import android.content.Context;

import app.AppGlobals;
import com.xiaomi.market.util.AutoUpdateSupport;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ReflectUtil;

public abstract class MiuiPrivacyCompat {

    public static String actionPrivacyAuthorizationDialog;
    public static String privacyPrefix;
    private static Class privacyClass;
    /**
     * Set to true only when the class was found and the field reads did not throw; otherwise it
     * stays false.
     */
    private static boolean privacyAvailable;

    static {
        try {
            privacyClass = ReflectUtil.getClassByName("android.provider.MiuiSettings$Privacy");
            if (privacyClass != null) {
                actionPrivacyAuthorizationDialog = (String) ReflectUtil.getFieldValue(privacyClass, null, "ACTION_PRIVACY_AUTHORIZATION_DIALOG");
                privacyPrefix = (String) ReflectUtil.getFieldValue(privacyClass, null, "PRIVACY_PREFIX");
                privacyAvailable = true;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("MiuiSetingsCompact", e.getMessage(), e);
        }
    }

    public static boolean isPrivacyAuthorizationEnabled() {
        // Low-RAM devices skip the lookup and count as enabled.
        if (AutoUpdateSupport.isLowRamDevice()) {
            return true;
        }
        if (!privacyAvailable) {
            return true;
        }
        Boolean bool = (Boolean) ReflectUtil.invokeMethodWithResult(privacyClass,
                null, "isEnabled", ReflectUtil.getSignature(Boolean.TYPE, Context.class, String.class),
                AppGlobals.getApplication(), AppGlobals.getApplication().getPackageName());
        // A null result from the reflected call also counts as enabled.
        return bool == null ? true : bool;
    }
}
