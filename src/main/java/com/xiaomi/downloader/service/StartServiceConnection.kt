/*
 * One-shot binding that learns the download service is running. On connection it resolves the
 * start intent and promotes the service when the result asks for it. It then marks the service
 * bound and unbinds at once. A foreground request that arrives without a task is reported as an
 * exception carrying the intent's command_type.
 */
package com.xiaomi.downloader.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.content.Intent
import android.os.IBinder
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.LogUtils

class StartServiceConnection(private val intent: Intent): ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        LogUtils.info("SuperDownload", "service is connected!")
        val downloadService = (binder as? DownloadService.ServiceBinder)?.getService()
        if (downloadService != null) {
            ForegroundService.resolveStartResult(intent).let {
                if (it.needForeground) {
                    val task = it.superTask
                    if (task != null) {
                        ForegroundService.startForegroundService(downloadService, task)
                    } else {
                        TrackUtils.trackException(NullPointerException("startForeground null task " +
                         intent.getIntExtra("command_type", -1)), null, null)
                    }
                }
            }
        }
        // Set even when the binder is not a ServiceBinder, so every later start skips binding.
        ForegroundService.serviceBound = true
        val context = SuperDownload.appContext
        if (context != null) {
            context.unbindService(this)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUtils.info("SuperDownload", "service is disconnected!")
    }
}
