/*
 * An AppCompatImageView subclass that only forwards the three standard view constructors and adds
 * no behaviour of its own.
 */
package com.xiaomi.mipicks.baseui.widget.smooth;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ScaleAnimImageView extends AppCompatImageView {

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when a default style attribute applies; the style is passed straight to the parent.
     */
    public ScaleAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
