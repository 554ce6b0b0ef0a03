/*
 * Tracks one download-and-install task per package name and decides how many may download at once,
 * capped by a count read from ClientConfig. A task waits in a priority-sorted pending list, moves
 * to the downloading list when scheduled, moves to the installing list when its install starts,
 * and leaves the map on success, failure or cancel. The on* callbacks look tasks up by package and
 * fan each step out to weakly held listeners. Manual (non-auto) downloads take precedence:
 * submitting or resuming one pauses running auto downloads, and scheduleNext picks an auto task
 * only when no manual download holds a slot.
 */
package com.xiaomi.market.downloadinstall;

import android.os.SystemClock;

import app.install.session.InstallManager;

import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.DownloadInstallTracker;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo;
import com.xiaomi.market.model.ClientConfig;
import com.xiaomi.market.model.LocalAppInfo;
import com.xiaomi.market.track.UpdateTrackReasons;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.ExceptionReporter;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.ServerTimeUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.WeakReferenceUtils;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class TaskManager {

    private static final String LOG_TAG = "TaskManager";

    private static final TaskManager instance = new TaskManager();
    /**
     * Read once when the class initializes, so later config changes do not alter the cap.
     */
    private static final int maxParallelDownloads = ClientConfig.get().getMaxParallelDownloadCount();
    private final DownloadInstallManager installStore;
    private final MarketDownloadManager downloadManager;
    /**
     * Install-session manager; cancel uses it to cancel a pending install of the package.
     */
    private final InstallManager downloadStore;

    /**
     * Holds one task per package; getOrCreateTask keeps it at one even under concurrent submits.
     */
    private final Map<String, DownloadTask> tasksByPackage = CollectionUtils.newConcurrentHashMap();
    /**
     * Kept in descending priority order by insertPending. Copy-on-write lists let the poll methods
     * remove an entry while iterating, because their loops run over a snapshot.
     */
    private List<DownloadTask> pendingTasks = CollectionUtils.newCopyOnWriteArrayList();
    private List<DownloadTask> downloadingTasks = CollectionUtils.newCopyOnWriteArrayList();
    private List<DownloadTask> installingTasks = CollectionUtils.newCopyOnWriteArrayList();

    /**
     * Weak references keep this manager from holding listeners alive; cleared references are
     * skipped when notifying.
     */
    private CopyOnWriteArraySet<WeakReference<TaskListener>> listeners = CollectionUtils.newCopyOnWriteArraySet();

    private TaskManager(){
        installStore = DownloadInstallManager.getInstance();
        downloadManager = MarketDownloadManager.getInstance();
        downloadStore = InstallManager.getInstance();
    }

    public static TaskManager getInstance(){
        return instance;
    }

    public boolean hasTask(String packageName) {
        return tasksByPackage.containsKey(packageName);
    }

    public synchronized int getTaskCount() {
        return tasksByPackage.size();
    }

    public synchronized int getPendingCount() {
        return pendingTasks.size();
    }

    /**
     * Add a listener to be notified of download and install start, success or fail.
     */
    public void addListener(TaskListener listener){
        WeakReferenceUtils.addWeakReference(listeners, listener);
    }

    /**
     * Each live listener gets the callback for the step and then onTaskStep with the same info.
     */
    private void notifyListeners(DownloadInstallInfo info, TaskStep step){
        for(WeakReference<TaskListener> ref : listeners){
            TaskListener l = ref.get();
            if(l == null){
                continue;
            }
            switch (step){
                case DOWNLOAD_FAILED:
                    l.onDownloadFailed(info);
                    break;
                case DOWNLOAD_START:
                    l.onDownloadStart(info);
                    break;
                case DOWNLOAD_SUCCESS:
                    l.onDownloadSuccess(info);
                    break;
                case INSTALL_FAILED:
                    l.onInstallFailed(info);
                    break;
                case INSTALL_START:
                    l.onInstallStart(info);
                    break;
                case INSTALL_SUCCESS:
                    l.onInstallSuccess(info);
                    break;
            }
            l.onTaskStep(info, step);
        }
    }

    /**
     * Marks the task paused and posts status 4 to the desktop and progress manager. Only pauseType
     * 1 frees the slot by scheduling the next task; other types keep the task's place in the
     * lists.
     */
    public void pausePackage(String packageName, int pauseType){
        DownloadTask task = tasksByPackage.get(packageName);
        if(task == null){
            SystemUpdateLog.errorMessage(LOG_TAG, "no task found to pause package: " + packageName);
            ExceptionReporter.report("TaskManager task not found");
            return;
        }
        task.pauseWithReason(pauseType);

        switch (pauseType) {
            case 1:
                scheduleNext();
                break;
        }
    }

    /**
     * Pauses with type 1, which routes through pauseOrResume and, for an unscheduled task, back to
     * pausePackage.
     */
    public synchronized void pauseTask(String packageName){
        pauseTaskWithType(packageName, 1);
    }

    private synchronized void pauseTaskWithType(String packageName, int pauseValue) {
        DownloadTask task = tasksByPackage.get(packageName);
        if (task == null){
            SystemUpdateLog.warning(LOG_TAG, "task not found to pause for: " + packageName);
            return;
        }
        task.pauseOrResume(pauseValue);
    }

    /**
     * Clears the pause state. If the resumed task is manual and a manual download still holds a
     * slot, running auto downloads are paused. The next task is then scheduled and the store is
     * told the earlier install was aborted.
     */
    public void resumePackage(String packageName){
        DownloadTask task = tasksByPackage.get(packageName);
        if(task == null){
            SystemUpdateLog.errorMessage(LOG_TAG, "no task found to resume package: " + packageName);
            ExceptionReporter.report("TaskManager task not found");
            return;
        }
        task.resumeDownload();
        if(!task.info.isAutoDownload() && hasRunnableDownloading()){
            pauseDownloadingTasks();
        }
        scheduleNext();

        installStore.reportInstallAborted(task.info);
    }

    /**
     * task.resume picks the path: resumePackage for an unscheduled task, or the download manager
     * for a scheduled one.
     */
    public void resumeTask(String packageName){
        DownloadTask task = tasksByPackage.get(packageName);
        if (task == null){
            SystemUpdateLog.warning(LOG_TAG, "task not found to pause for: " + packageName);
            return;
        }
        task.resume();
    }

    public void pauseAll(int pauseType){
        for(DownloadTask task : tasksByPackage.values()){
            task.pauseOrResume(pauseType);
        }
    }

    /**
     * Only tasks paused with exactly this value are resumed; a task paused for another reason
     * stays paused.
     */
    public void resumePausedByType(int pauseType) {
        for(DownloadTask task : tasksByPackage.values()){
            if(task.info.isPaused() && task.info.getPauseValue() == pauseType){
                task.resume();
            }
        }
    }

    /**
     * The first lookup avoids locking on the common path. The second lookup inside the lock stops
     * two threads from creating separate tasks for the same package.
     */
    private DownloadTask getOrCreateTask(DownloadInstallInfo info){
        DownloadTask task = tasksByPackage.get(info.packageName);
        if(task == null){
            synchronized (tasksByPackage){
                task = tasksByPackage.get(info.packageName);
                if(task == null){
                    task = new DownloadTask(info);
                    tasksByPackage.put(info.packageName, task);
                }
            }
        }
        return task;
    }

    /**
     * Queues a download-and-install task and starts it right away if a download slot is free.
     */
    public synchronized void submitInstallTask(DownloadInstallInfo info){
        // Both timestamps are in seconds: one from the wall clock, one from elapsed realtime
        // adjusted to server time.
        info.getRefInfo().addExtraParam("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000);
        info.getRefInfo().addExtraParam("install_begin_timestamp_server_seconds", ServerTimeUtils.adjustTime(SystemClock.elapsedRealtime()) / 1000);
        final DownloadTask task = getOrCreateTask(info);
        info.setNeedInstallManually(false);
        info.setPaused(false);
        // start runs its side effects only on the first call for a task, so resubmitting an
        // existing task does not report its start again.
        task.start();

        insertPending(task);

        // Counts only manual downloads that are running. Example: with a cap of 2 and one manual
        // download running, a new manual submit sees 1 < 2 and polls the pending list.
        int priorRunning = countNonPausedDownloading();
        DownloadTask readyTask = null;
        if(!info.isAutoDownload()){
            pauseDownloadingTasks();
            if(priorRunning < maxParallelDownloads){
                // Polls the first eligible manual task in priority order, which may be a
                // higher-priority task rather than the one just submitted.
                readyTask = pollPendingTask();
            }
        }else if(priorRunning == 0 && countActiveTasks() < maxParallelDownloads){
            if(!pauseConflictingTask()){
                readyTask = pollReadyTask();
            }
        }

        // A task that is not started now gets its current status posted: 4 if paused, otherwise 0.
        if(task != readyTask){
            task.saveStatus();
        }
        if(readyTask != null){
            addToDownloading(readyTask);
        }else if(info.getPriority() >= 100){
            pendingTasks.remove(task);
            addToDownloading(task);
        }
        // The pending order is logged only on staging builds.
        if (AppUtils.isStaging) {
            StringBuilder log = new StringBuilder();
            log.append("task ").append(info.packageName).append(" priority is ").append(info.getPriority()).append("\n");
            log.append("mPendingTasks:");
            for (DownloadTask downloadTask:pendingTasks) {
                log.append(downloadTask.info.packageName).append("#").append(downloadTask.info.getPriority()).append(" , ");
            }
            SystemUpdateLog.debug(LOG_TAG, log.toString());
        }
    }

    /**
     * Bypasses the pending list and the parallel cap entirely; a task that is already scheduled is
     * left as it is.
     */
    public void submitPriorityTask(DownloadInstallInfo info){
        final DownloadTask task = getOrCreateTask(info);
        info.setNeedInstallManually(false);
        info.setPaused(false);
        task.start();

        if(task.scheduled){
            return;
        }

        addToDownloading(task);
    }

    public void onDownloadStart(String pkg){
        DownloadTask task = tasksByPackage.get(pkg);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }

        task.start();
        notifyListeners(task.info, TaskStep.DOWNLOAD_START);
    }

    public void onDownloadSuccess(String pkg){
        DownloadTask task = tasksByPackage.get(pkg);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }
        notifyListeners(task.info, TaskStep.DOWNLOAD_SUCCESS);
    }

    /**
     * abortDownload updates the store only for a started, unfinished task. The task then leaves
     * the map and both lists, and the freed slot is filled.
     */
    public void onDownloadFailed(String pkg){
        DownloadTask task = tasksByPackage.get(pkg);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }

        task.abortDownload();
        notifyListeners(task.info, TaskStep.DOWNLOAD_FAILED);
        if(isTaskRemovable()){
            tasksByPackage.remove(pkg);
            downloadingTasks.remove(task);
            pendingTasks.remove(task);
            scheduleNext();

        }else{
            removeTask(task);
        }
    }

    /**
     * Reaching install frees a download slot, so the task moves to the installing list and the
     * next pending task is scheduled.
     */
    public void onInstallStart(String packageName){
        DownloadTask task = tasksByPackage.get(packageName);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }

        task.start();
        notifyListeners(task.info, TaskStep.INSTALL_START);
        if (isTaskRemovable()) {
            downloadingTasks.remove(task);
            installingTasks.add(task);
            scheduleNext();
        }
    }

    /**
     * No scheduleNext here, because the download slot was already released when the install
     * started.
     */
    public void onInstallSuccess(String packageName){
        DownloadTask task = tasksByPackage.get(packageName);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }
        task.finishInstall();
        notifyListeners(task.info, TaskStep.INSTALL_SUCCESS);
        if(isTaskRemovable()) {
            tasksByPackage.remove(packageName);
            installingTasks.remove(task);
        } else {
            removeTask(task);
        }
    }

    public void onInstallFailed(String packageName){
        DownloadTask task = tasksByPackage.get(packageName);
        if(task == null){
            ExceptionReporter.report("TaskManager task not found");
            return;
        }
        task.abortInstall();
        notifyListeners(task.info, TaskStep.INSTALL_FAILED);
        if(isTaskRemovable()){
            tasksByPackage.remove(packageName);
            installingTasks.remove(task);
        } else {
            removeTask(task);
        }
    }

    private boolean isTaskRemovable(){
        return true;
    }

    /**
     * Clears the map and the pending and downloading lists, then fills the slot; the installing
     * list is not touched here.
     */
    private void removeTask(DownloadTask task){
        tasksByPackage.remove(task.info.packageName);
        pendingTasks.remove(task);
        downloadingTasks.remove(task);
        scheduleNext();
    }

    /**
     * With no task, stored info is removed only when isNotStopped reports true; otherwise nothing
     * happens.
     */
    public void cancelTask(String pkg, int cancelType) {
        DownloadTask task = tasksByPackage.get(pkg);
        if (task != null) {
            task.cancel(cancelType);
            return;
        }

        DownloadInstallInfo info = DownloadInstallInfo.getInfo(pkg);
        if (info != null && info.isNotStopped()) {
            DownloadInstallInfo.removeInfo(pkg);
            return;
        }
    }

    /**
     * install_ref is added only when the ref is non-empty.
     */
    private void reportDownloadStart(String packageName, int oldVersion, int newVersion, String ref) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", packageName);
        params.put("old_version", oldVersion);
        params.put("new_version", newVersion);
        if (!FormatUtils.isEmpty(ref)) {
            params.put("install_ref", ref);
        }
        UpdateTrackReasons.Companion.trackUpdate("realDownloadStart", params);
    }

    /**
     * A manual download holds a slot while unpaused, or while paused for battery. Auto downloads
     * are ignored here.
     */
    private synchronized boolean hasRunnableDownloading(){
        for(DownloadTask task : downloadingTasks){
            if(task.info.isAutoDownload()){
                continue;
            }
            if(!task.info.isPaused() || task.info.isPausedForBattery()){
                return true;
            }
        }
        return false;
    }

    /**
     * Only unpaused auto downloads are affected, each paused with value 4.
     */
    private void pauseDownloadingTasks(){
        for(DownloadTask task : downloadingTasks){
            if(!task.info.isAutoDownload()){
                continue;
            }
            if(!task.info.isPaused()){
                task.pauseOrResume(4);
            }
        }
    }

    /**
     * Looks for a scheduled auto task paused for battery and resumes the first one found.
     * Returning true tells callers a slot is taken, so they skip polling a new auto task. Always
     * false when auto update is not allowed.
     */
    private boolean pauseConflictingTask(){
        if(!AppUtils.isAutoUpdateAllowed()){
            return false;
        }

        for(DownloadTask task : tasksByPackage.values()){
            if(task.scheduled && task.info.isAutoDownload() && task.info.isPausedForBattery()){
                resumeTask(task.info.packageName);
                return true;
            }
        }
        return false;
    }

    private synchronized int countNonPausedDownloading(){
        int count = 0;
        for(DownloadTask task : downloadingTasks){
            if(!task.info.isAutoDownload() && !task.info.isPaused()){
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts every downloading task that is unpaused or paused for battery, manual or auto. This
     * is the count compared against the cap.
     */
    private synchronized int countActiveTasks(){
        int count = 0;
        for(DownloadTask task : downloadingTasks){
            if(!task.info.isPaused() || task.info.isPausedForBattery()){
                ++count;
            }
        }
        return count;
    }

    /**
     * Removes and returns the first unpaused manual task in priority order. The
     * isAutoUpdateAllowed check does not depend on the task, so when it is false this returns
     * null.
     */
    private synchronized DownloadTask pollPendingTask(){
        for(DownloadTask task : pendingTasks){
            if(task.info.isAutoDownload()){
                continue;
            }
            if(task.info.isPaused()){
                continue;
            }
            if(AppUtils.isAutoUpdateAllowed()){
                pendingTasks.remove(task);
                return task;
            }
        }
        return null;
    }

    /**
     * Same as pollPendingTask, but selects auto tasks instead of manual ones.
     */
    private synchronized DownloadTask pollReadyTask(){
        for(DownloadTask task : pendingTasks){
            if(!task.info.isAutoDownload()){
                continue;
            }
            if(task.info.isPaused()){
                continue;
            }
            if(AppUtils.isAutoUpdateAllowed()){
                pendingTasks.remove(task);
                return task;
            }
        }
        return null;
    }

    /**
     * Adding a task twice has no effect; schedule also sets the scheduled flag only once.
     */
    private void addToDownloading(DownloadTask task){
        if(downloadingTasks.contains(task)){
            return;
        }
        downloadingTasks.add(task);
        SystemUpdateLog.debug(LOG_TAG, "task " + task.info.packageName + "#" + task.info.getPriority() + " scheduled");
        task.schedule();
    }

    // Keeps pending tasks sorted by priority; a task of priority 10 or more also goes ahead of equal priorities.
    private synchronized void insertPending(DownloadTask task){
        // Example: with pending priorities [20, 10, 5], a new task of priority 10 lands at index
        // 1, ahead of the existing 10. A new task of priority 5 lands at the end, after the
        // existing 5.
        if(pendingTasks.contains(task)){
            return;
        }
        for(int i=0; i<pendingTasks.size(); ++i){
            if(task.info.getPriority() >= 10) {
                if (task.info.getPriority() >= pendingTasks.get(i).info.getPriority()) {
                    pendingTasks.add(i, task);
                    return;
                }
            }else{
                if(task.info.getPriority() > pendingTasks.get(i).info.getPriority()){
                    pendingTasks.add(i, task);
                    return;
                }
            }
        }
        pendingTasks.add(task);
    }

    /**
     * Order matters: first a free slot is required, then a manual pending task is preferred. Auto
     * work is considered only when no manual download holds a slot, and resuming a battery-paused
     * auto task takes precedence over polling a new one.
     */
    private synchronized void scheduleNext(){
        if(countActiveTasks() >= maxParallelDownloads){
            return;
        }

        DownloadTask task = pollPendingTask();
        if(task != null){
            addToDownloading(task);
            return;
        }

        if(hasRunnableDownloading()){
            return;
        }

        if(pauseConflictingTask()){
            return;
        }
        task = pollReadyTask();
        if(task != null){
            addToDownloading(task);
        }
    }

    public void dump(PrintWriter writer) {
        writer.println();
        writer.println("all tasks- size: " + tasksByPackage.size()
                + ", pending: " + pendingTasks.size()
                + ", downloading: " + downloadingTasks.size()
                + ", installing: " + installingTasks.size());
        writer.println("pending tasks:");
        for(DownloadTask task : pendingTasks){
            task.dump(writer);
        }
        writer.println("downloading tasks:");
        for(DownloadTask task : downloadingTasks){
            task.dump(writer);
        }
        writer.println("installing tasks:");
        for(DownloadTask task : installingTasks){
            task.dump(writer);
        }
    }

    /**
     * Pending tasks paused for storage stay paused; those flagged as paused for battery are
     * resumed before the next task is scheduled.
     */
    private void onNetworkConnected(){
        for(DownloadTask task : pendingTasks){
            if(task.info.isPausedForStorage()){
                continue;
            }
            if(task.info.isPausedForBattery()){
                task.resume();
            }
        }
        scheduleNext();
    }

    /**
     * Pending tasks already paused for storage or network are left alone; the rest go through
     * pauseOrResume with value 2.
     */
    private void onNetworkDisconnected(){
        for(DownloadTask task : pendingTasks){
            if(task.info.isPausedForStorage()){
                continue;
            }
            if(task.info.isPausedForNetwork()){
                continue;
            }
            task.pauseOrResume(2);
        }
    }

    public void onNetworkChanged(boolean networkAvailable) {
        SystemUpdateLog.info("TaskManager", "handleNetworkChanged: " + networkAvailable);
        if (networkAvailable) {
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
        }
    }

    /**
     * Holds the per-task flags. scheduled and started each switch on once and guard the matching
     * side effects from repeating.
     */
    private class DownloadTask{
        boolean scheduled = false;
        boolean finished = false;
        boolean started;
        DownloadInstallInfo info;

        public DownloadTask(DownloadInstallInfo info){
            this.info = info;
        }

        public void schedule(){
            if(scheduled){
                return;
            }
            scheduled = true;
            info.schedule();
        }

        /**
         * Runs once per task: notifies the store, reports a real download start only when the
         * package is already installed locally, and updates desktop progress.
         */
        public void start(){
            if(started){
                return;
            }
            started = true;
            installStore.notifyTaskStarted(info);
            final LocalAppInfo localAppInfo = LocalAppManager.getInstance().getLocalApp(info.packageName);
            if (localAppInfo != null) {
                reportDownloadStart(info.packageName, localAppInfo.versionCode, info.versionCode, info.getRefInfo().getRef());
            }
            DesktopProgressProvider.getInstance().updateDesktopProgress(info);
        }

        /**
         * Acts only on a started, unfinished task; the false argument marks a download failure,
         * while abortInstall passes true.
         */
        void abortDownload() {
            if (started && !finished) {
                installStore.updateTaskState(info, false);
            }
        }

        public void abortInstall(){
            if(started && !finished){
                installStore.updateTaskState(info, true);
            }
        }

        public void finishInstall(){
            if(started && !finished){
                installStore.onInstallComplete(info);
            }
        }

        /**
         * Posts status 4 to both the desktop info and the progress manager.
         */
        void pauseWithReason(int pauseValue) {
            info.setPauseState(pauseValue);
            DesktopProgressProvider.getInstance().getDesktopProgressInfo(info.appId).updateStatus(4);
            ProgressManager.getInstance().postProgressUpdate(info.packageName, 4);
        }

        /**
         * Status 2 is posted only while the task is unscheduled.
         */
        void resumeDownload() {
            info.setPauseState(0);
            if(!scheduled){
                DesktopProgressProvider.getInstance().getDesktopProgressInfo(info.appId).updateStatus(2);
                ProgressManager.getInstance().postProgressUpdate(info.packageName, 2);
            }
        }

        public void saveStatus() {
            ProgressManager.getInstance().postProgressUpdate(info.packageName, info.isPaused() ? 4 : 0);
            DesktopProgressProvider.getInstance().updateDesktopProgress(info);
        }

        /**
         * Cases, checked in order: a task already paused for network re-posts status 4, and one
         * paused with the same value is left alone. Any other paused task just takes the new
         * value. An unpaused, unscheduled task goes through pausePackage, and a scheduled one is
         * paused in the download manager unless the value is 2.
         */
        void pauseOrResume(int pauseValue) {
            if(info.isPaused() && info.isPausedForNetwork()){
                ProgressManager.getInstance().postProgressUpdate(info.packageName, 4);
            }else if(info.isPaused() && info.getPauseValue() == pauseValue){
                return;
            }else if(info.isPaused()){
                info.setPauseState(pauseValue);
            }else if(!scheduled){
                TaskManager.getInstance().pausePackage(info.packageName, pauseValue);
            }else{
                if(pauseValue != 2) {
                    downloadManager.pauseDownload(info, pauseValue);
                }
            }
        }

        /**
         * Does nothing for a task that is not paused.
         */
        void resume() {
            if(info.isPaused()){
                if(!scheduled){
                    TaskManager.getInstance().resumePackage(info.packageName);
                }else{
                    if(scheduled){
                        downloadManager.resumeDownload(info);
                    }
                }
            }
        }

        /**
         * Stores the cancel type and cancels each stage the package is in. The map entry is
         * dropped directly only for type 1 when no stage took the cancel; an unscheduled task
         * always counts as taken.
         */
        void cancel(int cancelType) {
            boolean handled = false;
            info.cancelType = cancelType;
            info.update();

            // An unscheduled task is failed with error 33 through onDownloadFailed, which removes
            // it from the map and the queues.
            if (!scheduled) {
                handled = true;
                info.setErrorCode(33);
                DownloadInstallTracker.track(info, 1, 33);
                getInstance().onDownloadFailed(info.packageName);
            }

            // Cancelling a pending install here does not count as taking the cancel.
            if(PendingInstallManager.getInstance().isInstalling(info.packageName)) {
                PendingInstallManager.getInstance().cancelInstalling(info);
            }
            if (downloadManager.isDownloading(info.packageName)) {
                downloadManager.cancelDownload(info);
                handled = true;
            }
            if (downloadStore.isInstalling(info.packageName)) {
                downloadStore.cancelPending(info.packageName);
                handled = true;
            }

            if (cancelType == 1 && !handled) {
                tasksByPackage.remove(info.packageName);
                DownloadInstallManager.getInstance().removeTaskAndNotify(info);
            }
        }

        /**
         * Writes one line per task with its display name and flags.
         */
        void dump(PrintWriter writer) {
            StringBuilder sb = new StringBuilder();
            sb.append("name: " + info.displayName);
            sb.append(" scheduled=" + this.scheduled);
            sb.append(" paused=" + info.isPaused());
            sb.append(" isStarted=" + this.started);
            sb.append(" isFinished=" + this.finished);
            writer.println(sb);
        }
    }

    public static enum TaskStep{
        DOWNLOAD_START,
        DOWNLOAD_FAILED,
        DOWNLOAD_SUCCESS,
        INSTALL_START,
        INSTALL_FAILED,
        INSTALL_SUCCESS
    }

    /**
     * All callbacks default to no-ops, so a listener overrides only the steps it needs; onTaskStep
     * follows each specific callback.
     */
    public static abstract class TaskListener {
        public void onDownloadStart(DownloadInstallInfo info){}
        public void onDownloadFailed(DownloadInstallInfo info){}
        public void onDownloadSuccess(DownloadInstallInfo info){}
        public void onInstallStart(DownloadInstallInfo info){}
        public void onInstallFailed(DownloadInstallInfo info){}
        public void onInstallSuccess(DownloadInstallInfo info){}
        public void onTaskStep(DownloadInstallInfo info, TaskStep step){}
    }
}
