/*
 * Loading view for shimmer content; being a ShimmerLoadingView sets the base's shimmerMode, which
 * turns off margin repositioning and progress gravity.
 */
package com.xiaomi.mipicks.baseui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import event.EventSubscriber;

/**
 * Loading view for shimmer content; {@link BaseLoadingView} does not reposition its children.
 */
public class ShimmerLoadingView extends BaseLoadingView {

    public ShimmerLoadingView(@NonNull Context context) {
        super(context);
    }

    public ShimmerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the retry and refresh callback on the shared args.
     */
    public void setRefreshable(EventSubscriber callback) {
        getArgs().setCallback(callback);
    }

}
