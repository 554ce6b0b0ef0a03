/*
 * Reaches hidden package-manager operations by reflection: deleting, installing and re-enabling
 * packages, building a PackageInstaller for a given user, and reading installer and metadata
 * facts. Each method calls either the app's PackageManager or the raw service from
 * ActivityThreadCompat; for per-user deletes, the SDK level decides which. When their target
 * cannot be reached, deletePackage and the service-based delete report -1 to the observer. The
 * install methods return false, and the installExisting calls return Integer.MIN_VALUE.
 */
package app.compat2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.AppGlobals;
import app.reflect2.ReflectMethod;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ReflectUtil;
import com.xiaomi.market.util.StringUtils;

import java.lang.reflect.Constructor;

public abstract class PackageManagerCompat {

    private static Class preloadedAppPolicyClass = ReflectUtil.getClassByName("miui.content.pm.PreloadedAppPolicy");

    /**
     * Synchronized on the class, so this method and deletePackageAsUser run one at a time. The
     * permission check sits outside the try, so its SecurityException goes to the caller before
     * any reflection happens.
     */
    public static synchronized void deletePackage(String packageName, IPackageDeleteObserver.Stub observerStub, int flags) {
        PackageManager packageManager;
        Context applicationContext = AppGlobals.getApplication();
        packageManager = applicationContext.getPackageManager();
        applicationContext.enforceCallingOrSelfPermission("android.permission.DELETE_PACKAGES", null);
        try {
            ReflectMethod reflectMethod = ReflectUtil.getMethodWrapper(packageManager.getClass(), "deletePackage", "(Ljava/lang/String;Landroid/content/pm/IPackageDeleteObserver;I)V");
            if (reflectMethod != null) {
                // On success the outcome is left to the package manager's callback on the
                // observer; returning here skips the -1 report.
                reflectMethod.invoke(packageManager.getClass(), packageManager, packageName, observerStub, flags);
                return;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("PackageManagerCompat", e.getMessage(), e);
        }
        // Reached when the method wrapper is null or the call threw. The observer gets code -1,
        // and any exception it throws is ignored.
        if (observerStub != null) {
            try {
                observerStub.packageDeleted(packageName, -1);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Below Android O the call goes to the package manager service; from O onward it goes to
     * PackageManager.
     */
    public static synchronized void deletePackageAsUser(String packageName, IPackageDeleteObserver.Stub observer, int userId, int flags) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            deletePackageAsUserByService(packageName, observer, userId, flags);
        } else {
            deletePackageAsUserByManager(packageName, observer, userId, flags);
        }
    }

    private static void deletePackageAsUserByManager(String packageName,
                                                     IPackageDeleteObserver.Stub observer, int userId, int flags) {
        PackageManager packageManager = AppGlobals.getPackageManager();
        ReflectUtil.invokeMethod(packageManager.getClass(),
                packageManager, "deletePackageAsUser",
                "(Ljava/lang/String;Landroid/content/pm/IPackageDeleteObserver;II)V",
                packageName, observer, flags, userId);
    }

    private static void deletePackageAsUserByService(String packageName, IPackageDeleteObserver.Stub observer, int userId, int flags) {
        // A null service means the lookup failed, and that falls through to reporting -1 to the
        // observer.
        Object packageManagerService = ActivityThreadCompat.getPackageManagerService();
        if (packageManagerService != null) {
            ReflectUtil.invokeMethod(packageManagerService.getClass(),
                    packageManagerService, "deletePackageAsUser",
                    "(Ljava/lang/String;Landroid/content/pm/IPackageDeleteObserver;II)V", packageName,
                    observer, userId, flags);
        } else if (observer != null) {
            try {
                observer.packageDeleted(packageName, -1);
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable("PackageManagerCompat", e.getMessage(), e);
            }
        }

    }

    /**
     * Returns null when the vendor compatibility class is absent; otherwise returns whatever the
     * static lookup gives.
     */
    public static Intent getAppErrorTipsIntent(String packageName) {
        Class clazz = ReflectUtil.getClassByName("miui.security.appcompatibility.AppCompatibilityManager");
        if (clazz == null) {
            return null;
        }
        Intent intent = (Intent) ReflectUtil.invokeMethodWithResult(clazz, clazz, "getAppErrorTipsDialogIntentForApptore", "(Ljava/lang/String;)Landroid/content/Intent;", packageName);
        return intent;
    }

    /**
     * An exception yields "adb"; a null installer name from the system is returned as null.
     */
    public static String getInstallerPackage(String packageName) {
        try {
            return AppGlobals.getPackageManagerInstance().getInstallerPackageName(packageName);
        } catch (Exception e) {
            return "adb";
        }
    }

    public static Bundle getMetaDataFromPackage(String packageName, Context context) {
        try {
            // 128 is PackageManager.GET_META_DATA, which makes the system fill in metaData; an
            // unknown package gives null.
            return context.getPackageManager().getApplicationInfo(packageName, 128).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageManagerCompat", "getMetaDataFromOtherPackage: ", e);
            return null;
        }
    }

    /**
     * Builds a PackageInstaller bound to the given package name and user by calling its hidden
     * constructor. Any reflection error in the try gives null.
     */
    public static PackageInstaller getPackageInstaller(String packageName, int userId) {
        Object packageManagerService = ActivityThreadCompat.getPackageManagerService();
        Class iPackageInstaller = ReflectUtil.getClassByName("android.content.pm.IPackageInstaller");
        Object result = ReflectUtil.invokeMethodWithResult(packageManagerService.getClass(),
                packageManagerService, "getPackageInstallerAsUser",
                "()Landroid/content/pm/IPackageInstaller;");
        try {
            // From O the constructor takes the installer binder, the package name and the user id;
            // earlier versions also need a Context and a PackageManager first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constructor<PackageInstaller> constructor =
                        PackageInstaller.class.getDeclaredConstructor(iPackageInstaller, String.class, Integer.TYPE);
                return constructor.newInstance(result, packageName, userId);
            } else {
                Constructor<PackageInstaller> constructor =
                        PackageInstaller.class.getDeclaredConstructor(Context.class, PackageManager.class, iPackageInstaller, String.class, Integer.TYPE);
                return constructor.newInstance(AppGlobals.getApplication(), AppGlobals.getPackageManager(), result, packageName, userId);
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("PackageManagerCompat", e.getMessage(), e);
        }
        return null;
    }

    public static int installExistingPackage(String packageName) {
        PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
        Integer result = (Integer) ReflectUtil.invokeMethodWithResult(packageManager.getClass(),
                packageManager, "installExistingPackage",
                "(Ljava/lang/String;)I", packageName);
        // Integer.MIN_VALUE stands for a missing method or a null result from the reflected call.
        return result != null ? result : Integer.MIN_VALUE;
    }

    public static int installExistingPackageAsUser(String packageName, int userId) {
        PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
        Integer result = (Integer) ReflectUtil.invokeMethodWithResult(packageManager.getClass(),
                packageManager, "installExistingPackageAsUser",
                "(Ljava/lang/String;I)I", packageName, userId);
        return result != null ? result : Integer.MIN_VALUE;
    }

    /**
     * Adapts a legacy IPackageInstallObserver to the IPackageInstallObserver2 that the service
     * method expects, forwarding only the package name and return code; msg, extras and
     * user-action requests are dropped. Returns true once the call is dispatched, not when the
     * install finishes.
     */
    public static boolean installPackageAsUser(String packageName, IPackageInstallObserver packageInstallObserver, String installerPackageName, int userId) {
        Object packageManagerService = ActivityThreadCompat.getPackageManagerService();
        ReflectMethod reflectMethod = ReflectUtil.getMethodWrapper(packageManagerService.getClass(),
                "installPackageAsUser", "(Ljava/lang/String;Landroid/content/pm/IPackageInstallObserver2;ILjava/lang/String;I)V");
        if (reflectMethod != null) {
            reflectMethod.invoke(packageManagerService.getClass(), packageManagerService, packageName, new IPackageInstallObserver2.Stub() {
                @Override
                public void onPackageInstalled(String packageName, int returnCode, String msg, Bundle extras) throws RemoteException {
                    if (packageInstallObserver != null) {
                        packageInstallObserver.packageInstalled(packageName, returnCode);
                    }
                }

                @Override
                public void onUserActionRequired(Intent intent) {
                }
            }, 2, installerPackageName, userId);
            return true;
        }
        return false;
    }

    /**
     * Same contract as installPackageAsUser: true means the reflected call was dispatched, and the
     * result arrives later through the observer.
     */
    public static boolean installPackage(Uri uri, IPackageInstallObserver packageInstallObserver, String installerPackageName) {
        PackageManager packageManager = AppGlobals.getPackageManager();
        ReflectMethod reflectMethod = ReflectUtil.getMethodWrapper(packageManager.getClass(), "installPackage", "(Landroid/net/Uri;Landroid/content/pm/IPackageInstallObserver;ILjava/lang/String;)V");
        if (reflectMethod != null) {
            reflectMethod.invoke(packageManager.getClass(), packageManager,
                    uri, packageInstallObserver, 2, installerPackageName);
            return true;
        }
        return false;
    }

    public static boolean isTrustedInstaller(String packageName) {
        // True only when the recorded installer equals this app's own package name.
        return StringUtils.isEqual(getInstallerPackage(packageName), AppGlobals.getPackageName());
    }

    /**
     * Without the vendor policy class every package counts as unprotected; a null reflective
     * result also gives false.
     */
    public static boolean isProtectedApp(String packageName) {
        if (preloadedAppPolicyClass == null)
            return false;
        Boolean result = (Boolean) ReflectUtil.invokeMethodWithResult(
                preloadedAppPolicyClass,
                preloadedAppPolicyClass,
                "isProtectedDataApp",
                "(Landroid/content/Context;Ljava/lang/String;I)Z",
                AppGlobals.getApplication(), packageName, 0);
        return result != null ? result : false;
    }

}
