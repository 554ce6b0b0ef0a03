/*
 * Drives a view implementing UpdateStateListener through one update check. refresh reports state
 * false to the view and asks UpdateInfoManager for a check, then the shared loadCallback turns the
 * outcome into an onProgress call.
 */
package com.xiaomi.market.ui;

import com.xiaomi.market.data.UpdateStateListener;
import com.xiaomi.market.util.CollectionUtils;

import java.util.Collection;

public class UpdateListPresenter {

    private UpdateStateListener view;

    public UpdateListPresenter(UpdateStateListener view) {
        this.view = view;
    }

    public void refresh() {
        view.onStateChanged(false);
        // force a new check when the last one is older than a minute
        boolean forceRequest = System.currentTimeMillis() - UpdateInfoManager.getInstance().getLastCheckTime() > 60000;
        UpdateInfoManager.getInstance().refresh(forceRequest, loadCallback);
    }

    /**
     * Kept in a field, so the manager's weak reference to it stays valid as long as the presenter
     * lives; exceptions from the view are printed rather than propagated.
     */
    private UpdateInfoManager.LoadCallback loadCallback = new UpdateInfoManager.LoadCallback() {
        @Override
        public void onSuccess() {
            try {
                // Copies the list, then reports true when any update exists, with error code 0.
                Collection updateList = CollectionUtils.copyToArrayList(UpdateInfoManager.getInstance().getUpdateList());
                view.onProgress(!CollectionUtils.isCollectionEmpty(updateList), false, 0);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errCode) {
            try {
                // Failure reports no updates together with the manager's error code.
                view.onProgress(false, false, errCode);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };
}
