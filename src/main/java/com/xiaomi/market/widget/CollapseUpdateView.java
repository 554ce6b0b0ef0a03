/*
 * Frame holding its inflated children and a hint text view; setting the hint first strips any
 * children added after inflation.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.discover.R;

public class CollapseUpdateView extends FrameLayout {

    private TextView hintView;
    private int baseChildCount;

    public CollapseUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintText(String text) {
        // Removes from the end down to the count recorded in onFinishInflate, so inflated children
        // stay.
        while (getChildCount() > baseChildCount) {
            removeViewAt(getChildCount() - 1);
        }
        hintView.setText(text);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView)findViewById(R.id.hint);
        // Recorded after the XML children exist; before that it is 0.
        baseChildCount = getChildCount();
    }

}
