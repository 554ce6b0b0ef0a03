/*
 * Marks a list with no downloads. multiple says other rows follow it, and fullScreen lowers that
 * row's fixed height; DownloadListEmptyView reads both when sizing.
 */
package com.xiaomi.market.ui.applist;

import com.xiaomi.discover.R;

import binding.BindableItem;

class EmptyItem implements BindableItem {
    private boolean fullScreen;
    private boolean multiple;

    EmptyItem(boolean multiple, boolean fullScreen) {
        this.multiple = multiple;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_list_empty;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isMultiple() {
        return multiple;
    }

}
