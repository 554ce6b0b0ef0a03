/*
 * Keeps the latest DownloadProgress for each package and sends every change to per-package
 * listeners, global listeners, the download UI and the desktop progress provider. Two updaters
 * supply task data: one reads the system DownloadManager table and watches it with a
 * ContentObserver, the other reads SuperDownload tasks and listens for their changes. Both look up
 * the DownloadEventHandler that updateSplitInfo registered for a download id and pass the task
 * data to it. Refreshes and change callbacks are posted to the single updateHandler thread. Each
 * refresh also fails retryable downloads whose current id that engine no longer reports.
 */
package com.xiaomi.market.downloadinstall;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.AppGlobals;
import app.ad.model.AdWindow;
import app.bundle.DownloadManagerInfo;
import app.compat2.DownloadManagerCompat;
import app.download.DownloadLog;
import app.download.SelfEngineUtils;

import com.xiaomi.downloader.DownloadManagerEngine;
import com.xiaomi.downloader.SuperDownload;
import com.xiaomi.downloader.SuperDownloadEngine;
import com.xiaomi.downloader.TaskInfoAdapter;
import com.xiaomi.downloader.TaskListener;
import com.xiaomi.downloader.database.SuperTask;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo;
import com.xiaomi.market.model.DownloadInstallResult;
import com.xiaomi.market.track.InstallTrackInfo;
import com.xiaomi.market.util.BlockDetectThread;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.HandlerLooper;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.ProcessUtils2;
import com.xiaomi.market.util.WeakReferenceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProgressManager {
    private static final String TAG = "ProgressManager";

    private Context context;
    /**
     * Background looper thread that every refresh, observer callback and task-listener callback is
     * posted to, so handlers and updateProgress calls made from it run one at a time.
     */
    private HandlerLooper updateHandler = new BlockDetectThread(TAG) {
        @Override
        public Handler createHandler() {
            return new HandlerProgressUpdater(getLooper());
        }
    };

    /**
     * Created lazily by the synchronized getters below; volatile so that threads other than the
     * creating one see the built instance.
     */
    private volatile ProgressUpdater legacyUpdater;
    private volatile ProgressUpdater superTaskUpdater;

    /**
     * Latest progress per package name. It is static, so it is shared by every caller and outlives
     * listener registrations; entries leave only through removeProgress.
     */
    private static final ConcurrentHashMap<String, DownloadProgress> progressMap = CollectionUtils.newConcurrentHashMap();
    /**
     * Listeners per package, held weakly. A listener that is no longer strongly referenced
     * elsewhere is skipped silently and never called again.
     */
    private static final ConcurrentHashMap<String, CopyOnWriteArraySet<WeakReference<ProgressListener>>> listenersByPackage = CollectionUtils.newConcurrentHashMap();
    /**
     * Listeners told about every package, also held weakly.
     */
    private static final CopyOnWriteArraySet<WeakReference<ProgressListener>> globalListeners = CollectionUtils.newCopyOnWriteArraySet();
    /**
     * Raw map keyed by boxed Long download ids. The long arguments to get, put and remove autobox
     * to Long, so they match the stored keys.
     */
    private static final ConcurrentHashMap splitInfoById = CollectionUtils.newConcurrentHashMap();

    /**
     * A call from any process other than the main or mini-card process is only logged with a stack
     * trace; construction still goes ahead.
     */
    private ProgressManager() {
        if (!ProcessUtils2.isMainProcess() && !ProcessUtils2.isMiniCardProcess()) {
            LogUtils.errorWithThrowable(TAG, "ProgressManager init in non-main process", new Exception());
        }
        context = AppGlobals.getApplication();
    }

    public static void addGlobalListener(ProgressListener listener) {
        WeakReferenceUtils.addWeakReference(globalListeners, listener);
    }

    /**
     * Registers a listener for one package and, if progress is already known, calls it at once so
     * it does not wait for the next change. Null listeners and empty names are ignored.
     */
    public static void addListener(String packageName, ProgressListener listener) {
        if (listener == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // The snapshot is read before the listener is added, so an update that lands in between
        // can reach the listener before this replayed, older value.
        DownloadProgress downloadProgress = progressMap.get(packageName);
        // The lock pairs with removeListener, which drops a set once it is empty. Without it, a
        // listener could be added to a set that has just been removed from the map and would never
        // be notified.
        synchronized (listenersByPackage) {
            CopyOnWriteArraySet<WeakReference<ProgressListener>> listeners = listenersByPackage.get(packageName);
            if (listeners == null) {
                listeners = new CopyOnWriteArraySet<>();
                listenersByPackage.put(packageName, listeners);
            }
            WeakReferenceUtils.addWeakReference(listeners, listener);
        }
        if (downloadProgress != null) {
            listener.onProgressChanged(packageName, downloadProgress);
        }
    }

    private static volatile ProgressManager instance;

    /**
     * Double-checked lazy singleton; the volatile field makes sure a thread that skips the lock
     * sees a fully built instance.
     */
    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }


    private synchronized ProgressUpdater getLegacyUpdater() {
        if (legacyUpdater == null) {
            legacyUpdater = new LegacyProgressUpdater();
        }
        return legacyUpdater;
    }

    public static DownloadProgress getProgress(String packageName) {
        return progressMap.get(packageName);
    }

    private synchronized ProgressUpdater getSuperTaskUpdater() {
        if (superTaskUpdater == null) {
            superTaskUpdater = new SuperTaskProgressUpdater();
        }
        return superTaskUpdater;
    }

    public static void removeProgress(String packageName) {
        progressMap.remove(packageName);
    }

    /**
     * The reverse of addListener; the package entry is deleted once its last listener is gone,
     * under the same lock.
     */
    public static void removeListener(String packageName, ProgressListener listener) {
        if (listener == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (listenersByPackage) {
            CopyOnWriteArraySet<WeakReference<ProgressListener>> listeners = listenersByPackage.get(packageName);
            if (listeners != null) {
                WeakReferenceUtils.removeWeakReference(listeners, listener);
                if (listeners.isEmpty()) {
                    listenersByPackage.remove(packageName);
                }
            }
        }
    }

    /**
     * Registers the handler that receives task data for a download id. At most one handler per
     * downloader type is kept, and with initProgress set, the engine for that type is asked once
     * for the current state of that id.
     */
    public void updateSplitInfo(long id, DownloadSplitInfo.DownloadEventHandler splitInfo, boolean initProgress) {
        DownloadSplitInfo.DownloadEventHandler oldSplitCallback = (DownloadSplitInfo.DownloadEventHandler) splitInfoById.get(id);
        if (oldSplitCallback != null) {
            // Returns before the progress refresh if the same type is already registered. A
            // composite holding two or more handlers reports type -1, so it falls through, and
            // addSplitInfo then ignores a duplicate type.
            if (oldSplitCallback.getDownloaderType() == splitInfo.getDownloaderType()) {
                return;
            }
            // A second type for the same id turns the entry into a CompositeSplitCallback. For
            // example, a type-0 handler, then a type-1 handler, gives a composite holding both.
            if (oldSplitCallback instanceof CompositeSplitCallback) {
                ((CompositeSplitCallback) oldSplitCallback).addSplitInfo(splitInfo);
            } else {
                CompositeSplitCallback compositeSplitCallback = new CompositeSplitCallback(oldSplitCallback);
                compositeSplitCallback.addSplitInfo(splitInfo);
                splitInfoById.put(id, compositeSplitCallback);
            }
        } else {
            splitInfoById.put(id, splitInfo);
        }

        // Type 1 is refreshed from SuperDownload tasks and type 2 gets no refresh. Every other
        // type, 0 included, is refreshed from the system DownloadManager.
        if (initProgress) {
            switch (splitInfo.getDownloaderType()) {
                case 1:
                    getSuperTaskUpdater().refreshProgressById(id);
                    break;
                case 2:
                    break;
                default:
                    getLegacyUpdater().refreshProgressById(id);
                    break;
            }
        }
    }

    /**
     * Removing the pending message first merges rapid calls into a single full refresh.
     */
    public void scheduleProgressMessages() {
        updateHandler.removeMessages(100003);
        updateHandler.sendEmptyMessage(100003);
    }

    public DownloadSplitInfo.DownloadEventHandler getSplitInfo(long downloadId) {
        return (DownloadSplitInfo.DownloadEventHandler) splitInfoById.get(downloadId);
    }

    /**
     * Runs directly on the calling thread, not through the handler queue.
     * updateHandler.getHandler() is expected to return the HandlerProgressUpdater built in
     * createHandler.
     */
    public void initProgress() {
        ((HandlerProgressUpdater) updateHandler.getHandler()).initProgress();
    }

    /**
     * A single-type entry with this type is removed whole. A composite loses only its handler of
     * this type, and once it is down to one handler it reports that type, so a later clear removes
     * the whole entry.
     */
    public void clearSplitStatus(long downloadId, int downloadType) {
        DownloadSplitInfo.DownloadEventHandler callback = (DownloadSplitInfo.DownloadEventHandler) splitInfoById.get(downloadId);
        if (callback != null) {
            if (callback.getDownloaderType() == downloadType) {
                splitInfoById.remove(downloadId);
            } else if (callback instanceof CompositeSplitCallback) {
                ((CompositeSplitCallback) callback).removeSplitInfo(downloadType);
            }
        }
    }

    /**
     * Status-only update: bytes are passed as -1 so updateProgress keeps the byte counts it
     * already stored.
     */
    public void postProgressUpdate(String packageName, int status) {
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                updateProgress(packageName, status, 0, -1L, -1L);
            }
        });
    }

    /**
     * Merges a status and byte counts into the package's stored progress and notifies everyone.
     * Packages without a DownloadInstallInfo are ignored. Listeners run on the calling thread.
     */
    public void updateProgress(String packageName, int status, int installedApkCount, long downloadedBytes, long totalBytes) {
        DownloadInstallInfo info = DownloadInstallInfo.getInfo(packageName);
        if (info == null) {
            return;
        }
        DownloadProgress progress = progressMap.get(packageName);
        // A new entry starts with status -1, so the first real status always counts as a change
        // and fires onStatusChanged.
        if (progress == null) {
            progress = new DownloadProgress();
            progress.setDownloadedFiles(-1);
            progressMap.put(packageName, progress);
        }
        int oldStatus = progress.getDownloadedFiles();
        long oldDownloadedBytes = progress.getDownloadedBytes();

        // Skips the call when nothing moved. For example, stored status 5 with 100 bytes, then a
        // call with 5 and 100, returns here. A call with 5 and 200 goes on but fires no status
        // change.
        if (oldStatus == status && oldDownloadedBytes == downloadedBytes) {
            return;
        }
        progress.setDownloadedFiles(status);
        progress.setTotalFiles(installedApkCount);

        // -1 means unknown, and the stored value is left as it is. The speed tracker is fed only
        // when the total is also positive.
        if (downloadedBytes != -1L) {
            progress.setDownloadedBytes(downloadedBytes);
            InstallTrackInfo trackInfo = InstallTrackInfo.getTrackInfo(packageName);
            if (trackInfo != null && trackInfo.getSpeedTracker() != null && totalBytes > 0) {
                trackInfo.getSpeedTracker().updateSpeed(downloadedBytes, totalBytes);
            }
        }
        if (totalBytes != -1L) {
            progress.setTotalBytes(totalBytes);
        }

        if (oldStatus != status) {
            DownloadLog.logWarnFormat(TAG, "update progress status of %s from %s -> %s", packageName, DownloadInstallUtils.DownloadStatusMapper.getStatusName(oldStatus), DownloadInstallUtils.DownloadStatusMapper.getStatusName(status));
        }
        // 通知下载UI
        DownloadInstallResult.notifyDownloadProgressChanged(info, progress);

        // The precise progress is rounded to an int for the desktop provider, for example 42.6
        // becomes 43.
        int progressInt = Math.round(progress.getPreciseProgress());
        DesktopProgressProvider.getInstance().getDesktopProgressInfo(info.appId).update(progressInt, status);

        // Per-package listeners are notified first, then global ones. onStatusChanged follows
        // onProgressChanged, and only when the status differs.
        CopyOnWriteArraySet<WeakReference<ProgressListener>> listeners = listenersByPackage.get(packageName);
        if (listeners != null) {
            for (WeakReference<ProgressListener> listenerRef : listeners) {
                ProgressListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onProgressChanged(packageName, progress);
                    if (oldStatus != status) {
                        listener.onStatusChanged(packageName, status, oldStatus);
                    }
                }
            }
        }

        for (WeakReference<ProgressListener> listenerRef : globalListeners) {
            ProgressListener listener = listenerRef.get();
            if (listener != null) {
                listener.onProgressChanged(packageName, progress);
                if (oldStatus != status) {
                    listener.onStatusChanged(packageName, status, oldStatus);
                }
            }
        }
    }

    /**
     * Handler on updateHandler's looper. It runs the full refresh message and passes refresh and
     * init on to both engine updaters, legacy first.
     */
    private class HandlerProgressUpdater extends Handler implements ProgressUpdater {

        public HandlerProgressUpdater(Looper mainLooper) {
            super(mainLooper);
        }


        @Override
        public void refreshProgress() {
            getLegacyUpdater().refreshProgress();
            getSuperTaskUpdater().refreshProgress();
        }

        @Override
        public void refreshProgressById(long downloadId) {
        }

        @Override
        public void handleMessage(Message msg) {
            // awaitReload is called before refreshing, so handlers are looked up only after
            // DownloadInstallManager has been through its reload step.
            switch (msg.what) {
                case 100003:
                    DownloadInstallManager.getInstance().awaitReload();
                    refreshProgress();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void initProgress() {
            getLegacyUpdater().initProgress();
            getSuperTaskUpdater().initProgress();
        }
    }

    /**
     * Reads download state from the system DownloadManager.
     */
    class LegacyProgressUpdater extends BaseProgressUpdater implements ProgressUpdater {
        private volatile boolean registered;

        /**
         * With a null Handler, onChange runs on the thread delivering the notification, so it
         * posts the refresh to updateHandler.
         */
        ContentObserver downloadObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                updateHandler.post(() -> refreshProgress());
            }
        };

        /**
         * Sends every DownloadManager row that has a registered handler to it, wrapped in a
         * TaskInfoAdapter. Then it uses the full id set to find downloads that have disappeared.
         */
        @Override
        public void refreshProgress() {
            Map<Long, DownloadManagerInfo> downloads = DownloadManagerInfo.queryAll();
            for (DownloadManagerInfo info : downloads.values()) {
                DownloadSplitInfo.DownloadEventHandler splitInfo = getSplitInfo(info.downloadId);
                if (splitInfo != null) {
                    splitInfo.onTaskChanged(new TaskInfoAdapter(info));
                }
            }
            removeDeletedDownloads(downloads.keySet());
        }

        @Override
        public void refreshProgressById(long downloadId) {
            registerObserver();
            DownloadManagerInfo info = DownloadManagerInfo.queryById(downloadId);
            if (info != null) {
                DownloadSplitInfo.DownloadEventHandler splitInfo = getSplitInfo(info.downloadId);
                if (splitInfo != null) {
                    splitInfo.onTaskChanged(new TaskInfoAdapter(info));
                }
            }
        }

        /**
         * Synchronized with a flag so the observer is registered only once. If registration
         * throws, the flag stays false and the next call tries again.
         */
        public synchronized void registerObserver() {
            if (registered) {
                return;
            }
            try {
                context.getContentResolver()
                        .registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
                registered = true;
            } catch (Exception e) {
                LogUtils.errorMessage(TAG, "[Progress] failed to register progress observer: " + e);
            }
        }

        /**
         * Checks infos returned for status 0, skipping those that use the self engine, since their
         * ids never appear in DownloadManager.
         */
        public void removeDeletedDownloads(Set<Long> toFilter) {
            List<DownloadInstallInfo> infos = DownloadInstallInfo.getInfosByStatus(0);
            for (DownloadInstallInfo info : infos) {
                if (info.useSelfEngine) {
                    continue;
                }
                removeDeletedDownload(toFilter, info);
            }
        }

        /**
         * Start-up pass over DownloadManager rows: it marks active splits and refreshes their
         * desktop status. The observer is registered afterwards whether or not the scan ran.
         */
        @Override
        public void initProgress() {
            List<DownloadInstallInfo> infos = DownloadInstallInfo.getAllInfos();
            boolean everCreated = PrefUtils.getBoolean2("ever_created_download", false);
            // Scans when install infos exist or the ever_created_download flag is still false.
            // With no infos and the flag set, the query is skipped.
            if (!CollectionUtils.isCollectionEmpty(infos) || !everCreated) {
                Map<Long, DownloadManagerInfo> infoList = DownloadManagerInfo.queryAll();
                for (DownloadManagerInfo info : infoList.values()) {
                    DownloadSplitInfo splitInfo = DownloadInstallInfo.findSplit(info.downloadId, 0);
                    // Rows with no type-0 split, or whose split uses the self engine, are skipped.
                    // While ever_created_download is false they are also cancelled in
                    // DownloadManager.
                    if (splitInfo == null || splitInfo.usesSelfEngine()) {
                        if (!everCreated) {
                            DownloadManagerEngine.getInstance().cancelTaskById(info.downloadId);
                        }
                        continue;
                    }
                    // Only paused, pending and running rows get split state -3 and a desktop
                    // status mapped from the DownloadManager status. Finished or failed rows are
                    // left alone.
                    if (info.status == DownloadManager.STATUS_PAUSED || info.status == DownloadManager.STATUS_PENDING ||
                            info.status == DownloadManager.STATUS_RUNNING) {
                        splitInfo.setSplitState(-3);
                        int status = DownloadInstallUtils.DownloadStatusMapper.toLegacyStatus(info.status, splitInfo.isMainSplit());
                        DesktopProgressProvider.getInstance().getDesktopProgressInfo(splitInfo.installInfo.appId).updateStatus(status);
                    }

                }
            }

            registerObserver();

        }
    }

    /**
     * Reads download state from SuperDownload tasks and also acts as their TaskListener.
     */
    class SuperTaskProgressUpdater extends BaseProgressUpdater implements ProgressUpdater, TaskListener {
        private volatile boolean superTaskRegistered;
        private volatile boolean autoResumed;

        /**
         * If there are no tasks, nothing happens: the listener is not registered, the deleted-task
         * pass does not run and no auto-resume happens.
         */
        @Override
        public void refreshProgress() {
            List<SuperTask> tasks = SelfEngineUtils.getAllTasks(context);
            if (!CollectionUtils.isCollectionEmpty(tasks)) {
                registerListener();
                Set<Long> toFilter = CollectionUtils.newHashSet();
                for (SuperTask task : tasks) {
                    DownloadSplitInfo.DownloadEventHandler splitInfo = getSplitInfo(task.getTaskId());
                    if (splitInfo != null) {
                        splitInfo.onTaskChanged(task.getAdWindow());
                    }
                    toFilter.add(task.getTaskId());
                }
                removeDeletedTasks(toFilter);

                // Paused self-engine tasks are resumed once for each updater instance, on the
                // first refresh that finds tasks.
                if (!autoResumed) {
                    DownloadLog.logWarn(TAG, "auto resume selfEngine paused task");
                    SuperDownload.INSTANCE.resumePausedTasks();
                    autoResumed = true;
                }
            }
        }

        /**
         * Listener callbacks are posted to updateHandler so they run in order with refreshes.
         * adWindow.getDuration() is used as the download id key.
         */
        @Override
        public void onTaskChanged(final AdWindow adWindow) {
            updateHandler.post(() -> {
                DownloadSplitInfo.DownloadEventHandler splitInfo = getSplitInfo(adWindow.getDuration());
                if (splitInfo != null) {
                    splitInfo.onTaskChanged(adWindow);
                }
            });
        }

        /**
         * Registers the task listener before reading the task, so changes that follow this refresh
         * are also delivered.
         */
        @Override
        public void refreshProgressById(long downloadId) {
            registerListener();
            SuperTask task = SelfEngineUtils.getTask(AppGlobals.getApplication(), downloadId);
            if (task != null) {
                DownloadSplitInfo.DownloadEventHandler splitInfo = getSplitInfo(task.getTaskId());
                if (splitInfo != null) {
                    splitInfo.onTaskChanged(task.getAdWindow());
                }
            }
        }

        /**
         * The flag stops later calls from adding this listener to SuperDownload again.
         */
        public void registerListener() {
            if (superTaskRegistered) {
                return;
            }
            SuperDownload.INSTANCE.addTaskListener(this);
            superTaskRegistered = true;
        }

        /**
         * Checks infos returned for status 1, keeping only those that use the self engine, against
         * the ids of the tasks that still exist.
         */
        public void removeDeletedTasks(Set<Long> toFilter) {
            List<DownloadInstallInfo> infos = DownloadInstallInfo.getInfosByStatus(1);
            for (DownloadInstallInfo info : infos) {
                if (!info.useSelfEngine) {
                    continue;
                }
                removeDeletedDownload(toFilter, info);
            }
        }

        /**
         * Start-up pass over SuperDownload tasks, matched to splits with findSplit(id, 1). No
         * listener is registered here; that waits for the first refresh.
         */
        @Override
        public void initProgress() {
            List<SuperTask> tasks = SelfEngineUtils.getAllTasks(context);
            if (!CollectionUtils.isCollectionEmpty(tasks)) {
                for (SuperTask task : tasks) {
                    DownloadSplitInfo info = DownloadInstallInfo.findSplit(task.getTaskId(), 1);
                    if (info != null && info.usesSelfEngine()) {
                        DownloadLog.logWarnFormat(TAG, "init progress of %s with superTask=%s", info.getDownloadName(), task);
                        // Only these five statuses get split state -3 and a desktop status. Other
                        // statuses leave the split unchanged.
                        switch (task.getStatus()) {
                            case "downloading":
                            case "paused":
                            case "connecting":
                            case "pending":
                            case "waiting":
                                info.setSplitState(-3);
                                int status = DownloadInstallUtils.DownloadStatusMapper.fromStatusString(task.getStatus(), info.isMainSplit());
                                DesktopProgressProvider.getInstance().getDesktopProgressInfo(info.installInfo.appId).updateStatus(status);
                                break;
                        }
                    } else if (info != null) {
                        DownloadLog.logErrorFormat(TAG, "superTask with id=%d has been deleted", task.getTaskId());
                        DownloadManagerCompat.deleteDownload(info);
                    } else {
                        SuperDownloadEngine.getInstance().cancelTaskById(task.getTaskId());
                    }

                }
            }
        }
    }

    abstract static class BaseProgressUpdater {
        /**
         * Fails a retryable download whose current id is missing from toFilter and not reported by
         * DownloadSplitInfo.containsDownloadId. For example, with toFilter {11, 12} and current id
         * 13, the id is marked done and failTask runs with the info's cancelType.
         */
        protected void removeDeletedDownload(Set<Long> toFilter, DownloadInstallInfo info) {
            if (!info.isRetryable()) {
                return;
            }
            long downloadId = info.getCurrentDownloadId();
            if (toFilter.contains(downloadId) || DownloadSplitInfo.containsDownloadId(downloadId)) {
                return;
            }
            DownloadSplitInfo.markDownloadIdDone(downloadId);

            int cancelType = info.cancelType;
            if (cancelType == 0) {
                cancelType = 0;
            }
            DownloadLog.logWarnFormat(TAG, "handle delete download with [id=%d,cancelType=%d]", downloadId, cancelType);
            DownloadInstallManager.getInstance().failTask(info.packageName, cancelType);
        }
    }

    /**
     * The operations HandlerProgressUpdater forwards to each engine updater: full refresh, refresh
     * of one id, and start-up init.
     */
    interface ProgressUpdater {
        void refreshProgress();

        void refreshProgressById(long downloadId);

        void initProgress();
    }

    /**
     * Callbacks run on whatever thread called updateProgress; for postProgressUpdate that is the
     * updateHandler thread.
     */
    public interface ProgressListener {

        void onProgressChanged(String packageName, DownloadProgress progress);

        void onStatusChanged(String packageName, int newStatus, int oldStatus);
    }

    /**
     * Holds at most one handler per downloader type, enforced by addSplitInfo. A copy-on-write
     * list gives safe access from the update thread and callers of updateSplitInfo and
     * clearSplitStatus.
     */
    public static class CompositeSplitCallback implements DownloadSplitInfo.DownloadEventHandler, TaskListener {

        /**
         * Handlers in the order they were added; removeSplitInfo removes the first one with a
         * matching type.
         */
        private final List<DownloadSplitInfo.DownloadEventHandler> callbacks = new CopyOnWriteArrayList<>();

        public CompositeSplitCallback(DownloadSplitInfo.DownloadEventHandler init) {
            callbacks.add(init);
        }

        private boolean containsStatus(int status) {
            for (DownloadSplitInfo.DownloadEventHandler handler : callbacks) {
                if (handler.getDownloaderType() == status) {
                    return true;
                }
            }
            return false;
        }

        /**
         * adWindow.getCount() is compared with each handler's downloader type, and only handlers
         * with that type receive the data.
         */
        @Override
        public void onTaskChanged(AdWindow adWindow) {
            for (DownloadSplitInfo.DownloadEventHandler handler : callbacks) {
                if (handler.getDownloaderType() == adWindow.getCount()) {
                    handler.onTaskChanged(adWindow);
                }
            }
        }

        /**
         * Reports a real type only when exactly one handler is held. Zero or several handlers give
         * -1, which no real downloader type in the switch above uses.
         */
        @Override
        public int getDownloaderType() {
            if (callbacks.size() == 1) {
                return callbacks.get(0).getDownloaderType();
            }
            return -1;
        }

        /**
         * Returns false and keeps the existing handler when one of the same type is already held.
         */
        public boolean addSplitInfo(DownloadSplitInfo.DownloadEventHandler callback) {
            if (!containsStatus(callback.getDownloaderType())) {
                callbacks.add(callback);
                return true;
            }
            return false;
        }

        /**
         * Removes the first handler of this type and returns true, or returns false if none
         * matches. The composite is left in the map even when it becomes empty.
         */
        public boolean removeSplitInfo(int status) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i).getDownloaderType() == status) {
                    callbacks.remove(i);
                    return true;
                }
            }
            return false;
        }
    }
}
