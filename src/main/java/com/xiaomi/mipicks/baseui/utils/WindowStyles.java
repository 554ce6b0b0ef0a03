/*
 * Static helpers that change an activity window's look: system UI visibility bits on the decor
 * view, window and vendor extra flags, bar colors, action bar state and display cutout mode. Most
 * setters go through setSystemUiFlag or setWindowFlags, which change only the targeted bits and
 * keep the rest. The bar color setters act only from API 23 and only when a window is present.
 * DetachSafeClickListener wraps a dialog click listener and drops it once the dialog window
 * detaches.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.core.text.TextUtilsCompat;

import com.xiaomi.mipicks.platform.util.ActivityAlive;
import com.xiaomi.mipicks.platform.util.SystemUtils;

import java.util.Locale;

import app.compat.WindowFlagCompat;
import app.log.Logger;
import miuix.appcompat.app.AppCompatActivity;
import app.reflect4.FieldAccessor;
import app.reflect4.ReflectUtils;

public abstract class WindowStyles {
    /**
     * Logs a warning and returns false when the running SDK is below sdkLevel.
     */
    private static boolean isSdkAtLeast(int sdkLevel) {
        if (Build.VERSION.SDK_INT < sdkLevel) {
            Logger.warn("UIUtils", "setStatusBarColor: not supproted");
            return false;
        }
        return true;
    }
    private static boolean hasWindow(Activity activity) {
        return activity.getWindow() != null;
    }

    public static boolean isRtl(Context context) {
        // Reads only the first locale in the configuration, so the primary language alone decides
        // the layout direction.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        int dir = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        return dir == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setActionBarBackground(AppCompatActivity activity, int color) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar there is nothing to color, so this returns silently.
        if (actionBar == null)
            return;
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void setActionBarColor(AppCompatActivity activity, String colorStr) {
        // A malformed color string is caught and printed here, so callers never see
        // NumberFormatException from this method.
        try {
            setActionBarBackground(activity, ColorParser.parseColor(colorStr));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void setFullscreen(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_FULLSCREEN, b);
    }

    public static void setNavigationHidden(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, b);
    }

    public static void setImmersive(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_IMMERSIVE, b);
    }

    public static void setImmersiveSticky(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, b);
    }

    public static void setLayoutFullscreen(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, b);
    }

    public static void setLayoutHideNavigation(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, b);
    }

    public static void setLayoutStable(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE, b);
    }

    public static void setLowProfile(Activity activity, boolean b) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LOW_PROFILE, b);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (isSdkAtLeast(Build.VERSION_CODES.M) && hasWindow(activity)) {
            activity.getWindow().setNavigationBarColor(color);
            // Bar background colors are only drawn when the window draws system bar backgrounds,
            // so that flag is set together with the color.
            setWindowFlags(activity, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, true);
        }
    }

    public static void setActionBarVisible(AppCompatActivity activity, boolean visible) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null)
            return;
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public static void setStatusBarColor(Activity activity, int color)
    {
        if (isSdkAtLeast(Build.VERSION_CODES.M) && hasWindow(activity)) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        // Returns without any change when the activity is no longer alive.
        if (!ActivityAlive.isContextAlive(activity)) {
            return;
        }
        Window window = activity.getWindow();
        // The vendor LayoutParams class and its dark-mode field are looked up by reflection. If
        // either is missing, this step is skipped and only the flags below apply.
        Class<?> cls = ReflectUtils.forName("android.view.MiuiWindowManager.LayoutParams");
        if (cls != null) {
            FieldAccessor statusBarDarkModeField = ReflectUtils.getField(cls, "EXTRA_FLAG_STATUS_BAR_DARK_MODE", "");
            if (statusBarDarkModeField != null) {
                // The field's value is always the mask, and it is also passed as the value only
                // when darkMode is false. So false sets that extra bit and true clears it.
                ReflectUtils.invoke(window.getClass(), window, "setExtraFlags", "", darkMode ? 0 : statusBarDarkModeField.getInt(window), statusBarDarkModeField.getInt(window));
            }
        }
        if(!darkMode)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The light-status-bar bit is set for darkMode false and cleared for true, matching the
        // extra flag above.
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !darkMode);
    }

    /**
     * Changes one bit set and keeps the others: with old visibility 0x4 and flag 0x2, true gives
     * 0x6 and false gives 0x4. Unlike the color setters, this method does not check for a window.
     */
    public static void setSystemUiFlag(Activity activity, int flag, boolean b) {
        View decorView = activity.getWindow().getDecorView();
        int oldFlag = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(b ? oldFlag | flag : oldFlag & ~flag);
    }

    public static void setTranslucentNavigation(Activity activity, boolean b) {
        // Skipped entirely on Android Go devices.
        if(!SystemUtils.isAndroidGo()) {
            setWindowFlags(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, b);
        }
    }

    public static void setTranslucentStatus(Activity activity, boolean b) {
        setWindowFlags(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, b);
    }

    public static void setNotchMode(Activity activity, int notchMode) {
        // Only modes 0, 1 and 2 touch the extra flags: 0 clears the first flag, 1 sets all three,
        // and 2 sets the first and clears the other two. Other values leave the flags alone.
        switch(notchMode) {
            default:
                break;
            case 0:
                setWindowFlagInternal(activity, 256, false);
                break;
            case 1:
                setWindowFlagInternal(activity, 256, true);
                setWindowFlagInternal(activity, 512, true);
                setWindowFlagInternal(activity, 1024, true);
                break;
            case 2:
                setWindowFlagInternal(activity, 256, true);
                setWindowFlagInternal(activity, 512, false);
                setWindowFlagInternal(activity, 1024, false);
                break;
        }
        // From API 28 the same mode number is also written as the window's display cutout mode,
        // for any value, including those the switch ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            CutoutModes.setLayoutInDisplayCutoutMode(layoutParams, notchMode);
        }
    }

    public static void setWindowFlagInternal(Activity activity, int extraFlag, boolean enable) {
        if (!hasWindow(activity))
            return;
        Window window = activity.getWindow();
        if(enable)
            WindowFlagCompat.addExtraFlags(window, extraFlag);
        else
            WindowFlagCompat.clearExtraFlags(window, extraFlag);
    }

    public static void setWindowFlags(Activity activity, int flags, boolean enable) {
        if (!hasWindow(activity))
            return;
        Window window = activity.getWindow();
        // Because the mask is limited to flags, passing ~flags as the value zeroes exactly those
        // bits. For flags 0x4, enable writes 0x4 and disable writes a value with bit 0x4 off,
        // clearing it.
        window.setFlags(enable ? flags : ~flags, flags);
    }

    /**
     * Forwards clicks to a wrapped listener until the dialog window detaches, then drops its
     * reference so later clicks do nothing and the wrapped listener can be garbage collected.
     */
    public static class DetachSafeClickListener implements DialogInterface.OnClickListener {
        private DialogInterface.OnClickListener listener;

        private DetachSafeClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        public static DetachSafeClickListener wrap(DialogInterface.OnClickListener listener) {
            return new DetachSafeClickListener(listener);
        }

        /**
         * Must be called for the detach clearing to happen; with a null dialog window no observer
         * is added and the listener stays held.
         */
        public void attachTo(Dialog dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {

                    }

                    @Override
                    public void onWindowDetached() {
                        DetachSafeClickListener.this.listener = null;
                    }
                });
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // After detachment the listener is null and the click is ignored.
            if (this.listener != null) {
                this.listener.onClick(dialog, which);
            }
        }
    }
}
