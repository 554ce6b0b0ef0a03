/*
 * Calls hidden static methods of the framework's activity thread class by reflection, resolving
 * that class once when this class loads. getCurrentProcessName falls back to an empty string.
 * getPackageManagerService returns the raw package manager service object, or null on failure,
 * which PackageManagerCompat then calls into.
 */
package app.compat2;

import com.xiaomi.market.util.ReflectUtil;

public abstract class ActivityThreadCompat {

    private static Class activityThreadClass;

    static {
        activityThreadClass = ReflectUtil.getClassByName("android.app.ActivityThread");
    }

    public static String getCurrentProcessName() {
        String result = (String) ReflectUtil.invokeMethodWithResult(
                activityThreadClass,
                activityThreadClass, "currentProcessName", "()Ljava/lang/String;");
        // Callers get "" rather than null when the reflective call yields nothing.
        return result != null ? result : "";
    }

    public static Object getPackageManagerService() {
        try {
            Class iPackageManager = ReflectUtil.getClassByName("android.content.pm.IPackageManager");
            return ReflectUtil.invokeMethodWithResult(activityThreadClass,
                    activityThreadClass, "getPackageManager", ReflectUtil.getSignature(iPackageManager));
        } catch (Exception e) {
            return null;
        }
    }

}
