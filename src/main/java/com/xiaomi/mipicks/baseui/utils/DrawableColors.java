/*
 * Chooses between normal and theme color resources and recolors drawables. pickColor always asks
 * for the non-dark variant, so its result depends only on whether the device is a pad.
 * getWindowBackgroundColor resolves that choice to an actual color.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.xiaomi.mipicks.platform.BaseApp;
import com.xiaomi.mipicks.uibase.R;

import device.DeviceInfo;

public abstract class DrawableColors {
    public static int pickColor(int normalColorRes, int themeColorRes) {
        return pickColorForMode(normalColorRes, themeColorRes, false);
    }

    public static int pickColorForMode(int normalColorRes, int themeColorRes, boolean forDarkMode) {
        // Returns the theme resource when dark mode is requested or the device is a pad; for
        // example, a phone with forDarkMode false gets normalColorRes.
        return forDarkMode || DeviceInfo.isPadDevice() ? themeColorRes : normalColorRes;
    }

    /**
     * Known drawable types get their fill color replaced in place. Any other type, including a
     * null drawable, falls through to the color filter branch, which throws for null.
     */
    public static void setDrawableColor(Drawable drawable, int color) {
        if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else {
            // SRC_ATOP paints the color only over pixels already drawn, so the drawable's shape
            // and transparency are kept.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public static int getWindowBackgroundColor() {
        return BaseApp.getAppResources().getColor(pickColor(
                R.color.window_background_color, R.color.window_background_color_dark));
    }
}
