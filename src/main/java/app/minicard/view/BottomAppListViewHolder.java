/*
 * Shows a titled horizontal strip of apps in a RecyclerView. The layout manager and spacing
 * decoration are set up once, guarded by initialized. Each bindData builds a new
 * BottomHorizontalViewAdapter from the items, host, pcType, pageType and the compact flag.
 */
package app.minicard.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.ui.minicard.widget.BottomHorizontalViewAdapter;
import com.xiaomi.mipicks.baseui.widget.SpaceItemDecoration;

import java.util.List;

public class BottomAppListViewHolder extends BaseMiniCardViewHolder {
    private final View rootView;

    private TextView titleView;
    private RecyclerView recyclerView;
    private boolean initialized;

    private BottomHorizontalViewAdapter adapter;
    private boolean isCompact;

    public BottomAppListViewHolder(View view, boolean isCompact, ActivityHost activityHost) {
        super(activityHost);
        rootView = view;
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.rv_apps);
        this.isCompact = isCompact;
    }

    @Override
    public void bindData(String title, String pcType, String pageType, List items) {
        titleView.setText(title);

        // The guard matters because decorations accumulate: adding one on every bind would stack
        // the side padding again each time.
        if (!initialized) {
            initialized = true;
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration(rootView.getContext().getResources().getDimensionPixelSize(R.dimen.list_item_side_padding)));
        }

        // A fresh adapter on each bind replaces the previous one, so the strip shows only the
        // latest items.
        adapter = new BottomHorizontalViewAdapter(items, callback, pcType, pageType, isCompact);
        recyclerView.setAdapter(adapter);

    }
}
