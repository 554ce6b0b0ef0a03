/*
 * BaseActivity sets this page's layout and sends its tracking events under "updateHistory".
 * onCreate then titles the page and fills the list once from UpdateRecord.getAll(). The inner
 * adapter reuses UpdateHistoryItem rows and shows an empty view when there are no records.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xiaomi.discover.R;
import com.xiaomi.market.model.UpdateRecord;

import java.util.List;

/**
 * The apps updated so far, newest first, one UpdateHistoryItem each; opened from the update page's
 * menu and from the auto-update notification.
 */
public class UpdateHistoryActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        // BaseActivity.onCreate sets this layout as content, so the lookups after super.onCreate
        // find the list.
        return R.layout.update_history_container_phone;
    }

    @Override
    protected String getPageName2() {
        return "updateHistory";
    }

    @Override
    protected boolean shouldTrackPage() {
        // True makes BaseActivity send the page-init event and one exposure event per resume.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_update_history);
        ListView list = findViewById(android.R.id.list);
        // With zero records the empty view is shown in place of the list.
        list.setEmptyView(findViewById(android.R.id.empty));
        // The adapter keeps the list it is given, and nothing on this page reloads it.
        list.setAdapter(new HistoryAdapter(UpdateRecord.getAll()));
    }

    private class HistoryAdapter extends BaseAdapter {
        private final List<UpdateRecord> records;

        HistoryAdapter(List<UpdateRecord> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row this adapter makes is an UpdateHistoryItem, so the reused view can be cast
            // back. Only a freshly inflated row runs bindViews.
            UpdateHistoryItem item = (UpdateHistoryItem) convertView;
            if (item == null) {
                item = (UpdateHistoryItem) getLayoutInflater().inflate(R.layout.update_history_item, parent, false);
                item.bindViews();
            }
            // Every call binds the record at this position, so a reused row shows its new record.
            item.bind(records.get(position), false);
            return item;
        }
    }
}
