/*
 * Cancels each of the given task's cached fragments with the reason "destroy".
 */
package com.xiaomi.downloader.service

import com.xiaomi.downloader.database.SuperTask

object DownloadServiceOnDestroyLambda: (SuperTask) -> Unit {
    override fun invoke(task: SuperTask) {
        task.cachedFragmentList.forEach {
            it.cancel("destroy")
        }
    }
}
