/*
 * Listens for connectivity broadcasts once register() has been called. Each change goes straight
 * to DownloadInstallManager, and the rest of the work is debounced into notifyRunnable. That
 * runnable reports a connection type to every ConnectivityListener. When auto update is allowed,
 * it also uploads pending stats, refreshes the registered views and may start a self update.
 */
package com.xiaomi.market.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.AppGlobals;
import app.compat2.ConnectivityCompat;
import com.xiaomi.market.service.AppActiveStatService;
import com.xiaomi.market.service.SelfUpdateService;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.BroadcastUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.widget.Refreshable;

import java.util.Set;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
    //use copy on write
    private static final Set<ConnectivityListener> listeners = CollectionUtils.newCopyOnWriteArraySet();

    /**
     * Belongs to the instance and is reposted on each broadcast, so a burst of changes collapses
     * into one run.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListeners();
            // perform some checks if we can do auto update right now
            if (AppFlags.isAutoUpdateAllowed()) {
                // try to report app active records
                AppActiveStatService.uploadActiveRecords();
                // try to report install result
                DownloadInstallTracker.uploadPendingResults();
                Refreshable.AutoRefreshRegistry.refreshAll();
                LogUtils.info("ConnectivityChangedReceiver", "Connectivity changed!");

                SelfUpdateService.startSelfUpdateIfNeeded("network_change");
            }
        }
    };

    /**
     * Lets other classes in the package push the current state to listeners without a broadcast.
     */
    static void notifyListeners() {
        dispatchConnectivity();
    }

    private static void dispatchConnectivity() {
        // 0 means no network, 1 a metered connection and 2 an unmetered one.
        int connectType;
        if (!ConnectivityCompat.isNetworkConnected()) {
            connectType = 0;
        } else {
            // check metered network
            connectType = ConnectivityCompat.isUnmeteredNetwork() ? 2 : 1;
        }


        for (ConnectivityListener listener : listeners) {
            listener.onConnectivityChanged(connectType);
        }
    }


    public interface ConnectivityListener {
        /**
         * connectType takes the values set in dispatchConnectivity.
         */
        void onConnectivityChanged(int connectType);
    }

    public static void register() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastUtils.registerReceiver(AppGlobals.getApplication(), new ConnectivityChangedReceiver(), filter);
    }

    public static void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // skip the sticky broadcast delivered on registration
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // Sent right away and outside the debounce, so the download manager sees every change.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadInstallManager.getInstance().onNetworkChanged();
            }
        }, 0);

        // Cancel, then post again: while connected, the run happens 2 s after the last broadcast.
        // For example, broadcasts at 0 and 1.5 s give a single run at 3.5 s. A loss of
        // connectivity is dispatched with no delay.
        ThreadUtils2.cancel(notifyRunnable);
        ThreadUtils2.postDelayed(notifyRunnable, noConnectivity ? 0 : 2000);
    }
}
