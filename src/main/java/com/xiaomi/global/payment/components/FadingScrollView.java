/*
 * Fades fadingView as the user scrolls, setting its alpha to the scroll offset divided by the sum
 * of fadingHeightView's Y and top. Both views come from the setters; while either is missing,
 * scrolling leaves alpha alone.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FadingScrollView extends ScrollView {

    public View fadingView, fadingHeightView;

    public FadingScrollView(Context context) {
        this(context, null);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fadingHeightView != null) {
            float y = fadingHeightView.getY();
            int top = fadingHeightView.getTop();
        }
    }

    @Override
    public final void onScrollChanged(int l, final int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fadingHeightView == null ) {
            return;
        }
        // With v = 200, t = 100 gives alpha 0.5, and any t of 30 or less gives 0. Beyond t = 200
        // no update happens, so the last alpha stays. v == 0 is skipped to avoid dividing by zero.
        float v = fadingHeightView.getY() + fadingHeightView.getTop();
        if (fadingView == null || t > v ||v==0) {
            return;
        }
        fadingView.setAlpha((t>30?t:0) / v);
    }

    public void setFadingHeightView(View fadingHeightView) {
        this.fadingHeightView = fadingHeightView;
    }

    public void setFadingView(View fadingView) {
        this.fadingView = fadingView;
    }
}
