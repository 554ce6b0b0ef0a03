/*
 * Caches the pendingDownloadNotification value from the CN PENDING_NOTIFICATION_AB result on first
 * read. It is 0 when the result or its field is null.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

// 待下载通知实验
class PendingNotificationAb protected constructor(): BaseAbTest(null) {
    var pendingDownloadNotification: Int? = null
        private set

    companion object {
        @JvmStatic
        val pendingAb: Int by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            loadPendingNotification()
        }

        private fun loadPendingNotification(): Int {
            val pendingAb = AbTestCnManager.getAbTestResult(
                AbTestType.PENDING_NOTIFICATION_AB, PendingNotificationAb::class.java
            ) as PendingNotificationAb?
            return pendingAb?.pendingDownloadNotification ?: 0
        }
    }
}
