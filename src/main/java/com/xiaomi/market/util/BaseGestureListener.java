/*
 * Gesture listener base whose tap-up and fling overrides only forward to the platform defaults,
 * leaving subclasses to override the callbacks they need.
 */
package com.xiaomi.market.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

// 自定义手势 Gesture 监听
public abstract class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
