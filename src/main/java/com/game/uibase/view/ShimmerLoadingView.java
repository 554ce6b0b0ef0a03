/*
 * A FrameLayout with only the two standard constructors; it adds no drawing, animation or state
 * beyond FrameLayout.
 */
package com.game.uibase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShimmerLoadingView extends FrameLayout {
    public ShimmerLoadingView(@NonNull Context context) {
        super(context);
    }

    public ShimmerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
