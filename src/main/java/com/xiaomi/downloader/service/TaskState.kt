package com.xiaomi.downloader.service

import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.database.SuperTask
import java.io.File

/**
 * 清空下载进度并删除已下载的文件
 */
fun SuperTask.resetTask() {
  downloadedBytes = 0
  progress = 0
  lastUpdateTime = 0

  // 删除下载文件
  val file = File(fullPathForSaveFile)
  if (file.exists()) {
    file.delete()
  }
}

fun SuperTask.checkRangeSupport() {
  when (rangeSupport) {
    // An unknown range support is settled as not supported, forcing one thread and one subtask
    // before starting.
    RangeSupport.UNKNOWN -> {
      log("start download with RANGE_NOT_SUPPORT!")
      threadCount = 1
      subTaskCount = 1
      rangeSupport = RangeSupport.NOT_SUPPORT
      start()
    }

    RangeSupport.NOT_SUPPORT -> {
      log("continue download with RANGE_NOT_SUPPORT!")
    }

    RangeSupport.SUPPORT -> {
      log("change from original RANGE_SUPPORT to RANGE_NOT_SUPPORT!", 1)
      // Clearing thread progress, resetting and restarting run in one transaction; a failed
      // progress delete is only logged and the reset still goes ahead.
      SuperDownload.database.runInTransaction {
        try {
          SuperDownload.threadProgressDao.deleteFromFilePath(filePath)
        } catch (e: Exception) {
          log("SUPPORT, delete exception = ${e.message}", 0)
        }

        // The task switches to a single thread and records the change to not supported, so the
        // restart below does not come back to this branch.
        threadCount = 1
        subTaskCount = 1
        rangeSupport = RangeSupport.NOT_SUPPORT
        rangeSupportChange = RangeSupportChange.TO_NOT_SUPPORT

        resetTask()
        threads = emptyList()
        start()
      }
    }
    else -> {}
  }
}
