package com.xiaomi.mipicks.common.util;

import android.content.Context;
import android.util.TypedValue;

import com.xiaomi.mipicks.platform.BaseApp;

public abstract class ResourceUtils {


    public enum DensityClassifier {
        XHDPI("xhdpi"), XXHDPI("xxhdpi"), XXXDPI("xxxhdpi"), NODPI("nodpi");
        private String name;

        DensityClassifier(String name) {
            this.name = name;
        }
    }

    /**
     * @param dp 需要转换的数值
     * @return 转换后的px值
     */
    public static int dpToPx(float dp) {
        // Uses the application context, so the result follows the application's display metrics.
        return dpToPxWithContext(BaseApp.application, dp);
    }

    /**
     * Converts device specific dp values or pixels depending on the devices current density.
     *
     * @param context a valid Context
     * @param dp      the dp value to convert
     * @return an integer number of pixels
     */
    public static int dpToPxWithContext(Context context, float dp) {
        if (context == null) {
            context = BaseApp.application;
        }
        // The cast truncates toward zero. For example, 10.5dp at density 2.75 is 28.875 and
        // returns 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
