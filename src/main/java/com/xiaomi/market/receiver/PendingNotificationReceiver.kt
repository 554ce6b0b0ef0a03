/*
 * Opens an installed app when the user taps its install notification. createIntent builds the
 * broadcast that the notification fires, limited to this app's own package. onReceive routes that
 * action to handleClick, which looks up the app's launch intent on a background pool, records the
 * notification as the activation source and starts the app.
 */
package com.xiaomi.market.receiver

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import app.AppGlobals
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.service.AppActiveStatService
import com.xiaomi.market.util.ExceptionReporter
import com.xiaomi.market.util.FormatUtils
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadUtils2

class PendingNotificationReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "PendingNotification"

        fun createIntent(packageName: String, appId: String, pageTag: String?): Intent {
            return Intent("com.xiaomi.market.action.CLICK_INSTALLED_NOTIFICATION").apply {
                setPackage(AppGlobals.getPackageName())
                putExtra("packageName", packageName)
                putExtra("appId", appId)
                putExtra("pageTag", pageTag)
            }
        }
    }

    private fun handleClick(context: Context, intent: Intent) {
        val packageName: String? = intent.getStringExtra("packageName")
        intent.getStringExtra("appId")
        intent.getStringExtra("pageTag")
        // An empty or missing package name ends handling before any background work is queued.
        if (FormatUtils.isEmpty(packageName)) {
            return
        }
        ThreadUtils2.execute({
            val launchIntent = LocalAppManager.getInstance().getLaunchIntent(packageName)
            if (launchIntent == null) {
                SystemUpdateLog.errorMessage(TAG, "No launch intent found for $packageName")
                return@execute
            }
            // The context here belongs to a receiver, not an activity, so the launch needs a new
            // task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // The active ref is saved before the activity starts, so it is recorded even when
                // the launch then throws.
                AppActiveStatService.saveActiveRef(packageName, RefInfo("installNotification", -1L))
                context.startActivity(launchIntent)
            }catch (e: ClassNotFoundException){
                ExceptionReporter.reportThrowable(e)
            }catch (e: ActivityNotFoundException){
                ExceptionReporter.reportThrowable(e)
            }
        }, 0L, AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.xiaomi.market.action.CLICK_INSTALLED_NOTIFICATION" -> handleClick(context, intent)
        }
    }
}
