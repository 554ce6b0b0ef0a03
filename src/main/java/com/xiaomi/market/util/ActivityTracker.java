/*
 * Keeps weak references to every created activity and to the most recently started, visible and
 * resumed ones, all filled in by one ActivityLifecycleCallbacks object that register() installs on
 * the Application. Each callback first updates this shared static state and then forwards the same
 * event to every still-reachable listener in lifecycleListeners, so listeners read the updated
 * getters. Because the references are weak, every getter may return null once its activity has
 * been collected. Changes between "some activity visible" and "none visible" are also reported to
 * the MarketApp instance.
 */
package com.xiaomi.market.util;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Bundle;

import app.AppGlobals;
import com.xiaomi.market.MarketApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ActivityTracker {
    /**
     * WeakReference does not override equals, so each onActivityCreated adds a distinct entry even
     * for the same activity; entries leave only through the removal in onActivityDestroyed.
     * Copy-on-write lets the getters iterate while callbacks add or remove.
     */
    private static Set<WeakReference<Activity>> createdActivities = new CopyOnWriteArraySet<WeakReference<Activity>>();
    /**
     * Set each time an activity starts and cleared only when that same activity is destroyed, so
     * it can still point at a stopped activity.
     */
    private static volatile WeakReference<Activity> currentActivity;
    private static volatile WeakReference<Activity> visibleActivity;
    private static volatile WeakReference<Activity> resumedActivity;
    private static Set<WeakReference<ActivityLifecycleCallbacks>> lifecycleListeners =
            new HashSet<WeakReference<ActivityLifecycleCallbacks>>();

    /**
     * Collected referents are skipped, so the result holds only activities still in memory; the
     * returned set is a new copy the caller may change.
     */
    public static Set<Activity> getCreatedActivitiesSet() {
        Set<Activity> activities = new HashSet<Activity>();
        for (WeakReference<Activity> activityRef : createdActivities) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activities.add(activity);
            }
        }

        return activities;
    }

    /**
     * Returns null before any activity has started, after the field was cleared, or once the
     * referent is collected.
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        if (currentActivity != null) {
            activity = currentActivity.get();
        }
        return activity;
    }

    /**
     * Same contents as getCreatedActivitiesSet, but as a list in the set's iteration order.
     */
    public static List<Activity> getCreatedActivityList() {
        List<Activity> activities = new ArrayList<Activity>();
        for (WeakReference<Activity> activityRef : createdActivities) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activities.add(activity);
            }
        }
        return activities;
    }

    public static Activity getVisibleActivity() {
        Activity activity = null;
        if (visibleActivity != null) {
            activity = visibleActivity.get();
        }
        return activity;
    }

    public static Activity getResumedActivity() {
        Activity activity = null;
        if (resumedActivity != null) {
            activity = resumedActivity.get();
        }
        return activity;
    }

    private static ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdActivities.add(new WeakReference<Activity>(activity));
            AppGlobals.getTracker().onActivityCreated(activity);
            // deliver after member is update
            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            WeakReferenceUtils.removeWeakReference(createdActivities, activity);
            // Compared by identity so that destroying an older activity does not clear a newer
            // current one.
            if (getCurrentActivity() == activity) {
                setCurrentActivity(null);
            }

            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityDestroyed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the recorded activity clears the field; if another activity was resumed in the
            // meantime, this pause leaves the newer value in place.
            if (getResumedActivity() == activity) {
                setResumedActivity(null);
            }

            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setResumedActivity(activity);

            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Both fields are set before the listener loop, so listeners calling
            // getCurrentActivity or getVisibleActivity already see this activity.
            setCurrentActivity(activity);
            setVisibleActivity(activity);

            // deliver after member is update
            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Android starts the next activity before stopping the previous one, so when A opens
            // B, B is already visible by the time A stops; the identity check keeps A's stop from
            // clearing B.
            if (getVisibleActivity() == activity) {
                setVisibleActivity(null);
            }

            for (WeakReference<ActivityLifecycleCallbacks> listenerRef : lifecycleListeners) {
                ActivityLifecycleCallbacks listener = listenerRef.get();
                if (listener != null) {
                    listener.onActivityStopped(activity);
                }
            }
        }
    };

    /**
     * Nothing is tracked until this runs; activities created earlier never enter
     * createdActivities.
     */
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Any Context that is not an Activity, such as the Application, counts as not alive; an
     * activity counts as alive only while it is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Context context) {
        boolean alive = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            alive = !activity.isDestroyed() && !activity.isFinishing();
        }
        return alive;
    }

    public static synchronized boolean hasVisibleActivity() {
        return getVisibleActivity() != null;
    }

    /**
     * Matches a substring of the simple class name, so "Detail" finishes both AppDetailActivity
     * and DetailActivity; activities already finishing are skipped. It walks a copied list, and
     * any exception is printed and stops the remaining finishes.
     */
    public static void finishActivitiesNamed(String className) {
        try {
            for (Activity activity : getCreatedActivityList()) {
                String activityClassName = activity.getClass().getSimpleName();
                if (ActivityTracker.isActivityAlive(activity) && activityClassName.contains(className)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    private static void setVisibleActivity(Activity activity) {
        // Computed before the field is replaced, so it reflects the previous state; a collected
        // referent counts as not visible.
        boolean beforeVisible = getVisibleActivity() != null;
        boolean afterVisible = activity != null;

        visibleActivity = new WeakReference<Activity>(activity);
        // Only transitions notify: going from no visible activity to one calls cancelKillSelf,
        // from one to none calls onHomePressed, and replacing one visible activity with another (A
        // to B on start) calls neither.
        if (beforeVisible != afterVisible) {
            Application application = AppGlobals.getApplication();
            // Under any other Application type the visibility is still stored but nothing is
            // notified.
            if (application instanceof MarketApp) {
                if (afterVisible) {
                    MarketApp marketApp = (MarketApp) application;
                    marketApp.cancelKillSelf();
                } else {
                    MarketApp marketApp = (MarketApp) application;
                    marketApp.onHomePressed();
                }
            }
        }
    }

    private static void setResumedActivity(Activity activity) {
        resumedActivity = new WeakReference<Activity>(activity);
    }
}
