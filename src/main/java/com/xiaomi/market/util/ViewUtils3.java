/*
 * Theme helpers driven by DeviceInfo.isForceDark. They choose between light and dark resources,
 * set backgrounds or force-dark permission only in force-dark mode, and dim images with a
 * color-matrix filter that shifts RGB by a fixed offset. Dimming goes through applyImageDimming or
 * setImageDimming into createDimColorFilter.
 */
package com.xiaomi.market.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import app.AppGlobals;

public abstract class ViewUtils3 {
    public static void setBackgroundDrawable(View view, int resId) {
        // Only applied in force-dark mode; otherwise the view keeps whatever background it already
        // has.
        if (DeviceInfo.isForceDark() && view != null) {
            view.setBackground(AppGlobals.getResources().getDrawable(resId));
        }
    }

    public static void applyImageDimming(ImageView imageView,
                                         float dimAmount,
                                         boolean applyInLightMode) {
        if (imageView == null) {
            return;
        }
        // Outside force-dark, and without applyInLightMode, a zero offset is applied. That
        // identity filter replaces any earlier dimming instead of removing the filter.
        if (DeviceInfo.isForceDark() || applyInLightMode) {
            setImageDimming(imageView, dimAmount);
        } else {
            setImageDimming(imageView, 0.0f);
        }
    }

    public static int selectThemeResource(int lightResId, int darkResId) {
        return selectThemeResource(lightResId, darkResId, false);
    }

    public static int selectThemeResource(int lightResId, int darkResId, boolean forceDark) {
        // Passing forceDark true selects the dark resource whatever the device state.
        if (forceDark || DeviceInfo.isForceDark()) {
            return darkResId;
        } else {
            return lightResId;
        }
    }

    public static void applyActivityTheme(Activity activity, int lightTheme, int darkTheme) {
        if (activity != null) {
            activity.setTheme(selectThemeResource(lightTheme, darkTheme));
        }
    }

    public static void setImageDimming(ImageView imageView, float dimAmount) {
        if (imageView == null) {
            return;
        }
        imageView.setColorFilter(createDimColorFilter(dimAmount));
    }

    public static ColorFilter createDimColorFilter(float dimAmount) {
        // The amount is clamped to [-1, 1] and scaled to a per-channel offset on R, G and B, with
        // alpha left alone. Example: -0.2 subtracts 51 from each channel to darken, and 0.2 adds
        // 51 to lighten.
        float v = Math.max(-1.0f, Math.min(1.0f, dimAmount));
        ColorMatrix result = new ColorMatrix();
        result.set(new float[]{
                1.0f,
                0.0f,
                0.0f,
                0.0f,
                v * 255.0f,
                0.0f,
                1.0f,
                0.0f,
                0.0f,
                v * 255.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f,
                v * 255.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f
        });
        return new ColorMatrixColorFilter(result);
    }

    public static boolean isNightMode() {
        // Reads the system UI night mode, which is independent of DeviceInfo.isForceDark; a null
        // manager gives false.
        UiModeManager manager = (UiModeManager) AppGlobals.getSystemService(Context.UI_MODE_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

  public static void setForceDarkAllowed(View view, boolean allowed) {
      // Only applied in force-dark mode; otherwise the view keeps its current setting.
      if (DeviceInfo.isForceDark() && view != null) {
          view.setForceDarkAllowed(allowed);
      }
  }
}
