/*
 * Keeps a process-wide handle to the Application, stored by its constructor, and exposes it
 * through companion accessors for context, package name, resources and system services. The
 * companion also holds shared mutable state: a main-looper Handler, launch and foreground
 * timestamps that elapsed times are measured from, a one-shot intercept flag, and the most recent
 * toast. Each toast request is deferred through ThreadUtils.runOnMainThread, cancels the previous
 * toast and schedules a timer that cancels the new toast only if nothing has replaced it. Any
 * accessor that reads application throws UninitializedPropertyAccessException until a BaseApp
 * instance has been constructed.
 */
package com.xiaomi.mipicks.platform

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Toast
import com.xiaomi.mipicks.platform.util.ThreadUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 所有应用的基础类
 */
abstract class BaseApp : Application() {

    abstract fun onActivityResumed(activity: Activity)

    abstract fun onActivityPaused(activity: Activity)

    /**
     * Runs while the Application object is being constructed, before onCreate, so application is
     * set as soon as the instance exists; a later instance would overwrite it.
     */
    init {
        application = this
    }

    companion object Utility {
        /**
         * Shared across threads; as a ConcurrentHashMap it rejects null keys and null values.
         */
        val cache: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()
        lateinit var application: Application
        // the instance the application's constructor stores; null until one is created
        @JvmField
        var sApplication: Application? = null
        @JvmField
        var mainHandler: Handler = newMainHandler()
        /**
         * launchTime and foregroundTime are elapsedRealtime milliseconds; while left at 0, uptime
         * and foregroundElapsed report the time since boot.
         */
        @JvmField
        var launchTime: Long = 0
        var foregroundTime: Long = 0
        @JvmField
        var sessionCount: Long = 0
        var lastToast: Toast? = null
        @JvmField
        var sPendingIntercept: Boolean = false

        @JvmStatic
        fun getApp(): Application {
            return application
        }

        @JvmStatic
        fun getContext(): Context {
            return application
        }

        // night mode bits of the current ui mode, 0 when no configuration is available
        val uiMode: Int
            get() = application.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ?: 0

        private fun newMainHandler(): Handler {
            return Handler(Looper.getMainLooper())
        }

        @JvmStatic
        fun getAppPackageName(): String {
            return application.packageName
        }

        @JvmStatic
        fun getAppResources(): Resources {
            return application.resources
        }

        @JvmStatic
        fun findSystemService(name: String): Any? {
            return application.getSystemService(name)
        }

        /**
         * Returns whether the flag is set; with consume true it also clears the flag, so only the
         * first consuming call sees true, while consume false just peeks.
         */
        @JvmStatic
        fun consumePendingFlag(consume: Boolean): Boolean {
            if (BaseApp.sPendingIntercept) {
                if (consume) {
                    BaseApp.sPendingIntercept = false
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun registerAppReceiver(context: Context, receiver: BroadcastReceiver?,
                                filter: IntentFilter?) {
            // From API 33 a runtime receiver registration must state its export flag, so
            // RECEIVER_EXPORTED is passed; older releases only have the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
        }

        @JvmStatic
        fun showToast(context: Context?, resId: Int, duration: Int) {
            // A null context drops the toast without any error.
            context ?: return
            val message = context.getString(resId)
            showToastMessage(message, duration)
        }

        @JvmStatic
        fun showToastMessage(text: String?, duration: Int) {
            // Null or empty text shows nothing.
            if (TextUtils.isEmpty(text)) {
                return
            }

            ThreadUtils.runOnMainThread {
                showToastInternal(text, duration)
            }
        }

        private fun showToastInternal(text: String?, duration: Int) {
            // Any exception from cancelling, creating or showing is swallowed, so a toast failure
            // never reaches the caller.
            try {
                val lastToast = BaseApp.lastToast
                lastToast?.cancel()

                val toast = Toast.makeText(application, text, duration)
                BaseApp.lastToast = toast
                toast?.show()
                // After 3500 ms for LENGTH_LONG, or 2000 ms for any other duration, the toast shown
                // by this call is passed to cancelStaleToast.
                ThreadUtils.postDelayed({
                    cancelStaleToast(toast)
                }, if (duration == Toast.LENGTH_LONG) 3500 else 2000)
            } catch (e: Exception) {
                // ignored
            }
        }

        /**
         * Cancels only when staleToast is still the latest toast. Example: toast A is shown at 0
         * ms and B at 1000 ms; A's 2000 ms timer finds that lastToast is B and leaves B on screen.
         */
        private fun cancelStaleToast(staleToast: Toast?) {
            val current = BaseApp.lastToast
            if (current != null && current == staleToast) {
                current.cancel()
                BaseApp.lastToast = null
            }
        }

        @JvmStatic
        fun showToastById(resId: Int, duration: Int) {
            showToast(application, resId, duration)
        }

        /**
         * Example: an elapsedRealtime of 50000 with a foregroundTime of 42000 gives 8000 ms.
         */
        val foregroundElapsed: Long
            get() {
                return SystemClock.elapsedRealtime() - foregroundTime
            }

        @JvmStatic
        val uptime: Long
            get() = SystemClock.elapsedRealtime() - launchTime
    }
}
