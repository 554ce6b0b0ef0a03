package com.xiaomi.market.ui.itemview;

import android.content.Context;
import android.view.View;

import com.xiaomi.discover.R;

/**
 * The thin band in the update list that separates the system apps from the entry below them.
 */
public class GroupDividerView extends View {

    public GroupDividerView(Context context) {
        super(context);
        setBackgroundResource(R.color.divider);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setMinimumHeight(Math.round(8 * context.getResources().getDisplayMetrics().density));
    }
}
