/*
 * Posts notifications under one fixed id, so each new notification replaces the previous one.
 */
package com.xiaomi.downloader.service

import android.app.Notification
import androidx.core.app.NotificationManagerCompat
import com.xiaomi.downloader.SuperDownload

fun getNotificationId(): Int {
  return 30000
}

/**
 * 发送状态栏提示
 */
fun showNotification(notification: Notification) {
  // SuperDownload.appContext must be set beforehand, because the non-null assertion throws when it
  // is null.
  val notificationManager = NotificationManagerCompat.from(
      SuperDownload.appContext!!
  )
  notificationManager.notify(getNotificationId(), notification)
}
