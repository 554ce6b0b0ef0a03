package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Display helpers of the payment screens: night mode, orientation, sizes, and the light tint their
 * icons and links take in night mode.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    public static boolean isLightTheme(Context context) {
        return !isNightMode(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the user turned window animations off. */
    public static boolean isTransitionDisabled(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** In night mode an icon is tinted and a text turns white, so both stay readable. */
    public static void applyTheme(View view) {
        if (view == null || !isNightMode(view.getContext())) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(Color.WHITE);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }

    public static void applyIconStyle(View view) {
        applyTheme(view);
    }

    public static void applyCloseIcon(View view) {
        applyTheme(view);
    }

    public static void adjustIcon(View view) {
        applyTheme(view);
    }

    /**
     * Shows text at textSizePx, made smaller until it fits the view's width on one line; returns
     * the size used.
     */
    public static float setFitText(TextView view, String text, int textSizePx) {
        return setFitText(view, text, textSizePx, 1);
    }

    /** As above, never below minSizePx. */
    public static float setFitText(TextView view, String text, int textSizePx, int minSizePx) {
        float size = textSizePx;
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setText(text);
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (text != null && width > 0) {
            while (size > minSizePx && view.getPaint().measureText(text) > width) {
                size -= 1;
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        return size;
    }
}
