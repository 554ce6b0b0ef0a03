/*
 * Hosts one ImageView, created in the constructor and handed out by getTarget, inside a
 * SmoothFrameLayout. All constructors chain to the three-argument one, so every construction path
 * creates the image view.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.smooth.SmoothFrameLayout;

public class SmoothImageLayout extends SmoothFrameLayout {
    private final ImageView target;

    public ImageView getTarget() {
        return target;
    }

    public SmoothImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmoothImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        target = new ImageView(context);
        // MATCH_PARENT on both axes makes the image fill this layout.
        addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
