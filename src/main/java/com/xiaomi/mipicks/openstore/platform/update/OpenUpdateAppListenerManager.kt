/*
 * Keeps a queue of package names waiting for an update check and forwards download and install
 * callbacks from TaskManager to OpenDownloadAppManager and OpenInstallAppManager. Each queued
 * package has a status of STATUS_WAITING or STATUS_RUNNING. The keys are persisted to preferences
 * as JSON under WAITING_JOBS_KEY and can be restored as waiting entries. runCacheTask starts at
 * most one job, and only while the device is charging, by handing it to UpdateCall.checkLocal.
 * removeCacheTask drops a finished entry, saves the map and calls runCacheTask again, so jobs run
 * one after another.
 */
package com.xiaomi.mipicks.openstore.platform.update

import app.logging.Logger
import app.battery.BatteryMonitor
import com.xiaomi.market.downloadinstall.TaskManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.util.GsonUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.StringUtils
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateRequestBean
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object OpenUpdateAppListenerManager {
    val TAG = "OpenUpdateAppListenerManager"
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other persistence
     * coroutines launched here.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    val STATUS_RUNNING = 0
    val STATUS_WAITING = -1
    private val WAITING_JOBS_KEY = "WAITTING_JOBS"
    /**
     * Maps a package name to STATUS_RUNNING or STATUS_WAITING. Scans that must not overlap also
     * lock on this map.
     */
    val waitingJobs = ConcurrentHashMap<String, Int>()


    /**
     * Null infos are ignored. Every non-null callback is forwarded by package name.
     */
    private val downloadListener = object : TaskManager.TaskListener() {
        override fun onDownloadFailed(downloadInstallInfo: DownloadInstallInfo?) {
            if (downloadInstallInfo != null) {
                OpenDownloadAppManager.onDownloadFailed(downloadInstallInfo.packageName)
            }
        }

        override fun onDownloadSuccess(downloadInstallInfo: DownloadInstallInfo?) {
            if (downloadInstallInfo != null) {
                OpenDownloadAppManager.onDownloadSucceeded(downloadInstallInfo.packageName)
            }
        }

        override fun onInstallFailed(downloadInstallInfo: DownloadInstallInfo?) {
            if (downloadInstallInfo != null) {
                OpenInstallAppManager.onInstallFailed(
                    downloadInstallInfo.packageName,
                    downloadInstallInfo.errorCodeValue
                )
            }
        }

        // The version code is widened to Long to build the AppInfo.
        override fun onInstallSuccess(downloadInstallInfo: DownloadInstallInfo?) {
            if (downloadInstallInfo != null) {
                OpenInstallAppManager.onInstallSucceeded(
                    AppInfo(downloadInstallInfo.packageName, downloadInstallInfo.versionCode.toLong())
                )
            }
        }

        // This step only logs. A null step prints as "null".
        override fun onTaskStep(downloadInstallInfo: DownloadInstallInfo?, taskSte: TaskManager.TaskStep?) {
            if (downloadInstallInfo != null) {
                Logger.debug("OpenDownloadAppListenerManager", "${downloadInstallInfo.packageName}  step :${taskSte?.name}")
            }
        }


    }

    /**
     * Each call adds the same listener again; UpdateCall's init makes one such call.
     */
    fun registerListener() {
        TaskManager.getInstance().addListener(downloadListener)
    }

    fun release() {

    }

    /**
     * With {a: -1, b: -1}, no entry is running, so the first key in map iteration order (not
     * insertion order) becomes 0 and is checked. A later call sees that 0 and returns without
     * starting anything.
     */
    fun runCacheTask() {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.IO) {
            // 发起之后 等待两秒
            delay(2 * 1000)
            // When the device is not charging, the map is left untouched, so the jobs stay waiting
            // for a later call.
            if (!BatteryMonitor.isCharging()) {
                return@launch
            }
            if (waitingJobs.isNotEmpty()) {
                // At most one job starts per call. If any entry is already running,
                // the call stops there, so a second job never runs alongside it.
                var next: String? = null
                synchronized(waitingJobs) {
                    for (entry in waitingJobs.entries.iterator()) {
                        if (entry.value == STATUS_RUNNING) {
                            Logger.debug(TAG, "runCacheTask waitingJobs is doing: ${entry.key}")
                            return@launch
                        }
                        if (next == null) next = entry.key
                    }
                    // The entry is marked running under the map's lock before checkLocal runs,
                    // so a call that overlaps this one sees it and backs off.
                    next?.let { waitingJobs[it] = STATUS_RUNNING }
                }
                // This is null only if the map emptied between the isNotEmpty check and taking the
                // lock.
                val key = next ?: return@launch
                Logger.debug(TAG, "runCacheTask waitingJobs: $key")
                // This runs on the IO dispatcher. In this code the entry stays STATUS_RUNNING
                // until removeCacheTask removes it.
                UpdateCall.checkLocal(UpdateRequestBean(AppInfo(key), true))
                return@launch
            }
        }
    }

    /**
     * Every stored name comes back as STATUS_WAITING, including any that were running when saved.
     * Parse errors, including a null list hitting !!, are swallowed.
     */
    private fun initCacheTask() {
        scope.launch {
            try {
                val waitingJobsJson = PrefUtils.getString2(WAITING_JOBS_KEY, "")
                if (StringUtils.isEmpty(waitingJobsJson)) {
                    return@launch
                }
                GsonUtils.fromJsonList(waitingJobsJson, String::class.java)!!.forEach {
                    waitingJobs[it] = STATUS_WAITING
                    Logger.debug(TAG, "initCacheTask waitingJobs: $it")
                }
            } catch (exception: Exception) {

            }
        }
    }

    /**
     * The entry is removed before the map is saved, so the saved state excludes it; runCacheTask
     * then tries the next job.
     */
    private fun removeCacheTask(appInfo: AppInfo) {
        scope.launch {
            waitingJobs.remove(appInfo.packageName)
            try {
                val fromJsonString = GsonUtils.toJsonString(waitingJobs)
                PrefUtils.putString(WAITING_JOBS_KEY, fromJsonString)
                Logger.debug(TAG, "removeCacheTask: ${appInfo.packageName}")
            } catch (exception: Exception) {

            }
            runCacheTask()
        }
    }

    /**
     * An empty map writes nothing, which leaves the previously stored list in place. appInfo is
     * used only in the log line.
     */
    private fun setCacheTask(appInfo: AppInfo) {
        scope.launch {
            val list: MutableList<String> = ArrayList()
            for (entry in waitingJobs.entries) {
                list.add(entry.key)
            }
            if (list.size > 0) {
                PrefUtils.putString(WAITING_JOBS_KEY, GsonUtils.toJsonString(list))
                Logger.debug(TAG, "setCacheTask: ${appInfo.packageName}")
            }
        }
    }

}
