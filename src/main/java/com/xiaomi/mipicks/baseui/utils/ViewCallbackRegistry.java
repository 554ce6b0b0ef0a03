/*
 * Keeps per-view PageContext callbacks, plus a shared fallback context that reports empty page
 * fields.
 */
package com.xiaomi.mipicks.baseui.utils;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import event.EventBuilder;
import landing.PageContext;

public abstract class ViewCallbackRegistry {
    /**
     * Keys are weakly held views and values are WeakReferences, so this map keeps neither the view
     * nor the callback alive. The caller must hold the callback elsewhere.
     */
    private static Map callbacks = new WeakHashMap();
    /**
     * Shared fallback whose getPageState builds a fresh EventBuilder on every call instead of
     * reusing one.
     */
    private static PageContext defaultCallback = new PageContext()
    {
        @Override
        public EventBuilder getPageState()
        {
            return EventBuilder.create();
        }

        @Override
        public String getPageTitle() {
            return "";
        }

        @Override
        public String getPageId() {
            return "";
        }

        @Override
        public String getPageUrl() {
            return "";
        }
    };

    public static void putCallback(View view, PageContext callback) {
        callbacks.put(view, new WeakReference(callback));
    }

    public static PageContext getDefaultCallback() {
        return ViewCallbackRegistry.defaultCallback;
    }

    public static Object findView(View view, int id) {
        return view.findViewById(id);
    }

    public static void removeCallback(View view) {
        callbacks.remove(view);
    }
}
