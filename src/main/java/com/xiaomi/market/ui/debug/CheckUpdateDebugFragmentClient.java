/*
 * Debug screen that lists UpdateDebugLog entries in a RecyclerView and lets the user narrow them
 * by a keyword matched against each entry's title and message. onViewCreated wires the list, loads
 * a copy of the entries into the adapter and hooks the search and cancel buttons to applySearch.
 * applySearch either passes the shared KeywordFilter to the adapter or clears filtering. The
 * adapter keeps the full list and the shown list separately and rebuilds the shown list on each
 * filter. Each row shows the time, title and message, plus a detail button that either runs the
 * entry's own action or opens a SimpleInfoFragment with the entry's text.
 */
package com.xiaomi.market.ui.debug;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.discover.R;
import com.xiaomi.market.ui.BaseFragment;
import com.xiaomi.market.ui.CheckUpdateDebugActivity;
import com.xiaomi.market.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckUpdateDebugFragmentClient extends BaseFragment {
    /**
     * Created at the end of onViewCreated and reused across searches by resetting its keyword;
     * searches only run from button clicks, after it exists.
     */
    KeywordFilter filter;
    private RecyclerView recyclerView;
    private CheckUpdateDebugAdapter adapter = new CheckUpdateDebugAdapter();
    private EditText searchText;
    private Button searchButton;
    private Button cancelButton;

    /**
     * Built through the activity's FragmentFactory rather than a constructor call, so any custom
     * factory set on the fragment manager is used.
     */
    public static CheckUpdateDebugFragmentClient newInstance(FragmentActivity activity) {
        FragmentFactory factory = activity.getSupportFragmentManager().getFragmentFactory();
        CheckUpdateDebugFragmentClient fragment = (CheckUpdateDebugFragmentClient) factory
                .instantiate(activity.getClassLoader(), CheckUpdateDebugFragmentClient.class.getName());
        return fragment;
    }

    private void applySearch(String keyword) {
        // An empty or null keyword shows all entries; only a non-empty keyword is set on the
        // filter.
        if (FormatUtils.isEmpty(keyword)) {
            adapter.applyFilter(null);
        } else {
            filter.setKeyword(keyword);
            adapter.applyFilter(filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater taken from the fragment's context instead of the one passed
        // in.
        LayoutInflater _inflater = LayoutInflater.from(getContext());
        return _inflater.inflate(R.layout.fragment_check_update_debug_client, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated by a divider drawable resolved against the activity's theme.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        Drawable drawable = getContext().getResources().
                getDrawable(R.drawable.blank_divider, getActivity().getTheme());
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        // The adapter copies the entries, so entries logged after this point don't appear until
        // the screen is rebuilt.
        adapter.setAllItems(UpdateDebugLog.entries);

        searchText = root.findViewById(R.id.searchText);
        searchButton = root.findViewById(R.id.searchBtn);
        cancelButton = root.findViewById(R.id.cancel);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySearch(searchText.getText().toString());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text and applying a null keyword shows the full list again.
                searchText.setText("");
                applySearch(null);
            }
        });

        filter = new KeywordFilter();
    }

    interface ItemFilter {
        public boolean matches(DebugItem item);
    }

    /**
     * Matches case-sensitively on title or message, skipping empty or null fields, so an item with
     * neither never matches; the keyword sync matches the title "sync start" but not "Sync".
     */
    private static class KeywordFilter implements ItemFilter {
        private String keyword;

        @Override
        public boolean matches(DebugItem item) {
            boolean result = false;
            if (!FormatUtils.isEmpty(item.title)) {
                result |= item.title.contains(keyword);
            }

            if (!FormatUtils.isEmpty(item.message)) {
                result |= item.message.contains(keyword);
            }

            return result;
        }


        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * One log entry. time is read as epoch milliseconds and formatted per row, action runs from
     * the detail button with actionLabel as its text, and detail is shown only on the info page.
     */
    public static class DebugItem {
        public long time;
        public String title;
        public String actionLabel;
        public String message;
        public String detail;
        public Runnable action;
    }

    /**
     * Holds every entry in allItems and the currently shown subset in displayedItems; both are
     * replaced wholesale and followed by a full refresh.
     */
    private static class CheckUpdateDebugAdapter extends RecyclerView.Adapter {
        private List<DebugItem> displayedItems = new ArrayList<>();
        private List<DebugItem> allItems = new ArrayList<>();

        private void setAllItems(List<DebugItem> items) {
            allItems.clear();
            allItems.addAll(items);
            displayedItems.clear();
            displayedItems.addAll(items);
            notifyDataSetChanged();
        }

        public void applyFilter(ItemFilter filter) {
            if (filter == null) {
                // Clearing the filter skips the refresh when every entry is already shown, for
                // example after a cancel with no search applied.
                if (!displayedItems.containsAll(allItems)) {
                    displayedItems.clear();
                    displayedItems.addAll(allItems);
                    notifyDataSetChanged();
                }

                return;
            }

            // A filter rebuilds the shown list from all entries in their original order, so
            // repeated searches don't narrow each other.
            displayedItems.clear();
            for (DebugItem item : allItems) {
                if (filter.matches(item)) {
                    displayedItems.add(item);
                }
            }

            notifyDataSetChanged();
        }

        public void bindItem(DebugItemViewHolder holder, int index) {
            holder.bind(displayedItems.get(index));
        }

        @Override
        public int getItemCount() {
            return displayedItems.size();
        }

        @Override
        public DebugItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DebugItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_check_update_debug_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((DebugItemViewHolder) holder, position);
        }
    }

    private static class DebugItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView detailView;
        private TextView messageView;
        private CharSequence defaultDetailText;
        /**
         * Month-day and time to the millisecond, in the default locale and time zone; each holder
         * owns its own formatter.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

        public DebugItemViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews();
        }

        private void bind(DebugItem item) {
            // The view found by the datetime id gets the formatted time and the one found by the
            // title id gets the title, as set up in findViews.
            titleView.setText(dateFormat.format(item.time));
            timeView.setText(item.title);
            messageView.setText(item.message);
            // Reset to the layout's original text first, since a recycled holder may still show a
            // previous entry's label.
            detailView.setText(defaultDetailText);
            if (item.action != null) {
                // With an empty label, the view shows its default text.
                if (!FormatUtils.isEmpty(item.actionLabel)) {
                    detailView.setText(item.actionLabel);
                }

                // A new listener replaces any listener left from the previous entry bound to this
                // holder.
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.action.run();
                    }
                });
            } else {
                detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires the row's context to be a CheckUpdateDebugActivity; any other
                        // context makes this cast throw.
                        CheckUpdateDebugActivity activity = (CheckUpdateDebugActivity) itemView.getContext();
                        Bundle bundle = new Bundle();
                        // Joins title, message and detail, each only when non-empty, with a blank
                        // line after title and after message; a title A and a detail B give A, a
                        // blank line, then B.
                        StringBuilder sb = new StringBuilder();
                        if (!FormatUtils.isEmpty(item.title)) {
                            sb.append(item.title + "\n\n");
                        }
                        if (!FormatUtils.isEmpty(item.message)) {
                            sb.append(item.message + "\n\n");
                        }
                        if (!FormatUtils.isEmpty(item.detail)) {
                            sb.append(item.detail);
                        }
                        bundle.putString("key_content", sb.toString());
                        Fragment fragment = SimpleInfoFragment.newInstance(activity, bundle);
                        activity.addFragment(fragment, true);
                    }
                });
            }
        }

        private void findViews() {
            titleView = itemView.findViewById(R.id.datetime);
            timeView = itemView.findViewById(R.id.title);
            detailView = itemView.findViewById(R.id.goToDetail);
            // The layout's text for the detail button is saved here so bind can restore it for
            // entries without a label.
            defaultDetailText = detailView.getText();
            messageView = itemView.findViewById(R.id.message);
        }
    }
}
