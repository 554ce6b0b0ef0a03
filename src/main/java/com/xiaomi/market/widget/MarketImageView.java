/*
 * Plain AppCompatImageView subclass that forwards the three standard view constructors to its
 * parent and adds no behavior of its own.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MarketImageView extends AppCompatImageView {
    public MarketImageView(Context context) {
        super(context);
    }

    public MarketImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
