/*
 * Handles an app becoming active as background work. enqueueActiveStat packs the package name and
 * installer into the work input. doWork later reads them back to activate the app, cancel its
 * notification, dismiss a matching floating mini card and report the install result.
 */
package com.xiaomi.market.data

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.AppGlobals
import com.xiaomi.market.service.AppActiveStatService
import com.xiaomi.market.ui.floatminicard.MiniCardFloatWManager
import com.xiaomi.market.util.NotificationDisplayer
import com.xiaomi.market.util.SystemUpdateLog

class AppActiveStatWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    companion object {

        @JvmStatic
        fun enqueueActiveStat(packageName: String?, installer: String?) {
            // Null or empty package names are dropped before any work is queued, so doWork's empty
            // check guards only malformed input.
            if (packageName.isNullOrEmpty()) return

            // A null installer is stored as "adb", and doWork applies the same default when
            // reading.
            val data = Data.Builder()
                .putString("package", packageName)
                .putString("installer", installer ?: "adb")
                .build()

            val request = OneTimeWorkRequest.Builder(AppActiveStatWorker::class.java)
                .setInputData(data)
                .build()

            val application = AppGlobals.getApplication()
            WorkManager.getInstance(application)
                .enqueue(request)
        }
    }

    override fun doWork(): Result {
        val packageName = inputData.getString("package")
        if (packageName.isNullOrEmpty()) return Result.failure()

        val installer = inputData.getString("installer") ?: "adb"
        
        SystemUpdateLog.debug(
            "AppActiveStatWorker",
            "handle app active: $packageName, installer: $installer"
        )

        // These steps run in sequence on the worker thread. Success is returned whatever they do,
        // unless one of them throws.
        AppActiveStatService.activateApp(packageName, installer)
        
        NotificationDisplayer.cancelNotification(packageName)
        
        MiniCardFloatWManager.getInstance().dismissIfPackageMatches(packageName, true)
        
        AppActiveStatService.reportInstallResult(packageName)
        
        return Result.success()
    }
}
