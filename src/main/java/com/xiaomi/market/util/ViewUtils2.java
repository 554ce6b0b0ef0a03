/*
 * Attaches an ActivityHost to a view so that the view and its descendants can find their page
 * context by walking up the parent chain; views with none get a fixed default host backed by the
 * application.
 */
package com.xiaomi.market.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.AppGlobals;
import app.track.TrackParams;
import com.xiaomi.market.ui.ActivityHost;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewUtils2 {
    /**
     * Weak keys and weakly held values mean this map keeps neither a view nor its host alive.
     */
    private static Map< View, WeakReference< ActivityHost>> uiContextMap;
    private static ActivityHost defaultUiContext;

    static {
        uiContextMap = new WeakHashMap<>();
        // Fallback host: fixed page labels, strings and resources from the application, and null
        // for tracking params, calling package and extra params.
        defaultUiContext = new ActivityHost() {
            @Override
            public String getPageRef2() {
                return "otherPageRef";
            }

            @Override
            public String getPageName() {
                return "otherSourcePackage";
            }

            @Override
            public String getPageType2() {
                return "otherPageTag";
            }

            @Override
            public String getString(int id, Object... formatArgs) {
                return getHostContext().getString(id, formatArgs);
            }

            @Override
            public String getString(int id) {
                return getHostContext().getString(id);
            }

            @Override
            public Resources getResources() {
                return AppGlobals.getResources();
            }

            @Override
            public Context getHostContext() {
                return AppGlobals.getApplication();
            }

            @Override
            public TrackParams getRefTrackParams() {
                return null;
            }

            @Override
            public String getCallingPackage() {
                return null;
            }

            @Override
            public java.util.Map getExtraParams() {
                return null;
            }

            @Override
            public TrackParams getTrackParams() {
                return null;
            }
        };
    }

    public static void setUiContext(View contentView, ActivityHost uiContext) {
        uiContextMap.put(contentView, new WeakReference< ActivityHost>(uiContext));
    }

    public static ActivityHost getUiContext(View view) {
        // The nearest registered ancestor, the view itself included, wins; the walk ends at the
        // first parent that is not a View, such as a window's root. If the found host has already
        // been collected, null is returned rather than the default.
        while (view != null) {
            WeakReference< ActivityHost> uiContextWeakReference = uiContextMap.get(view);
            if (uiContextWeakReference != null) {
                return uiContextWeakReference.get();
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }

        SystemUpdateLog.errorMessage("ViewUtils", "this view is not attatched to any ui context, return default UIContext");
        return defaultUiContext;
    }

    public static Object findView(View root, int id) {
        // Returns null when no view with this id exists under root; callers cast the result.
        return root.findViewById(id);
    }

    public static void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
