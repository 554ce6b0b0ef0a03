package com.xiaomi.market.util;

import android.content.Context;
import android.util.TypedValue;

import com.xiaomi.mipicks.common.util.ResourceUtils;

/**
 * The market's names for dp and sp conversions; dpToPx and dpToPxWithContext come from
 * ResourceUtils and use the application's display metrics.
 */
public abstract class DensityUtils extends ResourceUtils {

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pxWithContext(Context context, float dp) {
        return dpToPxWithContext(context, dp);
    }

    /** dp in pixels, unrounded. */
    public static float dp(float dp) {
        return toPixels(dp);
    }

    /** dp in pixels, unrounded. */
    public static float toPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                app.AppGlobals.getResources().getDisplayMetrics());
    }

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                app.AppGlobals.getResources().getDisplayMetrics());
    }
}
