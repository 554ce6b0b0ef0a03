/*
 * Holds one byte range of a download task as a Room row, plus per-attempt state that Room ignores:
 * the network call, stream, coroutine job and retry counters. An attempt runs start, then advances
 * currentPosition, then ends in finish or onError. Meanwhile pause, cancel and markWaiting move
 * the string status between values such as pending, waiting, downloading, paused and successful.
 * Status changes are written back through persist, and the volatile flags let these methods be
 * called from different threads.
 */
package com.xiaomi.downloader.database

import android.os.SystemClock
import android.util.Range
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.xiaomi.downloader.DownloadClient
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.service.isProtocolException
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.MainThreadScope
import com.xiaomi.market.util.IOUtils
import okhttp3.Call
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.SocketTimeoutException
import java.nio.MappedByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Entity(tableName = "Fragment")
data class Fragment(

    var taskId: Long = 0L,
    @PrimaryKey var fragmentId: Long = 0L,
    var startPosition: Long = 0,
    var endPosition: Long = 0,
    var currentPosition: Long = 0,
    @Volatile var status: String = "pending",
    var reason: Int = 0,

    var lastModifyTimeStamp: Long = 0L,
    var downloadedBytes: Long = 0L,
    @Volatile var actionDoneAfterPaused: Boolean = true,

    @Ignore var inputStream: InputStream? = null,
    @Ignore var randomAccessFile: RandomAccessFile? = null,
    @Ignore var mappedByteBuffer: MappedByteBuffer? = null
) {

    /**
     * start sets this, and cancelRequest or a completed finish clears it; cancelRequest does
     * nothing while it is null.
     */
    @Ignore
    @Volatile
    private var call: Call? = null

    @Ignore
    @Volatile
    var cancelled = false

    @Ignore
    @Volatile
    var aborted = false

    /**
     * True when the last error was a SocketTimeoutException; start clears it for each new attempt.
     */
    @Ignore
    @Volatile
    private var timedOut = false

    @Ignore
    @Volatile
    var job: Job? = null

    @Ignore
    var sourceIndex = 0

    @Ignore
    @Volatile
    var fallbackEnabled = DownloadClient.http1Enabled

    /**
     * Starts at -1, so the first timeout or protocol error brings it to 0.
     */
    @Ignore
    @Volatile
    var failureCount = -1

    @Ignore
    @Volatile
    var range: Range<Long>? = null

    @Ignore
    @Volatile
    var nextFragment: Fragment? = null

    /**
     * Acts only while a call is in flight. It cancels the call, closes the stream and drops the
     * stream and file handles, so canResume turns false afterwards.
     */
    private fun cancelRequest(where: String?) {
        call?.let {
            it.cancel()
            inputStream?.let { stream -> IOUtils.closeQuietly(stream) }
            inputStream = null
            randomAccessFile = null
            call = null
            LogUtils.info("SuperDownload", "taskId = $taskId, cancel fragment $fragmentId in $where")
        }
    }

    fun canResume(): Boolean = inputStream != null && !aborted

    /**
     * Marks the fragment aborted and cancels any pending job before closing. With closeDelay above
     * 0 the close waits and is skipped if an action has finished meanwhile (actionDoneAfterPaused
     * true); the row is persisted after the wait either way. With no delay the close runs at once
     * on the IO dispatcher.
     */
    fun cancel(reason: String = "", closeDelay: Long = 0L) {
        if (status == "connecting" || status == "downloading") {
            status = "paused"
            persist()
        }
        aborted = true
        job?.cancel()
        if (closeDelay > 0) {
            job = MainThreadScope.launch(Dispatchers.IO) {
                delay(closeDelay)
                if (!actionDoneAfterPaused) {
                    cancelRequest(reason)
                }
                persist()
                job = null
            }
        } else {
            job = MainThreadScope.launch(Dispatchers.IO) {
                cancelRequest(reason)
                job = null
            }
        }
    }

    /**
     * Must run before getSpeed or getEstimatedRemaining, because it records the uptime and
     * position both of them measure from.
     */
    fun start(call: Call) {
        this.aborted = false
        this.timedOut = false
        this.status = "downloading"
        this.startUptime = SystemClock.uptimeMillis()
        this.positionAtStart = currentPosition
        this.call = call
    }

    /**
     * Returns false for a fragment already at its end. An open stream is kept for five seconds so
     * a quick resume can reuse it; if cancelled has been set by then, the fragment is cancelled
     * with no further delay.
     */
    fun pause(): Boolean {
        if (currentPosition >= endPosition) {
            return false
        }
        status = "paused"
        job?.let {
            it.cancel()
            job = null
        }
        if (inputStream != null) {
            job = MainThreadScope.launch(Dispatchers.IO) {
                delay(5000)
                job = null
                if (cancelled) {
                    cancel("pause",0L)
                }
            }
        }
        return true
    }

    fun markWaiting(): Boolean {
        // The check and the set happen under one lock, so only one caller can claim the fragment.
        // Claims fail while it is cancelled or while an earlier action has not reached finish,
        // which sets actionDoneAfterPaused back to true.
        synchronized(this) {
            if (cancelled || !actionDoneAfterPaused) return false
            actionDoneAfterPaused = false
            aborted = false
        }
        status = "waiting"
        job?.let {
            it.cancel()
            job = null
        }
        return true
    }

    fun finish() {
        // Reaching endPosition counts as complete; anything short of it becomes paused, and both
        // outcomes are timestamped and persisted.
        status = if (currentPosition >= endPosition) {
            call = null
            inputStream = null
            "successful"
        } else {
            "paused"
        }
        lastModifyTimeStamp = System.currentTimeMillis()
        actionDoneAfterPaused = true
        persist()
    }

    @Ignore
    var retryCount: Int = 0
    @Ignore
    private var startUptime = 0L
    @Ignore
    private var positionAtStart = 0L

    /**
     * Restarts the range from its beginning; retry counters and flags are left as they are.
     */
    fun reset() {
        status = "pending"
        currentPosition = startPosition
    }

    /**
     * Becomes true from the fourth error on, since onError adds one per error.
     */
    fun hasTooManyRetries(): Boolean {
        return retryCount > 3
    }

    /**
     * 已中止、已取消或失败次数超过 5 次。
     */
    fun isStalled(): Boolean {
        return aborted || cancelled || retryCount > 5
    }

    /**
     * Every error counts as a retry and drops the stream. Timeouts and protocol errors also flip
     * fallbackEnabled for the next attempt and add one to failureCount.
     */
    fun onError(e: Exception) {
        timedOut = e is SocketTimeoutException
        if (timedOut || e.isProtocolException()) {
            fallbackEnabled = !fallbackEnabled
            failureCount ++
            inputStream?.let { IOUtils.closeQuietly(it) }
        }
        retryCount++
        inputStream = null
    }

    fun isSuccessful(): Boolean {
        return status == "successful"
    }

    /**
     * Returns the DAO's insert result, or 0 when the insert throws.
     */
    fun saveFragment(): Long {
        return try {
            SuperDownload.fragmentDao.insertFragment(this)
        } catch (e: Exception) {
            LogUtils.errorMessage("SuperDownload", "fragmentId = ${this.fragmentId}, insertOrReplaceFragment exception = ${e.message}")
            0
        }
    }

    /**
     * Errors are logged and swallowed, so callers go on with the in-memory state even when the
     * stored row is stale.
     */
    fun persist() {
        try {
            SuperDownload.fragmentDao.updateFragment(this)
        } catch (e: Exception) {
            LogUtils.errorMessage("SuperDownload", "fragmentId = $fragmentId, updateFragment exception = ${e.message}")
        }
    }

    /**
     * Positions are inclusive: with current 0 and end 99 the result is 100 bytes.
     */
    fun getRemaining(): Long = endPosition - currentPosition + 1

    /**
     * Example: 5000 bytes in 999 ms gives 5000 / 1000 = 5 bytes per ms.
     */
    fun getSpeed(): Float {
        val timeUsed = SystemClock.uptimeMillis() - startUptime
        return (currentPosition - positionAtStart) / (timeUsed + 1f) // bytes / ms，防除零用+1
    }

    fun getEstimatedRemaining(): Float {
        val progressStart = positionAtStart + 1
        // Requires at least one byte since start, which avoids division by zero, and a fragment
        // not yet at its end; otherwise the method returns -1. Example: start 0, current 500, end
        // 1000 and 99 ms elapsed give 500 × 100 / 500 = 100 ms left.
        if (currentPosition in progressStart until endPosition) {
            val timeUsed = SystemClock.uptimeMillis() - startUptime
            val speedLast = currentPosition - positionAtStart
            val remaining = endPosition - currentPosition
            return remaining * (timeUsed + 1f) / speedLast
        }
        return -1f
    }
}
