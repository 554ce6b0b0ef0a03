package com.xiaomi.downloader

import callback.TaskCallback
import com.xiaomi.downloader.database.SuperTask

/**
 * Tells SuperDownload's listeners of the task's current state.
 */
class SuperTaskCallback(private val task: SuperTask) : TaskCallback {
    override fun onTaskChanged() {
        SuperDownload.notifyListeners(task)
    }
}
