/*
 * onCreateView wires the list adapter, the update-all bar and the presenter to views in one
 * inflated layout. reloadItems passes the parent's appList to both the adapter and the bar, so the
 * rows and the bar read the same list. onResume first shows what is already held, then asks for a
 * refresh. The result comes back through onProgress and reloads the list again. The other listener
 * callbacks do nothing here.
 */
package com.xiaomi.market.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.discover.R;
import com.xiaomi.market.data.UpdateStateListener;

/**
 * The update list inside update_apps_activity_phone: the apps with updates, kept by
 * CommonUpdateFragment, shown by UpdateAppsAdapterPhone, with the update-all bar run by
 * UpdateAllController. Each resume asks UpdateInfoManager for a fresh check through
 * UpdateListPresenter, whose result reloads the list.
 */
public class UpdateAppsFragment extends CommonUpdateFragment implements UpdateStateListener {
    private UpdateAppsAdapterPhone adapter;
    private UpdateAllController updateAllController;
    private UpdateListPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.update_app_view, container, false);
        // Hands the root view to the parent class as its list container.
        listContainer = (ViewGroup) view;
        ListView listView = view.findViewById(android.R.id.list);
        adapter = new UpdateAppsAdapterPhone(activity, getPageName3());
        listView.setAdapter(adapter);
        // The adapter is also told when the ListView scraps a row.
        listView.setRecyclerListener(adapter);
        Button updateAll = view.findViewById(R.id.update_all_button);
        updateAllController = new UpdateAllController(updateAll, view.findViewById(R.id.update_all_size));
        updateAllController.setViews(view.findViewById(R.id.update_all_bar));
        // The presenter is made after every view it may reload, and onCreateView runs before
        // onResume calls refresh.
        presenter = new UpdateListPresenter(this);
        return view;
    }

    @Override
    protected void reloadItems() {
        // The parent's reload runs before the adapter and the bar read appList.
        super.reloadItems();
        adapter.setUpdates(appList);
        updateAllController.setPackages(appList);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadItems();
        presenter.refresh();
    }

    @Override
    public void onProgress(boolean hasData, boolean loadingMore, int errorCode) {
        // Skips results that arrive while the fragment is not attached to an activity.
        if (isAdded()) {
            reloadItems();
        }
    }

    /**
     * These callbacks leave the list as it is; only onProgress reloads it.
     */
    @Override
    public void onConfigChanged(boolean first, boolean second, boolean third, int value) {
    }

    @Override
    public void onRetry(boolean first, boolean second) {
    }

    @Override
    public void onStateChanged(boolean state) {
    }
}
