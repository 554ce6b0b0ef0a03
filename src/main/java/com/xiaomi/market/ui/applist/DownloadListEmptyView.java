/*
 * Shows the placeholder card for an EmptyItem and sizes it from the item's flags: a fixed height
 * when other rows share the list, the whole parent otherwise.
 */
package com.xiaomi.market.ui.applist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.R;

import com.xiaomi.market.util.DensityUtils;
import com.xiaomi.market.util.ViewUtils3;

import binding.BindableItem;
import binding.ItemBinder;

public class DownloadListEmptyView extends ConstraintLayout implements ItemBinder {

    public DownloadListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(BindableItem data, int position) {
        EmptyItem emptyItem = (EmptyItem) data;
        // R here is androidx.transition.R, so the image id resolves through that import, while
        // drawables use the app's R by its full name.
        ImageView imageView = findViewById(R.id.image);
        ViewGroup.LayoutParams lp = getLayoutParams();
        imageView.setImageResource(com.xiaomi.discover.R.drawable.ic_some_thing_wrong);
        // Multiple only gives 200dp; multiple and full screen gives 150dp. The -1 set for full
        // screen alone is not read, since that case takes MATCH_PARENT.
        int heightDp = 200;

        if (emptyItem.isFullScreen()) {
            heightDp = emptyItem.isMultiple() ? 150 : -1;
        }
        if (emptyItem.isMultiple()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DensityUtils.dpToPx(heightDp);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewUtils3.setBackgroundDrawable(this, com.xiaomi.discover.R.drawable.card_item_bg_dark);
    }
}
