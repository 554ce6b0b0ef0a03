/*
 * Shows a titled horizontal strip of mini-cards in a RecyclerView. The layout manager and spacing
 * are configured on the first bindData only. Each call then installs a new
 * DetailMiniCardHorizontalViewAdapter built from the items, host, pcType and pageType.
 */
package app.minicard.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.widget.DetailMiniCardHorizontalViewAdapter;
import com.xiaomi.mipicks.baseui.widget.SpaceItemDecoration;

import java.util.List;

public class DetailMiniCardListViewHolder extends BaseMiniCardViewHolder {
    private final View rootView;

    private TextView titleView;
    private RecyclerView recyclerView;
    private boolean initialized;

    private DetailMiniCardHorizontalViewAdapter adapter;

    public DetailMiniCardListViewHolder(View view, ActivityHost activityHost) {
        super(activityHost);
        rootView = view;
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.rv_apps);
    }

    @Override
    public void bindData(String title, String pcType, String pageType, List items) {
        titleView.setText(title);

        // This runs once because each added item decoration stays in place, so repeating it would
        // multiply the spacing.
        if (!initialized) {
            initialized = true;
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_side_padding)));
        }

        // Swapping in a new adapter discards the previous item list entirely.
        adapter = new DetailMiniCardHorizontalViewAdapter(items, callback, pcType, pageType);
        recyclerView.setAdapter(adapter);

    }
}
