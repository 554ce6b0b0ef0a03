/*
 * Builds a short label for a view from its class name and resource entry name, then logs it or
 * underlines a TextView. Each public call first checks for a null view, then reads the debug
 * setting again, so turning the setting on or off takes effect on the next call.
 */
package com.xiaomi.market.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

/**
 * Debug aids for views. Each call does its work only while the debug setting is on
 * (AppUtils.isDebugSettingEnabled): it logs which view was set up or drawn, and marks debug text.
 */
public class ViewDebugUtils {
    private static final String TAG = "ViewDebugUtils";

    private static boolean enabled() {
        return AppUtils.isDebugSettingEnabled();
    }

    /**
     * A view without an id is labelled "no-id". An id whose entry name the resources can't resolve
     * falls back to its number, e.g. a Button with id 42 gives "Button#42", so this method never
     * lets NotFoundException escape.
     */
    private static String describe(View view) {
        String idName = "no-id";
        if (view.getId() != View.NO_ID) {
            try {
                idName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                idName = String.valueOf(view.getId());
            }
        }
        return view.getClass().getSimpleName() + "#" + idName;
    }

    public static void attachDebugInfo(View view) {
        if (view != null && enabled()) {
            LogUtils.d(TAG, "inflated " + describe(view));
        }
    }

    public static void dump(View view) {
        if (view != null && enabled()) {
            // This logs at verbose level, unlike the other calls. Width and height are still 0
            // before the view's first layout pass.
            LogUtils.v(TAG, "draw " + describe(view) + " " + view.getWidth() + "x" + view.getHeight());
        }
    }

    public static void decorateItem(View view, boolean clickable, boolean longClickable) {
        if (view != null && enabled()) {
            LogUtils.d(TAG, "item " + describe(view) + " clickable=" + clickable + " longClickable=" + longClickable);
        }
    }

    public static void decorateButton(View view) {
        if (view != null && enabled()) {
            LogUtils.d(TAG, "button " + describe(view));
        }
    }

    public static void applyDebugFormat(TextView textView) {
        if (textView != null && enabled()) {
            // The underline flag is ORed into the paint flags the view already has, so calling
            // this twice changes nothing.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
