package com.xiaomi.mipicks.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Adds no behavior. The constructors mirror AppCompatImageView so it works from code and from XML.
 */
public class MarketImageView extends AppCompatImageView {
    public MarketImageView(Context context) {
        super(context);
    }

    public MarketImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
