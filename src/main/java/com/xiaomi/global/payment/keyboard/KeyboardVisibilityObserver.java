/*
 * Keeps a weak reference to an Activity and registers a GlobalLayoutListener on its
 * android.R.id.content view, so that a KeyboardVisibilityListener hears each change in whether
 * part of the window is hidden below the visible frame. attach first removes any listener it
 * registered earlier, so this observer has at most one layout listener at a time. detach
 * unregisters that listener and clears the field, and a later attach can register a new one.
 */
package com.xiaomi.global.payment.keyboard;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 键盘监听、可见状态检测
 */
public final class KeyboardVisibilityObserver {

    /**
     * A weak reference does not keep the Activity alive. Because the reference has a raw type,
     * each use casts the result back to Activity.
     */
    public final WeakReference context;
    public GlobalLayoutListener layoutListener;

    /**
     * 键盘监听
     */
    public interface KeyboardVisibilityListener {

        /**
         * 键盘可见状态变更
         *
         * @param state 是否可见，true可见，false是不可见
         * @param size  被遮挡部分的高度
         */
        void onVisibilityChanged(boolean state, int size);
    }

    /**
     * The view's context must be an Activity, or the cast throws ClassCastException.
     */
    public KeyboardVisibilityObserver(View view) {
        Activity context = (Activity) view.getContext();
        this.context = new WeakReference(context);
    }

    public KeyboardVisibilityObserver(Activity context) {
        this.context = new WeakReference(context);
    }

    public final void detach() {
        if (context != null) {
            Activity context = (Activity) this.context.get();
            View contentView = context.findViewById(android.R.id.content);
            if (layoutListener != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                this.layoutListener = null;
            }
        }
    }

    /**
     * Calling attach again replaces the earlier listener instead of stacking a second one on the
     * same view tree.
     */
    public final void attach(KeyboardVisibilityListener listener) {
        if (context == null) {
            return;
        }
        if (layoutListener != null) {
            this.detach();
        }

        Activity context = (Activity) this.context.get();
        View contentView = context.findViewById(android.R.id.content);
        layoutListener = new GlobalLayoutListener(contentView, listener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

}
