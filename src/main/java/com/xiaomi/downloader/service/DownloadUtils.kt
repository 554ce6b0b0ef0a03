/*
 * Extensions that decide from status, deletion and network whether a task may continue, resume or
 * restart. They also preallocate a file with posix_fallocate, falling back to ftruncate only when
 * that call is unsupported. The rest sort exceptions into error codes, protocol errors or
 * retryable failures by their type or message text.
 */
package com.xiaomi.downloader.service

import android.os.Build
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.xiaomi.downloader.database.SuperTask
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import monitor.DownloadErrorMonitor

/**
 * Accepts paused, connecting or downloading, while canResume below accepts paused or waiting
 * instead. Both also require that the user has not deleted the task and that the network for its
 * last type is available.
 */
fun SuperTask.canContinueDownload(): Boolean {
  return !deletedByUser && DownloadErrorMonitor.isNetworkAvailable(lastNetworkType) &&
      (status == "paused" || status == "connecting" || status == "downloading")
}

fun SuperTask.canResume(): Boolean {
  return (status == "paused" || status == "waiting") && !deletedByUser
      && DownloadErrorMonitor.isNetworkAvailable(lastNetworkType)
}

fun <K, V> ConcurrentHashMap<K, V>.forEachTask(action: (V) -> Unit) {
  values.forEach { runtime ->
    action.invoke(runtime)
  }
}

fun RandomAccessFile.preallocateFile(superTask: SuperTask) {
  // Reserves space from offset 0 up to the file's current length, so the file must already have
  // its intended length.
  val length = this.length()
  try {
    Os.posix_fallocate(fd, 0L, length)
  } catch (e: Throwable) {
    // An ErrnoException other than ENOSYS or ENOTSUP is logged without a fallback.
    if (e is ErrnoException) {
      // 仅在系统不支持 fallocate 时退回到 ftruncate
      if (e.errno == OsConstants.ENOSYS || e.errno == OsConstants.ENOTSUP) {
        superTask.logMessage("fallocate() not supported; falling back to " +
            "ftruncate()", 1)
        try {
          Os.ftruncate(fd, length)
        } catch (ex: Throwable) {
          superTask.logMessage("It can't pre-allocate length($length) on the sdk version(${Build.VERSION.SDK_INT}), because of ${ex.message}", 0)
        }
      } else {
        superTask.logMessage("It can't pre-allocate length($length) on the sdk version(${Build.VERSION.SDK_INT}), because of ${e.message}", 0)
      }
    } else {
      superTask.logMessage("It can't pre-allocate length($length) on the sdk version(${Build.VERSION.SDK_INT}), because of ${e.message}", 0)
    }
  }
}
/**
 * Order matters because ConnectException is a SocketException, which is an IOException. A
 * ConnectException therefore gives 1004, not 1006.
 */
fun Exception.toErrorCode(): Int {
  return when (this) {
    is ConnectException -> 1004
    is SocketException -> 1005
    is IOException -> 1006
    else -> 1000
  }
}

fun Exception.isProtocolException(): Boolean {
  return "stream was reset: PROTOCOL_ERROR" == this.message
      || "Chain validation failed" == this.message
}

/**
 * Restarts when ranges are supported and the task is not deleted, when the network is unavailable,
 * or when abnormalState is set. The last two cases ignore deletion.
 */
fun SuperTask.shouldRestartTask(abnormalState: Boolean):Boolean {
  return (isRangeSupported() && !deletedByUser)
      || !DownloadErrorMonitor.isNetworkAvailable(lastNetworkType)
      || abnormalState
}

fun Exception.isRetryableException(): Boolean {
  // Never retryable without a message or when the current network type is 2. Otherwise any one
  // listed substring makes it retryable.
  return if (message == null || DownloadErrorMonitor.getCurrentNetworkType() == 2) {
    false
  } else {
    message?.let {
      it.contains("stream was reset: CANCEL")
          || it.contains("Software caused connection abort")
          || it.contains("Failed to connect to")
          || it.contains("Unable to resolve host")
          || it.contains("ETIMEDOUT")
          || it.contains("I/O error during system call")
    } ?: false
  }
}
