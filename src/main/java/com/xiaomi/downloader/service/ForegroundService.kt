/*
 * Base class for download services that builds the progress notification and moves the service
 * into and out of the foreground. A caller starts with tryStartForegroundService. The first call
 * binds through StartServiceConnection, which on connection runs resolveStartResult and then
 * startForegroundService; later calls go straight to resolveTask. The companion holds state shared
 * by every instance in the process: one notification builder, the foreground and bound flags, and
 * the time of the last progress notification. From Android O on, the channel is registered before
 * the service is promoted, and progress updates are rate-limited to about one per second.
 */
package com.xiaomi.downloader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import androidx.core.app.NotificationCompat
import app.AppGlobals
import com.xiaomi.discover.R
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.downloader.database.SuperTask
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.NotificationUtils
import com.xiaomi.market.util.ServiceUtils

abstract class ForegroundService : Service(), NotificationProvider {
    companion object {
        /**
         * The same id is used to create the channel and to build every notification, so both must
         * agree.
         */
        val channelId = NotificationUtils.HIDE_TAG
        private var notificationBuilder: NotificationCompat.Builder? = null

        /**
         * Set only after startForeground reports success and cleared by stopForegroundService, so
         * the service is not promoted twice in a row.
         */
        @Volatile
        private var serviceIsForeground = false
        /**
         * Set by StartServiceConnection after its first connection; once true,
         * tryStartForegroundService stops binding and resolves the intent directly.
         */
        @Volatile
        internal var serviceBound = false

        /**
         * Throttle clock for updateProgressNotification, shared by all tasks, so one task's update
         * can hold back another's.
         */
        private var lastProgressTime = 0L
        private var nowMillis = 0L

        /**
         * Exceptions from binding or resolving are logged, not rethrown. If the service is not
         * bound yet and appContext is null, the call does nothing.
         */
        fun tryStartForegroundService(intent: Intent) {
            LogUtils.info("SuperDownload", "tryStartForegroundService: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}")
            try {
                if (serviceBound) {
                    // On this path the returned ForegroundTask is not used.
                    resolveTask(intent)
                } else {
                    val context = SuperDownload.appContext
                    if (context != null) {
                        context.bindService(intent, createServiceConnection(intent), Context.BIND_AUTO_CREATE)
                    }
                }
            } catch (e: Exception) {
                LogUtils.errorMessage("SuperDownload", "bindService failed! e = ${e.message}")
            }
        }

        private fun createServiceConnection(intent: Intent): ServiceConnection {
            return StartServiceConnection(intent)
        }

        /**
         * The task id comes from the task_id extra, else the first element of task_ids, else -1;
         * e.g. no task_id and task_ids [7, 9] gives 7. The task is looked up in memory first, then
         * in the database, and a lookup failure counts as no task.
         */
        private fun resolveTask(intent: Intent): ForegroundTask {
            var taskId = intent.getLongExtra("task_id", -1)
            if (taskId == -1L) {
                val taskIds = intent.getLongArrayExtra("task_ids")
                taskId = taskIds?.takeIf { it.isNotEmpty() }?.get(0) ?: -1
            }
            var needForeground = false
            val task: SuperTask? = try {
                with(SuperDownload) {
                    taskMap[taskId] ?: taskDao.getTask(taskId)
                }
            } catch (e: Exception) {
                LogUtils.errorMessage("SuperDownload", "START exception = ${e.message}")
                null
            }
            // Below O the service is started plainly and needForeground stays false. From O on it
            // is started only when a task was found, and the result then asks for promotion; with
            // no task nothing is started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ServiceUtils.startServiceNoFallback(intent)
            } else if (task != null) {
                needForeground = true
                // On special devices a plain start is tried first, and an IllegalStateException
                // falls back to startServiceSafely.
                if (AppUtils.isSpecialDevice()) {
                    try {
                        ServiceUtils.startServiceNoFallback(intent)
                    } catch (e: IllegalStateException) {
                        ServiceUtils.startServiceSafely(intent)
                    }
                } else {
                    ServiceUtils.startServiceSafely(intent)
                }
            }
            return ForegroundTask(needForeground, task)
        }

        /**
         * Lets StartServiceConnection reach the private resolveTask.
         */
        internal fun resolveStartResult(intent: Intent): ForegroundTask {
            return resolveTask(intent)
        }

        /**
         * The instance must also be a Service, since it is cast for startForeground. Promotion is
         * tried only while serviceIsForeground is false, and the flag is set only on success, so a
         * failed attempt is retried on the next call.
         */
        fun startForegroundService(instance: NotificationProvider, superTask: SuperTask) {
            val serviceName = instance::class.java.simpleName
            superTask.logMessage("start foreground service: $serviceName, " +
                    "Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}, serviceIsForeground = $serviceIsForeground")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!serviceIsForeground) {
                    // The channel must exist before startForeground posts a notification on it.
                    registerNotificationChannel()
                    if (ServiceUtils.startForegroundWithNotification(
                            instance as Service,
                            getNotificationId(),
                            instance.getDownloadingNotification(superTask, 100, superTask.getProgressPercent())
                        )
                    ) {
                        serviceIsForeground = true
                    }
                }
            }
        }

        /**
         * Needs a non-null appContext, or the cast to NotificationManager throws. An existing
         * channel is kept as it is; a new one is created without sound, lights, vibration or
         * badge.
         */
        private fun registerNotificationChannel() {
            LogUtils.info(
                    "SuperDownload", "registerNotificationChannel: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}"
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                        SuperDownload.appContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = notificationManager.getNotificationChannel(channelId)
                if (channel == null) {
                    val channelName = AppGlobals.getContext().getString(R.string.notification_channel_name_download)
                    val channelNew = NotificationChannel(
                            channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channelNew.setSound(null, null)
                    channelNew.enableLights(false)
                    channelNew.enableVibration(false)
                    channelNew.setShowBadge(false)
                    notificationManager.createNotificationChannel(channelNew)
                }
            }
        }

        /**
         * stopForeground(true) also removes the notification, and clearing the flag lets the next
         * startForegroundService promote again.
         */
        fun stopForegroundService(service: Service) {
            val serviceName = service::class.java.simpleName
            LogUtils.info("SuperDownload", "stop foreground service: $serviceName, " +
                    "Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (serviceIsForeground) {
                    service.stopForeground(true)
                    serviceIsForeground = false
                }
            }
        }
    }

    /**
     * One builder, created on first use, is shared by all instances and tasks. Each caller
     * overwrites its title, text and progress before build. SuperDownload.appContext must be non-null
     * on that first call.
     */
    private fun getOrCreateNotificationBuilder(): NotificationCompat.Builder {
        var builder = notificationBuilder
        if (builder == null) {
            val appContext = SuperDownload.appContext!!.applicationContext
            builder = NotificationCompat.Builder(appContext, channelId)
                .setDefaults(8)
                .setSmallIcon(R.drawable.download_notify_icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            notificationBuilder = builder
        }
        return builder
    }

    /**
     * The text always shows the task's own percent, while the bar uses the given max and progress,
     * so the two differ if a caller passes another value.
     */
    override fun getDownloadingNotification(superTask: SuperTask, max: Int, progress: Int): Notification {
        return getOrCreateNotificationBuilder()
            .setContentTitle(superTask.title)
            .setContentText("${superTask.getProgressPercent()}%")
            .setProgress(max, progress, false)
            .build()
    }

    /**
     * 构建下载完成的通知，不触发系统展示。
     */
    open fun buildCompleteNotification(superTask: SuperTask): Notification {
        // The shared builder keeps its ongoing flag and secret visibility here too, and its next
        // user overwrites this title, text and progress.
        return getOrCreateNotificationBuilder()
            .setContentTitle(superTask.title)
            .setContentText("100%")
            .setProgress(100, 100, false)
            .build()
    }

    open fun notifyDownloadComplete(superTask: SuperTask) {
        superTask.logMessage(
            "notifyDownloadComplete: Build.VERSION.SDK_INT = ${Build.VERSION.SDK_INT}, " +
            "notificationVisibility = ${superTask.notificationVisibility}"
        )
        // Shown only from O on, and only when the task allows a visible notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (superTask.notificationVisibility) {
                showNotification(buildCompleteNotification(superTask))
            }
        }
    }

    open fun updateProgressNotification(superTask: SuperTask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (superTask.notificationVisibility) {
                // nowMillis and lastProgressTime live in the companion, so the one-second window
                // is shared across all tasks.
                nowMillis = System.currentTimeMillis()
                // Shown when the last shown percent is 0, at 100%, or after more than 1000 ms;
                // e.g. shown at 40% at t=0, a call at 45% at t=600 is skipped and one at t=1100 is
                // shown. A task still at 0% is shown on every call because notifyLastProgress
                // stays 0.
                if (superTask.notifyLastProgress == 0 || superTask.getProgressPercent() == 100
                    || nowMillis - lastProgressTime > 1000L
                ) {
                    superTask.notifyLastProgress = superTask.getProgressPercent()
                    lastProgressTime = nowMillis
                    showNotification(getDownloadingNotification(superTask, 100, superTask.getProgressPercent()))
                }
            }
        }
    }
}
