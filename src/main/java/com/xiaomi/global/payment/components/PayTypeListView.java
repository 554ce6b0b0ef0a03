/*
 * A ListView that, given a non-zero fixItemCount, sets its own height from the heights of its
 * first one or two rows so that only a few items show at once. The height is computed only inside
 * setAdapter, so fixItemCount has to be set before the adapter; with a count of zero the list
 * keeps its normal layout.
 */
package com.xiaomi.global.payment.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.util.ThemeUtils;

public class PayTypeListView extends ListView {
    public int fixItemCount;

    public PayTypeListView(Context context) {
        super(context);
    }

    public void setFixItemCount(int fixItemCount) {
        this.fixItemCount = fixItemCount;
    }

    public PayTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        Adapter listAdapter = getAdapter();
        if (listAdapter != null && fixItemCount != 0) {
            int dataSize = listAdapter.getCount();
            if (dataSize == 0) {
                return;
            }
            // Measuring with specs of 0, 0 (UNSPECIFIED) gives each row its natural height.
            View itemView = listAdapter.getView(0, null, this);
            itemView.measure(0, 0);
            int firstMeasuredHeight = itemView.getMeasuredHeight();
            int secondMeasuredHeight = 0;
            if (dataSize > 1) {
                itemView = listAdapter.getView(1, null, this);
                itemView.measure(0, 0);
                secondMeasuredHeight = itemView.getMeasuredHeight();
            }

            int totalHeight;
            // Example with rows of 100 and 80 px and fixItemCount 3: two items give 200, three
            // give 280, and four or more give 308 (80 × 2.6 + 100, truncated).
            if (dataSize < fixItemCount) {
                totalHeight = dataSize * firstMeasuredHeight;
            } else if (dataSize == fixItemCount) {
                totalHeight = firstMeasuredHeight * 2 + secondMeasuredHeight;
            } else {
                totalHeight = (int) (secondMeasuredHeight * 2.6 + firstMeasuredHeight);
            }

            // The width matches the parent, the height is the computed value, and 20 dp margins
            // are added on the left and right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight);
            int margin = ThemeUtils.dpToPx(getContext(), 20.0F);
            params.setMargins(margin, 0, margin, 0);
            setLayoutParams(params);
        }
    }

    public PayTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
