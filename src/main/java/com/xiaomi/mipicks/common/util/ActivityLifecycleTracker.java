/*
 * Process-wide record of activity state, driven by one Application.ActivityLifecycleCallbacks
 * object. Each event updates weak references to the current, started and resumed activity, a list
 * of weakly held created activities, and a started-activity counter. It then forwards the event to
 * every live listener in the callbacks set. A started count plus a pending count, raised when a
 * landing page stops, decides isAppForeground, and BaseApp hears through onActivityResumed or
 * onActivityPaused whenever that answer flips. Created activities get ScreenFitManager's density
 * unless they adapt auto density themselves, and starting a landing-capable activity records the
 * first launch time once.
 */
package com.xiaomi.mipicks.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.mipicks.common.uiconfig.ScreenFitManager;
import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.platform.util.WeakReferenceUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;
import landing.LandingHost;
import prefs.PrefStore;

public abstract class ActivityLifecycleTracker {
    /**
     * Weak references to each created activity that has not yet been destroyed, in creation order;
     * the list is copy-on-write, so readers can iterate it while callbacks add or remove entries.
     */
    private static final List activityStack = new CopyOnWriteArrayList();
    /**
     * Set on each start; cleared to a reference holding null when this same activity is destroyed.
     */
    private static volatile WeakReference currentActivityRef;
    /**
     * Set on both start and resume; cleared when this same activity stops.
     */
    private static volatile WeakReference startedActivityRef;
    /**
     * Set on resume; cleared when this same activity pauses.
     */
    private static volatile WeakReference resumedActivityRef;
    /**
     * Number of activities started and not yet stopped; it is changed only inside
     * updateForegroundState while the class lock is held.
     */
    private static volatile int startedCount = 0;
    /**
     * A credit added when a landing-page activity stops and removed by the next start, so the app
     * still counts as foreground after a landing page stops until some activity starts again.
     */
    private static volatile int pendingForegroundCount = 0;
    /**
     * Holds WeakReference<ActivityLifecycleCallbacks> listeners; a listener whose referent has
     * been collected is skipped but stays in the set.
     */
    private static final Set callbacks = new HashSet();

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.DebugLogger.debugToFile("ActivityMonitor", "onActivityCreated: " + activity.getClass().getSimpleName());
            // Activities implementing IDensity that ask for auto density keep their own metrics;
            // every other activity gets the density values stored in ScreenFitManager.
            if (activity instanceof miuix.autodensity.IDensity && ((miuix.autodensity.IDensity) activity).shouldAdaptAutoDensity()) {
                Logger.debug("ActivityMonitor", "onActivityCreated: fit miui_x autoDensity");
            } else {
                ScreenFitManager.getInstance().applyScreenFit(activity);
            }
            // Held weakly, so the stack never keeps an activity alive.
            getActivityStack().add(new WeakReference(activity));
            // In each event the tracker's own bookkeeping runs before the listeners are called, so
            // listeners already see the updated state.
            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.DebugLogger.debugToFile("ActivityMonitor", "onActivityDestroyed: " + activity.getClass().getSimpleName());
            // Drops the activity's entry from the stack. currentActivityRef is cleared only if it
            // still points at this activity, so destroying a background activity leaves the
            // current one in place.
            WeakReferenceUtils.removeWeakReference(getActivityStack(), activity);
            if (getCurrentActivity() == activity) {
                trackCurrentActivity(null);
            }

            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityDestroyed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.info("ActivityMonitor", "onActivityPaused: " + activity.getClass().getSimpleName());
            // Cleared only if the reference still names this activity; when another activity has
            // already resumed, its reference is kept.
            if (getResumedActivity() == activity) {
                trackResumedActivity(null);
            }
            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.info("ActivityMonitor", "onActivityResumed: " + activity.getClass().getSimpleName());
            // Resume refreshes the started reference as well as the resumed one, but the counter
            // is left alone, because only start and stop change it.
            trackStartedActivity(activity);
            trackResumedActivity(activity);
            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.debug("ActivityMonitor", "onActivityStarted: " + activity.getClass().getSimpleName());
            // Both references are set before counting, so getCurrentActivity already returns this
            // activity when a foreground change reaches BaseApp.
            trackStartedActivity(activity);
            trackCurrentActivity(activity);
            updateStartedCount(activity, true);
            // For a LandingHost whose config allows it to be a landing page, first_launch_time is
            // written with the current time only while it is still negative (it defaults to -1),
            // so it keeps the earliest such start.
            if (activity instanceof LandingHost) {
                LandingHost landingHost = (LandingHost) activity;
                if (landingHost.getLandingConfig().canBeLandingPage()) {
                    long firstTime = PrefStore.get("first_launch_time", -1L);
                    if (firstTime < 0L) {
                        Logger.debug("ActivityMonitor", "setFirstLaunch");
                        PrefStore.set("first_launch_time", System.currentTimeMillis(), false);
                    }
                }
            }
            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.debug("ActivityMonitor", "onActivityStopped: " + activity.getClass().getSimpleName());
            // The started reference is cleared only if it still names this activity, while the
            // counter goes down on every stop.
            if (getStartedActivity() == activity) {
                trackStartedActivity(null);
            }
            updateStartedCount(activity, false);

            for (Object object : getCallbacks()) {
                WeakReference<Application.ActivityLifecycleCallbacks> callbacksRef = (WeakReference<Application.ActivityLifecycleCallbacks>) object;
                Application.ActivityLifecycleCallbacks callbacks = callbacksRef.get();
                if (callbacks != null) {
                    callbacks.onActivityStopped(activity);
                }
            }
        }
    };

    static Set getCallbacks() {
        return callbacks;
    }

    static List getActivityStack() {
        return activityStack;
    }

    static void updateStartedCount(Activity activity, boolean isIncrease) {
        updateForegroundState(activity, isIncrease);
    }

    static void trackCurrentActivity(Activity activity) {
        storeCurrentActivity(activity);
    }

    static void trackStartedActivity(Activity activity) {
        storeStartedActivity(activity);
    }

    static void trackResumedActivity(Activity activity) {
        storeResumedActivity(activity);
    }

    /**
     * Returns null before the first start, after the reference has been cleared, or once the
     * activity has been collected.
     */
    public static Activity getCurrentActivity() {
        return currentActivityRef != null ? (Activity) currentActivityRef.get() : null;
    }

    public static Activity getStartedActivity() {
        return startedActivityRef != null ? (Activity) startedActivityRef.get() : null;
    }

    public static Activity getResumedActivity() {
        return resumedActivityRef != null ? (Activity) resumedActivityRef.get() : null;
    }

    /**
     * A context that is not an Activity, such as the Application, counts as not alive; an Activity
     * counts as alive until it is finishing or destroyed.
     */
    public static boolean isActivityAlive(Context ctx) {
        if (!(ctx instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) ctx;
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    // 已启动的Activity数与待定计数之和大于0即视为前台
    public static synchronized boolean isAppForeground() {
        // Synchronized on the class, the same lock updateForegroundState holds, so both counters
        // are read together; calling it from inside that lock is fine because Java locks are
        // reentrant.
        return startedCount + pendingForegroundCount > 0;
    }

    /**
     * Reads the foreground answer before and after changing the counts under one lock, then tells
     * BaseApp outside the lock, and only if the answer flipped. For example, with one landing page
     * open (started 1, pending 0), stopping it gives started 0 and pending 1: still foreground, so
     * nothing is sent. A later start gives started 1 and pending 0, again with no flip. If the
     * last activity to stop is not a landing page, the count goes from 1 to 0 and onActivityPaused
     * is sent.
     */
    private static void updateForegroundState(Activity activity, boolean isIncrease) {
        boolean before;
        boolean after;
        synchronized (ActivityLifecycleTracker.class) {
            before = isAppForeground();
            if (isIncrease) {
                startedCount++;

                // Each start uses up at most one pending credit, and the credit never goes below
                // zero.
                if (pendingForegroundCount > 0) {
                    pendingForegroundCount--;
                }

            } else {
                startedCount--;

                // Only a LandingHost that reports isLandingPage adds a credit, one per stop.
                if (activity instanceof LandingHost && ((LandingHost) activity).isLandingPage()) {
                    pendingForegroundCount++;
                }
            }
            after = isAppForeground();
        }

        if (before != after) {
            Logger.info("ActivityMonitor", "application foreground: " + after);
            Application application = BaseApp.application;
            // Nothing is sent while BaseApp.application is unset, and the cast requires the
            // application to be a BaseApp.
            if (application != null) {
                if (after) {
                    ((BaseApp) application).onActivityResumed(activity);
                } else {
                    ((BaseApp) application).onActivityPaused(activity);
                }
            }
        }
    }

    /**
     * Always wraps the argument in a new WeakReference, even when it is null, so after clearing
     * the getters find a non-null reference that holds null.
     */
    private static void storeCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
    }

    private static void storeStartedActivity(Activity activity) {
        startedActivityRef = new WeakReference<>(activity);
    }

    private static void storeResumedActivity(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
    }

}
