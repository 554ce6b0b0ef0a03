/*
 * Reports which package launched an activity by calling hidden activity-manager methods through
 * reflection. A static initializer resolves the activity-manager interface and its default
 * instance once, when the class loads. launchedFromPackage then reads the activity's token and
 * passes it to that instance. Every failure path returns an empty string, never null.
 */
package app.compat;

import android.app.Activity;
import android.os.IBinder;
import android.text.TextUtils;

import app.log.Logger;
import app.reflect4.ReflectUtils;

public abstract class ActivityLaunchCompat {

    private static Class<?> sClazzActivityManager = null;
    /**
     * Stays null if the static lookup fails, so every launchedFromPackage call then returns an
     * empty string.
     */
    private static Object sObjectActivityManager = null;

    private static final String CLAZZ_NAME_ACTIVITY_MANAGER_NATIVE =
            "android.app.ActivityManagerNative";
    private static final String CLAZZ_NAME_ACTIVITY_MANAGER =
            "android.app.IActivityManager";
    private static final String FUNC_NAME_GET_DEFAULT = "getDefault";
    private static final String FUNC_NAME_GET_LAUNCHED_FROM_PACKAGE
            = "getLaunchedFromPackage";
    private static final String TAG = "ActivityManagerCompat";

    static {
        try {
            Class<?> clazzActivityManagerNative = ReflectUtils.forName(
                    CLAZZ_NAME_ACTIVITY_MANAGER_NATIVE);
            sClazzActivityManager = ReflectUtils.forName(CLAZZ_NAME_ACTIVITY_MANAGER);
            // The getDefault signature names the interface as its return type and has no
            // parameters.
            sObjectActivityManager = ReflectUtils.invokeObjectResult(clazzActivityManagerNative,
                    clazzActivityManagerNative, FUNC_NAME_GET_DEFAULT,
                    ReflectUtils.getSignature(sClazzActivityManager));
        } catch (Exception e) {
            // Failures are only logged, so loading the class still succeeds.
            Logger.errorWithThrowable(TAG, e.getMessage(), e);
        }
    }


    // Asks the activity manager, through reflection, which package launched the activity
    public static String launchedFromPackage(Activity activity) {
        if (sObjectActivityManager == null) {
            return "";
        }
        IBinder activityToken = (IBinder) ReflectUtils.invokeObjectResult(Activity.class,
                activity, "getActivityToken",
                ReflectUtils.getSignature(IBinder.class));
        if (activityToken == null) {
            return "";
        }
        // The method is looked up on the instance's runtime class rather than on the resolved
        // interface.
        String callingPkg = (String) ReflectUtils.invokeObjectResult(sObjectActivityManager.getClass(),
                sObjectActivityManager, FUNC_NAME_GET_LAUNCHED_FROM_PACKAGE,
                ReflectUtils.getSignature(String.class, IBinder.class), activityToken);
        if (!TextUtils.isEmpty(callingPkg)) {
            return callingPkg;
        }
        return "";
    }

}
