package com.xiaomi.market.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.UserManager;

import app.AppGlobals;
import config.FeatureSwitch;

/**
 * Device facts the mini card and download code ask for: bars, screen, tablet layout, low-end
 * devices and whether this user may install apps.
 */
public abstract class DeviceUtils2 {
    public static final boolean isSdkAtLeastU = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

    private static int androidDimen(String name) {
        Resources resources = AppGlobals.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight() {
        return androidDimen("navigation_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 ? resources.getBoolean(id) : getNavigationBarHeight() > 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLowEndDevice() {
        return FeatureSwitch.isLowEndDevice();
    }

    /** The light system build runs on low-end devices. */
    public static boolean isMiuiLite() {
        return isLowEndDevice();
    }

    /** Low-end devices get cropped images. */
    public static boolean useFullSizeImage() {
        return !isLowEndDevice();
    }

    public static boolean shouldLoadFullImage() {
        return useFullSizeImage();
    }

    /** Downloads are offered unless this user may not install apps. */
    public static boolean isDownloadEnabled() {
        UserManager um = (UserManager) AppGlobals.getApplication().getSystemService(Context.USER_SERVICE);
        return um == null || !um.hasUserRestriction(UserManager.DISALLOW_INSTALL_APPS);
    }
}
