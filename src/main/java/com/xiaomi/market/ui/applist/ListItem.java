/*
 * Base for list rows that carry a data object and an optional package name. DownloadItem wraps one
 * DownloadInstallInfo and copies its package name. UnactivatedAppsItem holds a list of AppInfo
 * with a RefInfo, and DownloadListItem holds a list of DownloadItem. Only DownloadItem sets
 * packageName, so lookups by package find only download rows.
 */
package com.xiaomi.market.ui.applist;

import com.xiaomi.discover.R;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.RefInfo;

import java.util.List;

import binding.BindableItem;

public abstract class ListItem implements BindableItem {
    protected Object data;
    /**
     * Stays null unless a subclass sets it.
     */
    protected String packageName;

    ListItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getPackageName() {
        return packageName;
    }

    public static class UnactivatedAppsItem extends ListItem {
        private RefInfo refInfo;

        UnactivatedAppsItem(List<AppInfo> data, RefInfo refInfo) {
            super(data);
            this.refInfo = refInfo;
        }

        @Override
        public int getLayoutId() {
            return R.layout.unactivated_apps_view;
        }

        public RefInfo getRefInfo() {
            return refInfo;
        }
    }

    public static class DownloadListItem extends ListItem {
        DownloadListItem(List<DownloadItem> data) {
            super(data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.download_list_view;
        }

    }


    public static class DownloadItem extends ListItem {
        DownloadItem(DownloadInstallInfo data) {
            super(data);
            packageName = data.packageName;
        }

        @Override
        public int getLayoutId() {
            return R.layout.download_list_item;
        }
    }
}
