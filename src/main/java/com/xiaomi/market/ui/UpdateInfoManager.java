/*
 * Single shared instance that checks for app updates and relays LocalAppManager events. Its
 * constructor registers two proxy listeners with LocalAppManager; each event they receive is
 * re-posted as a task that walks observer sets of weak references and skips cleared entries.
 * refresh must run on the main thread and starts a two-stage background load: UpdateInfoLoader
 * refreshes update data, then on success chains DiffSizeLoader to check diff sizes. The loading,
 * loaded and diffChecked flags keep only one stage running at a time and decide which stage a
 * later refresh restarts, while LoadCallbacks hear only the update stage's outcome.
 */
package com.xiaomi.market.ui;

import android.os.AsyncTask;
import android.os.Trace;

import com.xiaomi.market.MarketApp;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.exception.NetworkException;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.WeakReferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 该类的作用类似"门面类"，提供检查更新的方法,并代理{@link LocalAppManager.LocalAppListener}
 */

public class UpdateInfoManager {


    /**
     * Source of local app and update data; every load, list and ignore call goes through it.
     */
    private LocalAppManager appData;

    /**
     * Created when the class loads, so the constructor's listener registration happens once, on
     * first use of the class.
     */
    private static UpdateInfoManager instance = new UpdateInfoManager();
    /**
     * Set only after a successful diff-size check; refresh measures staleness from it and
     * UpdateListPresenter reads it.
     */
    private long lastCheckTime;
    /**
     * Both observer sets are read back as WeakReference entries, which the notify methods unwrap,
     * skipping any that were cleared.
     */
    private Set contentObservers = CollectionUtils.newCopyOnWriteArraySet();
    private Set packageObservers = CollectionUtils.newCopyOnWriteArraySet();
    /**
     * Callbacks waiting for the current update stage; emptied each time a result is delivered.
     */
    private Set loadCallbacks = CollectionUtils.newHashSet();
    private Set pendingCallbacks = CollectionUtils.newHashSet();

    private boolean pendingReload = false;
    /**
     * loading spans from starting a loader until the diff stage ends or the update stage fails;
     * loaded means update data was fetched; diffChecked means diff sizes were fetched after that.
     */
    private boolean loading = false;
    private boolean loaded = false;
    private boolean diffChecked = false;

    /**
     * 充其量是{@link LocalAppManager.LocalAppListener} 的代理类
     */
    private LocalAppManager.LocalAppListener localAppListener = new LocalAppManager.LocalAppListener() {
        // Each forwarded event reaches observers only through the posted notify methods, not
        // synchronously from LocalAppManager.
        @Override
        public void onContentChanged() {
            notifyContentChanged(null);
        }

        @Override
        public void onListChanged() {
            notifyListChanged(null);
        }

        @Override
        public void onLocalInstalledLoaded() {
            notifyLocalInstalledLoaded();
        }

        @Override
        public void onContentChanged(LocalAppInfo appInfo) {
            notifyContentChanged(appInfo);
        }

        @Override
        public void onListChanged(LocalAppInfo appInfo) {
            notifyListChanged(appInfo);
        }
    };

    /**
     * 充其量是{@link LocalAppManager.PackageChangeListener} 的代理类
     */
    private LocalAppManager.PackageChangeListener packageListener = new LocalAppManager.PackageChangeListener() {

        @Override
        public void onPackageAdded(String packageName) {
            notifyPackageAdded(packageName);
        }

        @Override
        public void onPackageRemoved(String packageName) {
            notifyPackageRemoved(packageName);
        }
    };

    private UpdateInfoManager() {
        appData = LocalAppManager.getInstance();
        appData.addLocalAppListener(localAppListener);
        appData.addPackageChangeListener(packageListener);
    }


    /**
     * Unlike content changes, this is delivered whether or not update data has loaded.
     */
    private void notifyLocalInstalledLoaded() {
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<LocalAppManager.LocalAppListener> weakReference : (Set<WeakReference<LocalAppManager.LocalAppListener>>) contentObservers) {
                    LocalAppManager.LocalAppListener contentObserver = weakReference.get();
                    if (contentObserver != null) {
                        contentObserver.onLocalInstalledLoaded();
                    }
                }
            }
        });
    }

    /**
     * Snapshots and clears the set before calling out, so each callback hears one result per load
     * and any callback added during dispatch waits for the next one. errorCode 0 means success;
     * any other value goes to onFailure unchanged.
     */
    private void notifyLoadResult(int errorCode) {
        List<WeakReference<LoadCallback>> callbacks = new ArrayList<WeakReference<LoadCallback>>((Set<WeakReference<LoadCallback>>) loadCallbacks);
        loadCallbacks.clear();
        for (WeakReference<LoadCallback> callbackWeakReference : callbacks) {
            LoadCallback callback = callbackWeakReference.get();
            if (callback == null) {
                continue;
            }
            if (errorCode == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure(errorCode);
            }
        }
    }

    /**
     * When update data is already loaded, onSuccess runs at once on the calling thread; otherwise
     * the callback is kept only weakly, so one with no other strong reference may be collected
     * before any result arrives.
     */
    private void addLoadCallback(LoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (loaded) {
            callback.onSuccess();
        } else {
            WeakReferenceUtils.addWeakReference(loadCallbacks, callback);
        }
    }
    /**
     * Outcome of the update stage of refresh; errCode is the NetworkException error code.
     */
    interface LoadCallback {
        void onFailure(int errCode);
        void onSuccess();
    }

    public static UpdateInfoManager getInstance() {
        return instance;
    }

    private void notifyPackageAdded(final String packageName) {
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<LocalAppManager.PackageChangeListener> weakReference : (Set<WeakReference<LocalAppManager.PackageChangeListener>>) packageObservers) {
                    LocalAppManager.PackageChangeListener packageChangeListener = weakReference.get();
                    if (packageChangeListener != null) {
                        packageChangeListener.onPackageAdded(packageName);
                    }
                }
            }
        });
    }


    private void notifyPackageRemoved(final String packageName) {
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<LocalAppManager.PackageChangeListener> weakReference : (Set<WeakReference<LocalAppManager.PackageChangeListener>>) packageObservers) {
                    LocalAppManager.PackageChangeListener packageChangeObserver = weakReference.get();
                    if (packageChangeObserver != null) {
                        packageChangeObserver.onPackageRemoved(packageName);
                    }
                }
            }
        });
    }

    /**
     * Posts at low priority and checks loaded when the task runs, not when it is posted, so
     * changes arriving before update data loads are dropped; a null appInfo selects the
     * no-argument onContentChanged.
     */
    private void notifyContentChanged(final LocalAppInfo appInfo) {
        MarketApp.postLowPriority(new Runnable() {
            @Override
            public void run() {
                if (loaded && contentObservers != null) {
                    for (WeakReference<LocalAppManager.LocalAppListener> weakReference : (Set<WeakReference<LocalAppManager.LocalAppListener>>) contentObservers) {
                        LocalAppManager.LocalAppListener contentListener = weakReference.get();
                        if (contentListener != null) {
                            if (appInfo == null) {
                                contentListener.onContentChanged();
                            } else {
                                contentListener.onContentChanged(appInfo);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Delivered regardless of loaded; a null appInfo selects the no-argument onListChanged.
     */
    private void notifyListChanged(final LocalAppInfo appInfo) {
        MarketApp.postTask(new Runnable() {
            @Override
            public void run() {
                if (contentObservers != null) {
                    for (WeakReference<LocalAppManager.LocalAppListener> weakReference : (Set<WeakReference<LocalAppManager.LocalAppListener>>) contentObservers) {
                        LocalAppManager.LocalAppListener contentObserver = weakReference.get();
                        if (contentObserver != null) {
                            if (appInfo == null) {
                                contentObserver.onListChanged();
                            } else {
                                contentObserver.onListChanged(appInfo);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 移除 {@link LocalAppManager.LocalAppListener}
     */
    public void removeObserver(LocalAppManager.LocalAppListener observer) {
        WeakReferenceUtils.removeWeakReference(contentObservers, observer);
    }

    /**
     * 添加 {@link LocalAppManager.LocalAppListener}，已加载的数据会立即回调
     */
    public void addObserver(LocalAppManager.LocalAppListener observer) {
        // Replays the current state synchronously on the caller's thread: onListChanged when local
        // apps are loaded, then onContentChanged when update data is loaded, so a late observer
        // does not wait for the next event.
        WeakReferenceUtils.addWeakReference(contentObservers, observer);
        if (appData.isLocalAppsLoaded()) {
            observer.onListChanged();
        }
        if (loaded) {
            observer.onContentChanged();
        }
    }

    /**
     * 检查更新
     */
    public void refresh(boolean forceRefresh){
        ThreadUtils2.checkMainThread();
        refresh(forceRefresh, null);
    }

    /**
     * 检查一次更新并添加回调
     * @param forceRefresh 强制检查更新
     */
    public void refresh(boolean forceRefresh, LoadCallback callback) {
        // While a stage is running, nothing new starts. Otherwise forceRefresh or a stale check
        // resets both flags; for example, a check 40 minutes ago gives 2,400,000 ms ≥ 1,800,000
        // and restarts UpdateInfoLoader. A check 10 minutes ago with diffChecked false reruns only
        // DiffSizeLoader, and with both flags set no task starts.
        ThreadUtils2.checkMainThread();

        if (!loading) {
            // 1800000 ms is 30 minutes; with lastCheckTime still 0, this test always passes.
            if (forceRefresh || System.currentTimeMillis() - lastCheckTime >= 1800000L) {
                loaded = false;
                diffChecked = false;
            }
            if (!loaded) {
                loading = true;
                new UpdateInfoLoader().execute();
            } else if (!diffChecked) {
                loading = true;
                new DiffSizeLoader().execute();
            }
        }
        // Runs even while a stage is in progress: during the diff stage loaded is already true, so
        // the callback succeeds at once, and during the update stage it waits for that stage's
        // result; a null callback is ignored.
        addLoadCallback(callback);
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * Returns a new empty list until the update stage succeeds, and LocalAppManager's visible
     * local apps after that.
     */
    public List getUpdateList() {
        if (!loaded) {
            return new ArrayList();
        } else {
            return appData.getVisibleLocalApps();
        }
    }

    /**
     * Delegates to LocalAppManager.ignoreUpdate with the given state.
     */
    public void updateItemState(String packageName, int state) {
        appData.ignoreUpdate(packageName, state);
    }

    /**
     * update diffsize
     */
    private class DiffSizeLoader extends AsyncTask<Void, Void, Void> {
        /**
         * Second stage of refresh. errorCode is written in doInBackground on a worker thread and
         * read in onPostExecute, which AsyncTask runs on the main thread after the background work
         * finishes.
         */
        private int errorCode = 0;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Only a NetworkException becomes errorCode; the Trace section brackets the work for
         * system tracing.
         */
        public Void checkDiffSize(Void... params) {
            Trace.beginSection("checkDiffSize");
            try {
                appData.checkDiffSizes();
            } catch (NetworkException exception) {
                errorCode = exception.getErrorCode();
            }
            Trace.endSection();
            return null;
        }

        /**
         * Clears loading whatever the outcome. On failure diffChecked stays false, so the next
         * refresh reruns only this stage; LoadCallbacks are not told, since they already heard the
         * update-stage result.
         */
        public void onDiffChecked(Void result) {
            loading = false;
            if (errorCode == 0) {
                diffChecked = true;
                lastCheckTime = System.currentTimeMillis();
                notifyContentChanged(null);
            }
        }

        @Override
        public Void doInBackground(Void[] params) {
            return checkDiffSize(params);
        }

        @Override
        public void onPostExecute(Void result) {
            onDiffChecked(result);
        }
    }

    /**
     * load update info
     */
    private class UpdateInfoLoader extends AsyncTask<Void, Void, Void> {
        /**
         * First stage of refresh: it refreshes update data in the background and, on success,
         * hands over to DiffSizeLoader.
         */
        private int errorCode = 0;

        public Void load(Void... params) {
            Trace.beginSection("BaseUpdateInfoLoader");
            try {
                appData.refreshUpdates();
            } catch (NetworkException exception) {
                errorCode = exception.getErrorCode();
            }
            Trace.endSection();
            return null;
        }

        /**
         * On success loading stays true, because DiffSizeLoader is chained at once, and the
         * content change is posted before the callbacks are told. On failure loaded stays false,
         * so the next refresh repeats this stage.
         */
        public void onLoaded(Void result) {
            if (errorCode == 0) {
                loaded = true;
                notifyContentChanged(null);
                notifyLoadResult(0);

                // update diffsize
                new DiffSizeLoader().execute();
            } else {
                loading = false;
                notifyLoadResult(errorCode);
            }
        }

        @Override
        public Void doInBackground(Void[] params) {
            return load(params);
        }

        @Override
        public void onPostExecute(Void result) {
            onLoaded(result);
        }
    }
}
