/*
 * Writes the given cutout mode directly into the window layout params, with no range check.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.view.WindowManager;

public abstract class CutoutModes {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
