/*
 * Sets and clears a window's extra flags by calling methods on the window's runtime class through
 * reflection. Each method takes one int flag and returns nothing, and the caller's bits are passed
 * through unchanged.
 */
package app.compat;

import android.view.Window;

import app.reflect4.ReflectUtils;

public abstract class WindowFlagCompat {

    public static void addExtraFlags(Window window, int xFlag) {
        ReflectUtils.invoke(window.getClass(), window, "addExtraFlags",
                ReflectUtils.getSignature(void.class, int.class), xFlag);
    }

    public static void clearExtraFlags(Window window, int xFlag) {
        ReflectUtils.invoke(window.getClass(), window, "clearExtraFlags",
                ReflectUtils.getSignature(void.class, int.class), xFlag);
    }
}
