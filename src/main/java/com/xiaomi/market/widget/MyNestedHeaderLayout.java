/*
 * Extends the nested header layout with public getters for its scrolling range and an optional
 * listener that is told each time v runs, receiving the same int argument.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import miuix.nestedheader.widget.NestedHeaderLayout;

public class MyNestedHeaderLayout extends NestedHeaderLayout {
    private ScrollListener scrollListener;

    public MyNestedHeaderLayout(Context context) {
        super(context);
    }

    public MyNestedHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same value as getScrollingFrom; both end in the parent's implementation.
     */
    public int getMScrollingFrom() {
        return getScrollingFrom();
    }

    public int getMScrollingTo() {
        return getScrollingTo();
    }

    @Override
    public int getScrollingFrom() {
        return super.getScrollingFrom();
    }

    @Override
    public int getScrollingTo() {
        return super.getScrollingTo();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The parent's handling runs first, then the argument is handed on unchanged; with no listener
     * set nothing more happens.
     */
    @Override
    protected void v(int v) {
        super.v(v);
        if (scrollListener != null) {
            scrollListener.onScrolled(v);
        }
    }

    public interface ScrollListener {
        void onScrolled(int translationY);
    }
}
