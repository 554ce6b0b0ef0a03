/*
 * Makes a ListView measure its full content height so it can sit inside a scroll container without
 * scrolling on its own.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewOfScroll extends ListView {

    public ListViewOfScroll(Context context) {
        super(context);
    }

    public ListViewOfScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewOfScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 最大高度, 让列表在ScrollView中展开全部内容
        int MeasureSpec = Integer.MAX_VALUE >> 2;
        int mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(MeasureSpec, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec);
    }

}
