/*
 * Pairs a flag for whether foreground mode is needed with an optional task.
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask

data class ForegroundTask(
  val needForeground: Boolean,
  val superTask: SuperTask?
)
