/*
 * Static access point to the process Application and the services reached through it:
 * setApplication stores the instance, and the context-backed getters delegate to that field. The
 * delegating getters throw NullPointerException if called before setApplication, while
 * getApplication and getContext return null until then. The main-thread Handler and the
 * ColdStartTracker are created once when the class initializes and do not depend on the
 * Application, so they can be used earlier.
 */
package app;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.market.track.ColdStartTracker;
import com.xiaomi.market.util.ServiceUtils;

public abstract class AppGlobals {
    private static Application application;
    /**
     * Built during class initialization; Looper.getMainLooper works from any thread, so work
     * posted to this handler always runs on the main thread.
     */
    private static Handler mainHandler = createMainHandler();
    private static ColdStartTracker tracker = new ColdStartTracker();

    public static ContentResolver getContentResolver() {
        return application.getContentResolver();
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static PackageManager getPackageManager() {
        return application.getPackageManager();
    }

    public static PackageManager getPackageManagerInstance() {
        return application.getPackageManager();
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource matches the name, type and package, so callers must
     * check for 0 before using the id.
     */
    public static int getResourceId(String name, String type, String pkg) {
        return getResources().getIdentifier(name, type, pkg);
    }

    public static Resources getResources() {
        return application.getResources();
    }

    public static ColdStartTracker getTracker() {
        return tracker;
    }

    public static String getString(int resId) {
        return application.getString(resId);
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Object getSystemService(String name) {
        return application.getSystemService(name);
    }

    private static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Overwrites any earlier value without synchronization, so the value must be set before other
     * threads read it.
     */
    public static void setApplication(Application application) {
        AppGlobals.application = application;
    }

    /**
     * Starts the given service intent through ServiceUtils.startServiceCompat and returns the
     * ComponentName that call yields.
     */
    public static ComponentName resolveComponent(Intent service) {
        return ServiceUtils.startServiceCompat(service);
    }
}
