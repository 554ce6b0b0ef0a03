// Stand-in for the maker's miuix.appcompat.widget popup menu (library never fetched; callers used it
// under a minified name): a menu resource shown in the platform's ListPopupWindow by an anchor.
package miuix.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {
    private final Context context;
    private final View anchor;
    private final Menu menu;
    private MenuItem.OnMenuItemClickListener listener;

    public PopupMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        this.menu = new android.widget.PopupMenu(context, anchor).getMenu();
    }

    public void inflate(int menuRes) {
        new MenuInflater(context).inflate(menuRes, menu);
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the visible items below the anchor, moved by the given offsets. */
    public void show(int xOffset, int yOffset) {
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAnchorView(anchor);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles);
        popup.setAdapter(adapter);
        // As wide as its widest item, not as the anchor (an icon).
        int width = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, new android.widget.FrameLayout(context));
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, item.getMeasuredWidth());
        }
        popup.setContentWidth(width);
        popup.setHorizontalOffset(xOffset);
        popup.setVerticalOffset(yOffset);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (listener != null) {
                listener.onMenuItemClick(items.get(position));
            }
        });
        popup.show();
    }
}
