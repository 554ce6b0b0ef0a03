/*
 * Handler that, once started, checks every three minutes whether any task is still downloading. It
 * stops the foreground service when none are or when its ten checks run out. The service is held
 * weakly, and checking stops once it is gone.
 */
package com.xiaomi.downloader.service

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.xiaomi.downloader.SuperDownload
import java.lang.ref.WeakReference

class ForegroundHandler(
  looper: Looper,
  service: DownloadService
) : Handler(looper) {
  private val serviceRef = WeakReference(service)
  private val checkMessageId = 0x1001
  private var intervalMillis: Long = 0L
  private var remainingChecks = 0

  fun start() {
    removeMessages(checkMessageId)
    // Each call to start resets the budget to a fresh ten checks.
    remainingChecks = 10
    intervalMillis = 3 * 60 * 1000L
    sendEmptyMessageDelayed(checkMessageId, intervalMillis)
  }

  fun stop() {
    removeMessages(checkMessageId)
  }

  override fun handleMessage(msg: Message) {
    if (msg.what == checkMessageId) {
      removeMessages(checkMessageId)
      handleTimeout()
    }
  }

  private fun handleTimeout() {
    val service = serviceRef.get()
    // Once the ten checks are used, the service is stopped regardless of downloads. For example,
    // the 11th message arrives about 33 minutes after start.
    if (remainingChecks <= 0) {
      removeMessages(checkMessageId)
      service?.let { ForegroundService.stopForegroundService(it) }
      return
    }
    if (service != null) {
      remainingChecks--
      if (SuperDownload.getDownloadingTaskCount() == 0) {
        ForegroundService.stopForegroundService(service)
      } else {
        sendEmptyMessageDelayed(checkMessageId, intervalMillis)
      }
    } else {
      removeMessages(checkMessageId)
    }
  }
}
