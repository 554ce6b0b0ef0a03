/*
 * Holds the state of one download task and moves it through its states ("connecting", "waiting",
 * "paused", "failed" and others), writing each change to SuperDownload.taskDao through update().
 * The task owns its cached fragments and pushes per-task state changes down to them. It also
 * places the local file, splits the byte range into fragments and checks disk space and file
 * presence. While the status is "downloading" or "connecting" it holds wake and Wi-Fi locks, and
 * it tells the UI about changes through SuperDownload.callbackDispatcher.
 */
package com.xiaomi.downloader.database

import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.os.StatFs
import callback.TaskCallback
import app.ad.model.AdWindow
import com.xiaomi.downloader.MimeTypeRegistry
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.SuperTaskAdapter
import com.xiaomi.downloader.SuperTaskCallback
import com.xiaomi.downloader.connectivity.NetworkChange
import com.xiaomi.downloader.service.DownloadConfig
import com.xiaomi.downloader.service.RangeSupport
import com.xiaomi.downloader.service.RangeSupportChange
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.IpUtils
import com.xiaomi.market.util.LogUtils
import java.io.File

/**
 * As a data class, equals, hashCode and copy cover only the constructor properties, so taskId,
 * miniDownCache, downloading and pendingRetry are ignored when two tasks are compared for
 * equality.
 */
data class SuperTask(
        var uri: String? = null,
        var localFileUri: String? = null,

        var allowedOverMetered: Boolean = true,

        var mimeType: String = "application/vnd.android.package-archive",

        var totalBytes: Long = 0,

        @Volatile
        var currentBytes: Long = 0,

        var notificationVisibility: Boolean = true,
        var fileIconUri: String? = null,
        var title: String? = null,
        var description: String? = null,
        var packageName: String? = null,

        @Volatile
        var status: String = "pending",
        var reason: Int? = null,
        var reasonMsg: String? = null,
        @Volatile
        var pausedByUser: Boolean = false,
        @Volatile
        var deletedByUser: Boolean = false,
        @Volatile
        var validFile: Boolean = true,
        @Volatile
        var validSpace: Boolean = true,
        @Volatile
        var invalidFileRefreshed: Boolean = false,
        @Volatile
        var invalidSpaceRefreshed: Boolean = false,
        var visibleInDownloadsUi: Boolean = true,
        var lastModifyTimeStamp: Long = 0L,

        var multiSourceHosts: List<String>? = null,

        var priority: Int = 0,

        var originRangeSupport: RangeSupport = RangeSupport.SUPPORT,

        var threadCount: Int = DownloadConfig.taskThreadCount,
        var fragmentCount: Int = threadCount,

        var cachedFragmentList: List<Fragment> = emptyList(),
        var lastNetworkType: Int = -1,
        var networkChange: NetworkChange = NetworkChange.UNKNOWN,
        var notifyLastProgress: Int = 0,
        var notifyId: Int = 0,
        var pendingIntent: PendingIntent? = null,
        var wakeLock: PowerManager.WakeLock? = null,
        var wifiLock: WifiManager.WifiLock? = null,

        var lastCheckTime: Long = 0L,

        var lastUpdateTime: Long = 0L,

        @Volatile
        var exceptionRefreshed: Boolean = false,

        @Volatile
        var fragmentFailCount: Int = 0,

        var rangeSupportChange: RangeSupportChange = RangeSupportChange.UNCHANGED

) : Comparable<SuperTask> {

    // Declared in the body, not the constructor, so copies made with copy() start with taskId 0.
    var taskId: Long = 0

    // A null value means the mini-download lookup has not run yet; isMiniDown() fills it on first
    // use and reuses it after that.
    var miniDownCache: Boolean? = null

    // The result is negative when this task should sort first, so a higher priority comes first.
    // For example, with this.priority 5 and other.priority 8, the result is 8 - 5 = 3, which puts
    // this task after the other one.
    override fun compareTo(other: SuperTask): Int {
        val priorityDiff = other.priority - priority
        // The tie-break compares taskId values. With a priority below 10, the lower id sorts
        // first; at 10 or above, the higher id sorts first.
        if (priorityDiff == 0) {
            // same priority: below 10 older tasks first, otherwise newer tasks first
            return if (priority < 10) {
                (taskId - other.taskId).toInt()
            } else {
                (other.taskId - taskId).toInt()
            }
        }
        return priorityDiff
    }

    fun isMiniDown(): Boolean {
        // The InstallTrackInfo lookup runs once per instance. A later change to packageName does
        // not refresh the cached answer.
        if (miniDownCache == null) {
            val info: InstallTrackInfo? = InstallTrackInfo.getLatestMiniTrackInfo(packageName)
            miniDownCache = info?.trackParams != null
        }
        return miniDownCache!!
    }

    fun isPaused(): Boolean {
        // A task counts as paused if the user flag is set, even when the status says otherwise.
        // markFailed sets that flag, so failed tasks also report as paused.
        return pausedByUser || status == "paused"
    }

    fun isWaiting(): Boolean {
        return !pausedByUser && status == "waiting"
    }

    fun isFailed(): Boolean {
        return status == "failed"
    }

    fun isFinished(): Boolean {
        // "Finished" is worked out from priority alone, not from status.
        return priority == 100
    }

    fun isRangeSupported(): Boolean {
        return originRangeSupport === RangeSupport.SUPPORT
    }

    // Set in refreshUiProgress from the status, and that value decides whether the locks are taken
    // or released.
    @Volatile
    var downloading = false

    // Cleared by both markConnecting and pauseTask.
    @Volatile
    var pendingRetry = false

    // This block runs after the constructor properties are set, so it replaces any fragmentCount
    // passed in (including the default copied from threadCount) with the configured value.
    init {
        // the fragment count is taken from the remote config
        fragmentCount = FirebaseConfig.getPrimitiveValue("taskFragmentNum", DownloadConfig.taskThreadCount)
    }

    // This getter has side effects. Each read creates the directory, writes localFileUri and
    // persists the task. mkdir creates only the last directory level, so it fails if the files
    // directory is missing.
    private val defaultStorageFileUri: String
        get() {
            val parentDir = (SuperDownload.appContext?.getExternalFilesDir(null)
                    ?: SuperDownload.appContext?.filesDir)!!.absolutePath + "/super_download"
            logMessage("getDefaultStorageFileUri(), parentDir = $parentDir")
            val parent = File(parentDir)
            if (!parent.exists()) {
                parent.mkdir()
            }
            // For example, taskId 42 and a uri ending in "/app.apk" give "42_app.apk". If the uri
            // has no last path segment, the name is just "42", followed by the MIME type's
            // extension when it is known.
            val fileName = buildFileName(taskId.toString(), Uri.parse(uri).lastPathSegment)
            localFileUri = "$parentDir/$fileName"
            update()
            return "$parentDir/$fileName"
        }

    private fun buildFileName(name: String, lastPathSegment: String?): String {
        if (lastPathSegment == null) {
            return getSafeFileName(name)
        }
        return getSafeFileName(name + "_" + lastPathSegment)
    }

    // appends the extension of the mime type when the name has none
    private fun getSafeFileName(fileName: String): String {
        var safeName = fileName
        // Any dot counts as an extension, so a name like "42_v1.2" keeps no added extension.
        if (!safeName.contains(".")) {
            val extension = MimeTypeRegistry.instance.mimeTypes[mimeType] as String?
            if (extension != null) {
                safeName = "$safeName.$extension"
            } else {
                logMessage("getSafeFileName() unknown mimeType", 0)
            }
        }
        return safeName
    }

    fun getOrCreateLocalFileUri(): String {
        // Paths already stored are reused; their parent directories are made with mkdirs, which
        // creates every missing level.
        if (localFileUri.isNullOrEmpty()) {
            return defaultStorageFileUri
        }
        File(localFileUri.toString()).parent.let { parentDir ->
            val parent = File(parentDir)
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }
        return localFileUri!!
    }

    fun getAdWindow(): AdWindow = SuperTaskAdapter(this)

    fun createListener(): TaskCallback {
        return SuperTaskCallback(this)
    }

    fun markFailed(reason: Int) {
        status = "failed"
        this.reason = reason
        // Setting pausedByUser keeps isPaused() true and isWaiting() false for a failed task. Each
        // fragment is persisted on its own before the task row is written.
        pausedByUser = true
        cachedFragmentList.forEach {
            it.cancelled = true
            it.status = "failed"
            it.persist()
        }
        update()
    }

    fun markConnecting() {
        status = "connecting"
        pausedByUser = false
        pendingRetry = false
        // These resets clear the sticky results of checkFreeSpace and checkLocalFile, so both
        // checks run again on the next connection.
        validFile = true
        validSpace = true
        invalidFileRefreshed = false
        invalidSpaceRefreshed = false
        exceptionRefreshed = false
        deletedByUser = false
        fragmentFailCount = 0
        cachedFragmentList.forEach {
            it.aborted = false
            it.retryCount = 0
            it.cancelled = false
        }
        update()
    }

    fun getMultiSourceUri(index: Int): String {
        if (!hasMultiSourceHosts()) {
            return uri!!
        }
        // Private-IP hosts are removed, the same filter used by hasMultiSourceHosts. The origin
        // host always stays at index 0.
        val allHosts = multiSourceHosts?.mapNotNull {
            if (IpUtils.isPrivateIp(it)) {
                null
            } else {
                it
            }
        }
        val parsedUri = Uri.parse(uri)
        val originHost = parsedUri.authority!!
        val multiSourceList = mutableListOf<String>().apply {
            add(originHost)
            if (allHosts != null) {
                addAll(allHosts)
            }
        }
        // The index wraps around the list. For example, with public hosts [a, b] the list is
        // [origin, a, b], and index 4 gives 4 % 3 = 1, so host a is used.
        val multiSourceIndex = index % multiSourceList.size
        return parsedUri.buildUpon().authority(multiSourceList[multiSourceIndex]).build().toString()
    }

    fun pauseTask() {
        status = "paused"
        pendingRetry = false
        pausedByUser = true
        cachedFragmentList.forEach {
            it.cancelled = true
            // Fragments that already succeeded are marked cancelled but not paused, so their
            // finished state is kept.
            if (!it.isSuccessful()) {
                it.pause()
            }
        }
        update()
    }

    fun markWaiting() {
        status = "waiting"
        cachedFragmentList.forEach {
            if (!it.isSuccessful()) {
                it.status = "waiting"
                it.persist()
            }
        }
        logMessage("waiting", 3)
        update()
    }

    fun checkFreeSpace(): Boolean {
        // Once space has been found short, the result stays false without checking the disk again,
        // until markConnecting resets validSpace. This method changes status and reason but does
        // not persist them itself.
        if (!validSpace) {
            return false
        }
        if (!hasEnoughSpace()) {
            logMessage("not enough disk space!", 0)
            status = "failed"
            reason = 1007
            validSpace = false
        }
        return validSpace
    }

    fun hasMultiSourceHosts(): Boolean {
        // Returns true only when at least one listed host is not a private IP.
        return !multiSourceHosts?.mapNotNull {
            if (IpUtils.isPrivateIp(it)) {
                null
            } else {
                it
            }
        }.isNullOrEmpty()
    }

    fun acquireWakeLock() {
        // Only one wake lock is created while the field is non-null. The acquire timeout is 30 ×
        // 60 × 1000 = 1,800,000 ms, so the lock lapses after 30 minutes even if it is never
        // released.
        if (wakeLock == null) {
            val powerManager = SuperDownload.appContext!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "DownloadService:")
            wakeLock?.acquire(30 * 60 * 1000L)
            logMessage("acquireWakeLock", 3)
        }
    }

    fun update() {
        try {
            // Database errors are logged and dropped, so in-memory state can move ahead of the
            // stored row.
            SuperDownload.taskDao.updateTask(this)
        } catch (e: Exception) {
            logMessage("superTask update exception = ${e.message}", 0)
        }
    }

    fun acquireWifiLock() {
        if (wifiLock == null) {
            val wifiManager = SuperDownload.appContext!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "DownloadService")
            wifiLock?.acquire()
        }
    }

    fun allFragmentsIdle(): Boolean {
        // Both this check and allFragmentsFinished return true for an empty fragment list.
        for (fragment in cachedFragmentList) {
            if (fragment.actionDoneAfterPaused.not()) {
                return false
            }
        }
        return true
    }

    fun allFragmentsFinished(): Boolean {
        for (fragment in cachedFragmentList) {
            if (fragment.isSuccessful().not()) {
                return false
            }
        }
        return true
    }

    fun checkLocalFile(): Boolean {
        // Like checkFreeSpace, this check is sticky. A missing file sets reason 1008 and resets
        // currentBytes to 0, so progress restarts from zero.
        if (!validFile) {
            return false
        }
        val localFile = File("$localFileUri")
        if (!localFile.exists()) {
            logMessage("localFileUri = $localFileUri does not exists!", 0)
            status = "failed"
            reason = 1008
            currentBytes = 0
            validFile = false
        }
        return validFile
    }

    fun updateProgress() {
        var newCurrentBytes = 0L
        cachedFragmentList.forEach {
            // A fragment that has reported downloadedBytes uses that value; otherwise its share is
            // worked out as the distance its position has moved from its start.
            newCurrentBytes += if (it.downloadedBytes > 0) {
                it.downloadedBytes
            } else {
                it.currentPosition - it.startPosition
            }
        }
        // The sum is capped at totalBytes, and the task is persisted only when the value actually
        // changes.
        if (newCurrentBytes > totalBytes) {
            newCurrentBytes = totalBytes
        }
        if (newCurrentBytes != currentBytes) {
            currentBytes = newCurrentBytes
            update()
        }
    }

    // level: 0 error, 1 warn, 2 info, 3 debug, 4 verbose
    fun logMessage(msg: String, level: Int = 2) {
        val detailInfo = if (AppFlags.isDebug) "taskId = $taskId, $packageName#$priority  $msg" else "taskId = $taskId, $msg"
        // Levels outside 0–4 produce no log output.
        when (level) {
            0 -> LogUtils.e("SuperDownload", detailInfo)
            1 -> LogUtils.w("SuperDownload", detailInfo)
            2 -> LogUtils.i("SuperDownload", detailInfo)
            3 -> LogUtils.d("SuperDownload", detailInfo)
            4 -> LogUtils.v("SuperDownload", detailInfo)
        }
    }

    fun hasEnoughSpace(): Boolean {
        return try {
            File(getOrCreateLocalFileUri()).parent.let { parentDir ->
                val parent = File(parentDir)
                if (!parent.exists()) {
                    parent.mkdirs()
                }
                val stat = StatFs(parentDir)
                val availableBytes = stat.availableBytes
                // This compares free space with the whole file size, not the bytes still left to
                // download. It needs strictly more: exactly totalBytes free counts as not enough.
                availableBytes > totalBytes
            }
        } catch (e: Exception) {
            logMessage("enoughSpace() exception = ${e.message}", 0)
            false
        }
    }

    fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
        logMessage("releaseWakeLock", 3)
    }

    fun updateProgressAndStatus(progress: Long, status: String? = null) {
        currentBytes = progress
        if (status != null) {
            this.status = status
        }
        // This is a throttle. Progress-only calls within 2000 ms of the last write skip the
        // database write but still refresh the locks and the UI. For example, with the last write
        // at t=0, a call at t=1500 skips the write and a call at t=2500 performs it. Passing a
        // status always forces a write.
        if (status == null && System.currentTimeMillis() - lastModifyTimeStamp <= 2000L) {
            refreshUiProgress(preAction = {})
        } else {
            lastModifyTimeStamp = System.currentTimeMillis()
            refreshUiProgress()
        }
    }

    fun releaseWifiLock() {
        wifiLock?.release()
        wifiLock = null
    }

    fun refreshUiProgress(
            progress: Int? = null,
            preAction: () -> Unit = this::update
    ) {
        try {
            // Exceptions from preAction, by default update(), are logged so the lock and UI steps
            // below still run.
            preAction()
        } catch (e: Exception) {
            logMessage("superTask preAction exception = ${e.message}", 0)
        }
        //update wake lock
        downloading = (status == "downloading" || status == "connecting")
        try {
            // The wake lock field alone decides whether both locks are taken or released together.
            if (downloading && wakeLock == null) {
                acquireWakeLock()
                acquireWifiLock()
            } else if (!downloading && wakeLock != null) {
                releaseWakeLock()
                releaseWifiLock()
            }
        } catch (e: Exception) {
            // lock failures are ignored
        }
        //notify ui
        val listener = createListener()
        SuperDownload.callbackDispatcher?.dispatch(listener)
    }

    fun shouldRetryAfterNetworkChange(): Boolean {
        var shouldRetry: Boolean
        // This reads the stored row, so a reason set in memory but not yet persisted is not seen
        // here.
        val task: SuperTask? = try {
            SuperDownload.taskDao.getTask(taskId)
        } catch (e: Exception) {
            logMessage("getTaskById exception = ${e.message}!", 0)
            return false
        }
        // A retry needs an unchanged network and a stored reason that is neither 1007 (not enough
        // space) nor 1008 (local file missing).
        shouldRetry = networkChange == NetworkChange.NO_CHANGE
        if (task?.reason == 1007) {
            shouldRetry = false
        }
        if (task?.reason == 1008) {
            shouldRetry = false
        }
        return shouldRetry
    }

    fun getFragmentList(fragmentCount: Int = this.fragmentCount): List<Fragment> {
        val list = mutableListOf<Fragment>()
        if (currentBytes >= totalBytes) {
            // This only logs; the fragments are still built.
            LogUtils.e("SuperDownload",
                    "getFragmentListError: support_range = ${isRangeSupported()} , packageName = $packageName")
        }
        // The last fragment takes the remainder. For example, totalBytes 10 split into 3 gives a
        // size of 3 and ranges [0,2], [3,5] and [6,9]. End positions are inclusive.
        val everyFragmentSize = totalBytes / fragmentCount
        for (i in 0 until fragmentCount) {
            val start = i * everyFragmentSize
            var end = (i + 1) * everyFragmentSize - 1
            if ((i == fragmentCount - 1)) {
                end = totalBytes - 1
            }
            val fragment = Fragment()
            fragment.taskId = taskId
            fragment.startPosition = start
            fragment.currentPosition = start
            fragment.endPosition = end
            fragment.lastModifyTimeStamp = System.currentTimeMillis()
            list.add(fragment)
        }
        return list
    }

    fun getProgressPercent(): Int {
        // The percentage is computed in floating point and then truncated. For example, 250 of
        // 1000 bytes gives 25.
        return (currentBytes * 1.0 / totalBytes * 100).toInt()
    }

    fun getTaskTag(): String {
        // Only mini-download tasks get a tag; all others return an empty string.
        return if (isMiniDown()) {
            "miniDown_" + packageName
        } else {
            ""
        }
    }

}
