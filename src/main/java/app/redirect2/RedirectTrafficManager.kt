/*
 * Asks a bound service in another app, over Messenger IPC, whether a new update page is enabled,
 * and caches the answer in a preference. queryUpdatePageSupport binds and reports to a listener.
 * checkUpdatePageEnabled returns the cached value at once and rebinds in the background to refresh
 * it. On connect the service is sent message 8193 with a reply messenger. The main-looper handler
 * takes the 8194 reply, stores it, calls a waiting listener and unbinds. One shared instance comes
 * from getInstance.
 */
package app.redirect2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.AppGlobals
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.MarketLauncher
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.ThreadUtils2

class RedirectTrafficManager private constructor() {

    private val tag = "RedirectTrafficManager"

    /**
     * Replies and listener calls run on the main thread because the handler is tied to the main
     * looper.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            // Reply from GetApps carrying the update page status
            8194 -> {
                val isTrafficRedirectSupported = it.data.getBoolean("isUpdatePageEnable", false)
                LogUtils.debug(tag, "[discover] replay from GetApps, is new update page " +
                        "support = $isTrafficRedirectSupported")
                // Stores 0b10 (2) for true and 0b01 (1) for false, while 0 after a reset means no
                // answer yet. checkUpdatePageEnabled reports true only for 2.
                PrefUtils.putInt("mipicks_update_page_enable", if (isTrafficRedirectSupported) 0b10 else 0b01)
                // Only queryUpdatePageSupport sets isBound, so replies to background binds from
                // checkUpdatePageEnabled update the pref without calling a listener unless a query
                // still waits.
                pendingListener?.takeIf { isBound }?.let { listener ->
                    listener.onResult(isTrafficRedirectSupported)
                    pendingListener = null
                }
                // Unbinding after every reply means each query or check needs a fresh bind.
                AppGlobals.getApplication().unbindService(serviceConnection)
            }
        }
        false
    }
    /**
     * Goes out as replyTo on every message, so the service's 8194 answer lands in the handler
     * above.
     */
    private val replyMessenger: Messenger = Messenger(handler)
    private var serviceMessenger: Messenger? = null
    private var isServiceConnected = false
    private var isBound = false
    /**
     * Only one listener can wait, so a second query before the reply replaces the first.
     */
    private var pendingListener: Listener? = null
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            isServiceConnected = true
            serviceMessenger = Messenger(service)
            LogUtils.debug(tag, "[discover] query is GetApps support redirect traffic.")
            // Ask GetApps whether the new update page is supported
            sendMessage(8193)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isServiceConnected = false
            LogUtils.debug(tag, "[discover] service disconnection")
            serviceMessenger = null
        }
    }

    interface Listener {
        fun onResult(result: Boolean)
    }

    fun isTrafficRedirectSupported(): Boolean = false

    /**
     * After this, checkUpdatePageEnabled returns false until a new reply stores 1 or 2.
     */
    fun resetUpdatePageState() {
        PrefUtils.putInt("mipicks_update_page_enable", 0)
        unbindIfConnected()
    }

    fun queryUpdatePageSupport(listener: Listener) {
        pendingListener = listener
        isBound = true
        val intent = Intent()
        intent.action = "com.xiaomi.mipicks.action.REDIRECT_FROM_DISCOVER"
        intent.setPackage("com.xiaomi.mipicks")
        intent.putExtra("callerPackageName", "com.xiaomi.discover")
        // If the target service cannot be resolved, the listener gets false at once and no bind
        // happens.
        if (!MarketLauncher.hasServiceFor(intent)) {
            LogUtils.debug(tag, "[discover] service not exist.")
            listener.onResult(false)
            return
        }
        // Only queries add this extra; background binds from checkUpdatePageEnabled omit it.
        intent.putExtra("isRealTime", true)
        AppGlobals.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Does nothing while no service messenger is held. A failed send is only logged, so no reply
     * comes and no listener is called.
     */
    private fun sendMessage(what: Int, data: Bundle = Bundle()) {
        val msg = Message.obtain(null, what)
        msg.replyTo = replyMessenger
        msg.data = data

        try {
            serviceMessenger?.send(msg)
        } catch (e: Exception) {
            LogUtils.errorMessage(tag, "sendMessage: $e")
        }
    }

    private fun unbindIfConnected() {
        if (isServiceConnected) try {
            AppGlobals.getApplication().unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkUpdatePageEnabled(): Boolean {
        // isBound is cleared only when no query waits for its reply, so a pending listener is
        // still notified.
        if (pendingListener == null) isBound = false
        // The bind runs on another thread, so the value returned below comes from an earlier
        // reply, not this bind.
        ThreadUtils2.execute { bindRedirectService() }
        return PrefUtils.getInt("mipicks_update_page_enable") == 0b10
    }

    private fun bindRedirectService() {
        val intent = Intent()
        intent.action = "com.xiaomi.mipicks.action.REDIRECT_FROM_DISCOVER"
        intent.setPackage("com.xiaomi.mipicks")
        intent.putExtra("callerPackageName", "com.xiaomi.discover")
        if (MarketLauncher.hasServiceFor(intent)) {
            AppGlobals.getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
            LogUtils.debug(tag, "[discover] service not exist.")
        }
    }

    companion object {
        /**
         * The first read skips the lock; the null check inside the lock stops two threads from
         * each creating an instance.
         */
        @Volatile
        private var INSTANCE: RedirectTrafficManager? = null

        fun getInstance(): RedirectTrafficManager =
            INSTANCE ?: synchronized(RedirectTrafficManager::class.java) {
                if (INSTANCE == null) {
                    INSTANCE = RedirectTrafficManager()
                }
                INSTANCE!!
            }
    }
}
