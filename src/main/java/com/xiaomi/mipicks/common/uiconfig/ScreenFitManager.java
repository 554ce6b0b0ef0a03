/*
 * Lazily created singleton that overwrites the display density, densityDpi and scaledDensity of a
 * context's resources with values it stores in its own fields.
 */
package com.xiaomi.mipicks.common.uiconfig;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import app.log.Logger;

public class ScreenFitManager {

    public enum Fit {
        WIDTH,
        HEIGHT,
    }

    private Application application;
    private float dpScale = 0;
    private float density;
    private int densityDpi;
    private float scaledDensity;
    private static ScreenFitManager instance = null;

    private ScreenFitManager() {
    }

    /**
     * Creates the single instance on the first call, locking on the class so that concurrent first
     * calls build only one.
     */
    public static ScreenFitManager getInstance() {
        if (instance == null) {
            synchronized (ScreenFitManager.class) {
                if (instance == null) {
                    instance = new ScreenFitManager();
                }
            }
        }
        return instance;
    }

    /**
     * While application is null this only logs an error and leaves the metrics untouched.
     * Otherwise it changes, in place, the DisplayMetrics object that the context's Resources
     * return, so later work that uses those resources sees the stored values.
     */
    public void applyScreenFit(Context context) {
        if (application == null) {
            Logger.error("ScreenFitManager", "application is null,Please init ScreenFitManager first");
            return;
        }
        DisplayMetrics metricsOnActivity = context.getResources().getDisplayMetrics();
        metricsOnActivity.density = density;
        metricsOnActivity.densityDpi = densityDpi;
        metricsOnActivity.scaledDensity = scaledDensity;
    }
}
