/*
 * A SmoothFrameLayout that creates one ScaleAnimImageView that fills it. It exposes that image
 * view to callers and forwards scale type changes to it.
 */
package com.xiaomi.mipicks.baseui.widget.smooth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import miuix.smooth.SmoothFrameLayout;

public class SmoothImageLayout extends SmoothFrameLayout {

    private final ScaleAnimImageView imageView;

    public SmoothImageLayout(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so the image view is created
        // exactly once.
        this(context, null);
    }

    public SmoothImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ScaleAnimImageView(context);
        // -1 by -1 is MATCH_PARENT in both directions, so the image fills the layout.
        addView(imageView, new FrameLayout.LayoutParams(-1, -1));
    }


    /**
     * Callers load or style images through this child.
     */
    public ImageView getTarget() {
        return imageView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }
}
