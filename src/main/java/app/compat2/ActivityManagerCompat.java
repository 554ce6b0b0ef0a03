/*
 * Reaches hidden activity-manager calls through reflection. The static block looks up the system
 * activity manager proxy once. getLaunchPackage then uses that proxy with an activity's token to
 * ask which package launched the activity. findActivity walks a chain of context wrappers to reach
 * the Activity underneath, which callers can pass to getLaunchPackage. If the static lookup fails,
 * the proxy stays null and getLaunchPackage returns an empty string instead of throwing.
 */
package app.compat2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;
import android.text.TextUtils;

import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ReflectUtil;

public abstract class ActivityManagerCompat {

    /**
     * Stays null when the static lookup throws; getLaunchPackage checks it before any use.
     */
    private static Object activityManagerSingleton;
    private static Class iActivityManagerClass;

    static {
        try {
            Class nActivityManagerClass = ReflectUtil.getClassByName("android.app.ActivityManagerNative");
            iActivityManagerClass = ReflectUtil.getClassByName("android.app.IActivityManager");
            activityManagerSingleton = ReflectUtil.invokeMethodWithResult(nActivityManagerClass,
                    nActivityManagerClass, "getDefault", ReflectUtil.getSignature(iActivityManagerClass));
        } catch (Exception e) {
            LogUtils.errorWithThrowable("ActivityManagerCompat", e.getMessage(), e);
        }
    }

    /**
     * Unwraps one ContextWrapper layer per call until an Activity is found; a non-wrapper context,
     * or a chain ending without an Activity, gives null.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base context is itself would make the recursion loop forever, so the
            // walk stops here.
            if (baseContext == context) {
                return null;
            }
            return findActivity(baseContext);
        } else {
            return null;
        }
    }

    public static String getLaunchPackage(Activity activity) {
        if (activityManagerSingleton == null) {
            return "";
        }
        // The token identifies this activity to the activity manager; without one there is nothing
        // to ask about.
        IBinder activityToken = (IBinder) ReflectUtil.invokeMethodWithResult(Activity.class,
                activity, "getActivityToken", ReflectUtil.getSignature(IBinder.class));
        if (activityToken == null) {
            return "";
        }

        String result = (String)ReflectUtil.invokeMethodWithResult(
                activityManagerSingleton.getClass(),
                activityManagerSingleton,
                "getLaunchedFromPackage",
                ReflectUtil.getSignature(String.class, IBinder.class),
                activityToken);
        // Null and empty results both become "", so callers never see null.
        return (!TextUtils.isEmpty(result) ? result : "");
    }
}
