/*
 * Renders a title and up to three app rows from a list of MiniCardItem. For each available item,
 * bindData builds a RecommendItem tagged with the vertical ad type and the row index, binds the
 * matching row and tracks its exposure. Rows with no item are hidden.
 */
package app.minicard.view;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.data.MiniCardAdType;
import com.xiaomi.market.ui.minicard.data.MiniCardItem;

import app.launch2.RecommendItem;

import java.util.List;

public class MiniCardGroupViewHolder extends BaseMiniCardViewHolder {
    /**
     * There are three fixed slots wired to item1 through item3 in the layout, and list entries
     * past the third are ignored.
     */
    private AppItemViewHolder[] items = new AppItemViewHolder[3];

    private TextView titleView;

    public MiniCardGroupViewHolder(View view, ActivityHost activityHost) {
        super(activityHost);
        titleView = view.findViewById(R.id.tv_title);
        items[0] = new AppItemViewHolder(view.findViewById(R.id.item1));
        items[1] = new AppItemViewHolder(view.findViewById(R.id.item2));
        items[2] = new AppItemViewHolder(view.findViewById(R.id.item3));
    }

    @Override
    public void bindData(String title, String pcType, String pageType, List items) {
        titleView.setText(title);

        // The parameter items shadows the field, so this.items is the row array and items is the
        // data list. For example, two items bind rows 0 and 1 and hide row 2, while an empty list
        // hides all three.
        for (int i = 0; i < this.items.length; i++) {
            if (i < items.size()) {
                MiniCardItem item = (MiniCardItem) items.get(i);
                // The index i is passed along so each recommendation carries its row position.
                RecommendItem recommendItem = RecommendItem.createFromCard(item, callback,
                        pcType, pageType,
                        MiniCardAdType.VERTICAL.getSuperType(),
                        MiniCardAdType.VERTICAL.getType(),
                        MiniCardAdType.VERTICAL.getDefaultId(),
                        i
                );

                this.items[i].bind(item, recommendItem);

                // exposure
                recommendItem.getAppInfo().trackExposure();
            } else {
                this.items[i].hide();
            }
        }
    }
}
