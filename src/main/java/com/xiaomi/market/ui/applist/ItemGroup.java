/*
 * Pairs a HeaderItem with its download rows. Either the rows themselves are used with the header
 * in front or, when expandable, the header is followed by one DownloadListItem wrapping them.
 */
package com.xiaomi.market.ui.applist;

import app.AppGlobals;

import com.xiaomi.discover.R;

import java.util.ArrayList;
import java.util.List;

import binding.BindableItem;

public class ItemGroup {
    private List items;

    public ItemGroup(List data, final HeaderItem header, boolean canExpandOrCollapse) {
        if (canExpandOrCollapse) {
            ListItem.DownloadListItem downloadListItem = new ListItem.DownloadListItem(data);
            items = new ArrayList<Object>(2);
            items.add(header);
            items.add(downloadListItem);
        } else {
            // The caller's list is used and modified in place, so after construction it starts
            // with the header.
            items = data;
            items.add(0, header);
        }
    }

    public List getItems() {
        return items;
    }

    public static class HeaderItem implements BindableItem {
        protected String title;
        private String actionText;

        public HeaderItem(String title) {
            // The passed count string is formatted into the group-title resource, and the action
            // text is the delete-all label.
            this.title = AppGlobals.getApplication().getString(R.string.download_list_download_task_group_title, title);
            actionText = AppGlobals.getString(R.string.download_list_delete_all);
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_common_header_card_new;
        }

        public String getActionText() {
            return actionText;
        }

        public String getTitle() {
            return title;
        }
    }
}
