/*
 * Fills a list view from the SubscriptionItem rows that setData hands to the base adapter. Group
 * headers are drawn with a title layout and subscriptions with a content layout. getViewTypeCount
 * and getItemViewType keep the two layouts apart, so a recycled view only comes back to a row of
 * its own kind.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.global.payment.R;

import java.util.List;

import app.checkout.model.SubscriptionItem;
import app.util.ImageLoader;
import app.util.PaymentUtils;

/**
 * The subscriptions list: state-group headers (itemType 1) and subscriptions (itemType 2).
 */
public final class SubscriptionAdapter extends BaseListAdapter {
    /** Where the list was opened from, for the click events. */
    public String source;

    public SubscriptionAdapter(Context context) {
        super(context);
    }

    public final void setData(List<SubscriptionItem> list) {
        setItems(list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps itemType 1 to view type 0 and every other value to 1, which stays inside the two
        // types declared above.
        return ((SubscriptionItem) items.get(position)).itemType == 1 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only subscriptions can be tapped: headers, and any row whose itemType is neither 1 nor
        // 2, are disabled.
        return ((SubscriptionItem) items.get(position)).itemType == 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SubscriptionItem item = (SubscriptionItem) items.get(position);
        if (item.itemType == 1) {
            // A recycled view already has the header layout, because the view type matched, so
            // only its text is set again.
            if (view == null) {
                view = inflater.inflate(R.layout.subscription_list_item_title, parent, false);
            }
            ((TextView) view.findViewById(R.id.sbu_list_item_type)).setText(item.stateText);
            return view;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.subscription_list_item_content, parent, false);
        }
        // Every field is set again on each call, because a recycled view still shows the last row
        // it was bound to.
        ImageLoader.loadImage(context, item.iconUrl, (ImageView) view.findViewById(R.id.sbu_list_item_icon));
        ((TextView) view.findViewById(R.id.sbu_list_item_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.sbu_list_item_app)).setText(item.appName);
        TextView digest = view.findViewById(R.id.sbu_list_item_digest);
        digest.setText(item.stateBrief);
        // With no colour text the parse is skipped; a string that Color.parseColor cannot read
        // throws IllegalArgumentException, which is caught below.
        if (!PaymentUtils.isAnyEmpty(item.stateBriefColor)) {
            try {
                digest.setTextColor(Color.parseColor(item.stateBriefColor));
            } catch (IllegalArgumentException ignored) {
                // an unknown colour keeps the default
            }
        }
        return view;
    }
}
