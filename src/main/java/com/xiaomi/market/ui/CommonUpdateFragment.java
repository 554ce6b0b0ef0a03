/*
 * Base for fragments that list available updates. appList mirrors UpdateInfoManager's update list
 * and is rebuilt on each list or content change the manager reports. The listener is added in
 * onResume and removed in onPause, so reloads happen only while the fragment is resumed and its
 * host activity is alive. Context-menu items 0 and 1 on an UpdateAppItem install or ignore that
 * update.
 */
package com.xiaomi.market.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.ActivityTracker;
import com.xiaomi.market.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonUpdateFragment extends BaseFragment {
    /**
     * Cleared and refilled in place by reloadItems, so anything holding this list reference sees
     * the new contents.
     */
    protected List appList = new ArrayList();

    protected ViewGroup listContainer;

    protected void reloadItems() {
        appList.clear();

        appList.addAll(UpdateInfoManager.getInstance().getUpdateList());
    }

    private void refreshIfNeeded() {
        if (ActivityTracker.isActivityAlive(activity)) {
            reloadItems();
        }
    }

    /**
     * Every change callback triggers a reload. The installed-apps-loaded callback does nothing.
     */
    private LocalAppManager.LocalAppListener localAppListener = new LocalAppManager.LocalAppListener() {
        @Override
        public void onLocalInstalledLoaded() {
        }

        @Override
        public void onContentChanged() {
            refreshIfNeeded();
        }

        @Override
        public void onListChanged() {
            refreshIfNeeded();
        }

        @Override
        public void onContentChanged(LocalAppInfo appInfo) {
            refreshIfNeeded();
        }

        @Override
        public void onListChanged(LocalAppInfo info) {
            refreshIfNeeded();
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // On phones, super is called first and its result is discarded. Handling then continues
        // below.
        if (!DeviceInfo.isTablet()) {
            super.onContextItemSelected(item);
        }
        // This expects the menu info to be an AdapterContextMenuInfo; any other type fails the
        // cast.
        final AdapterView.AdapterContextMenuInfo contextMenu = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        View targetView = contextMenu.targetView;
        if (targetView instanceof UpdateAppItem) {
            switch (item.getItemId()) {
                case 0:
                    ((UpdateAppItem) targetView).installUpdate();
                    return true;
                case 1:
                    ((UpdateAppItem) targetView).ignoreUpdate();
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        UpdateInfoManager.getInstance().removeObserver(this.localAppListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateInfoManager.getInstance().addObserver(this.localAppListener);
    }
}
