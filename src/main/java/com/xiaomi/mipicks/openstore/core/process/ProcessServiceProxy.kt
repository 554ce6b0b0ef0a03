/*
 * Connects this process to a remote event service through a bound Android service and relays
 * events to it. init starts a background bind, and onServiceConnected links a death recipient,
 * registers this object as the remote callback and marks the shared lock state ready. Disconnects
 * mark the state none and, when enabled, schedule a reconnect. processEvent sends and waits for
 * the reply, while dispatchEvent2 posts without waiting; both report failures to the registered
 * SimpleEventHandler through handleEvent. Connection state lives in processLock, so
 * isServiceConnected reads it under the read lock and runs a blocking reconnect when it is not
 * ready.
 */
package com.xiaomi.mipicks.openstore.core.process

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import app.event.EventHandler
import app.event.SimpleEventHandler
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade
import com.xiaomi.mipicks.openstore.core.ProcessCallback
import com.xiaomi.mipicks.openstore.core.ProcessService
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig
import com.xiaomi.mipicks.openstore.core.utils.getDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class ProcessServiceProxy : ProcessCallback.CallbackStub(), ConnectionCallback {

    @Volatile
    private var service: ProcessService? = null
    private var subscriber: SimpleEventHandler? = null
    var tag: String = "ProcessServiceProxy"
        private set
    private val processLock = OpenProcessLock("SERVER_PROCESS_LOCK")

    var context: Context? = null
        private set

    /**
     * Returns early when nothing was ever bound. Otherwise it unlinks and clears service, which
     * lets a later onReconnecting rebind, because that method binds only while service is null.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            if (service == null && context == null) {
                return
            }
            service?.asBinder()?.unlinkToDeath(this, 0)
            service = null
            Log.d(tag, "binderDied")
        }
    }

    private val serviceConnection = object : ServiceConnection {
        // The death link and callback registration happen only when asInterface yields a proxy. A
        // RemoteException during registration is logged and onConnected is skipped, so the lock
        // state stays not ready.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            this@ProcessServiceProxy.service = ProcessService.ServiceStub.asInterface(service)

            try {
                if (this@ProcessServiceProxy.service != null) {
                    service.linkToDeath(deathRecipient, 0)
                    this@ProcessServiceProxy.service?.registerCallback(MsgCenterConfig.processName, this@ProcessServiceProxy)
                    this@ProcessServiceProxy.onConnected("")
                }
            } catch (e: RemoteException) {
                Log.e(tag, MsgCenterFacade.tag + e)
            }
        }

        // Reports code 3 and marks the state none. When MsgCenterConfig.enabled is set, it waits
        // 500 ms on the app scope and then reconnects; onReconnecting blocks that coroutine's
        // thread until its bind attempts end.
        override fun onServiceDisconnected(name: ComponentName?) {
            this@ProcessServiceProxy.onDisConnected(3, "")

            if (MsgCenterConfig.enabled) {
                AppCoroutineScope.INSTANCE.launch {
                    delay(500)
                    this@ProcessServiceProxy.onReconnecting("")
                }
            }
        }

    }

    val serverSubscriber: SimpleEventHandler?
        get() = subscriber

    private val uidExtraKey = "INTENT_EXTRA_UID"

    /**
     * Any exception while reading counts as not connected.
     */
    private fun isConnectedLocked(): Boolean {
        return try {
            processLock.lockRead()
            processLock.isStateReady()
        } catch (e: Exception) {
            Log.e(tag, MsgCenterFacade.tag + " serviceProcessLock:" + e)
            false
        } finally {
            processLock.unlockRead()
        }
    }

    /**
     * Returns at once when already ready. Otherwise only a caller whose trySetStateLocked succeeds
     * sends the bind intent, and every caller then waits in checkConnectingTimeout. Exceptions are
     * logged, not rethrown, and the write unlock runs on every path, including the early returns.
     */
    private suspend fun bindService(context: Context) {
        if (isConnectedLocked()) {
            Log.e(tag, MsgCenterFacade.tag + "bindService status reconnect fast isConnected: " + processLock.isStateReady())
            return
        }

        processLock.resetLocks()
        try {
            if (processLock.isStateReady()) {
                return
            }
            if (processLock.trySetStateLocked()) {

                val intent = Intent(Intent.ACTION_MAIN).apply {
                    this.action = "com.xiaomi.mipicks.action.OPEN_STORE_SERVICE"
                    putExtra(uidExtraKey, Binder.getCallingUid())
                    `package` = "com.xiaomi.discover"
                }
                // Stored before binding so that onReconnecting can rebind later with the same
                // context.
                this@ProcessServiceProxy.context = context
                val bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                if (!bound) {
                    // A refused bind is reported as code 7, and the method returns without waiting
                    // for a timeout.
                    this@ProcessServiceProxy.onDisConnected(7, "")
                    return
                }
            }
            // Suspends until the connection settles or the timeout runs out
            processLock.checkConnectingTimeout(ProcessTimeouts.getTimeoutMs())
        } catch (e: Exception) {
            Log.i(tag, "bindService exception = " + e.message)
        } finally {
            processLock.unlockWrite()
        }

        Log.d(tag, MsgCenterFacade.tag + "bindService status isConnected: " + processLock.isStateReady())
    }

    override fun handleEvent(msg: EventMsg): String {
        Log.d("ProcessServiceProxy", "response get: ${msg.json}")
        return serverSubscriber?.buildMessage(msg) ?: ""
    }

    // Result codes: 3 when not connected, 4 when no service answered, 6 when dispatching failed
    override fun processEvent(msg: EventMsg): EventMsg {
        // Stays null unless dispatchEvent returned. In that case the catch path tells the handler
        // code 6 and hands the caller a fresh EventMsg with code 20.
        var result: EventMsg? = null

        return try {
            if (!this@ProcessServiceProxy.isServiceConnected()) {
                MoshiProvider.withValue(msg, 3)
            } else {

                // An empty target is sent to MsgCenterConfig.serverId.
                if (TextUtils.isEmpty(msg.targetProcess)) {
                    msg.targetProcess = MsgCenterConfig.serverId
                }
                result = service?.dispatchEvent(msg) ?: MoshiProvider.withValue(msg, 4)
                Log.d("ProcessServiceProxy", "response get: $result")
                return result
            }
        } catch (e: Exception) {
            handleEvent(MoshiProvider.withValue(msg, 6))
            Log.d("ProcessServiceProxy", "response get: $e")
            result ?: MoshiProvider.withValue(EventMsg(), 20, "")
        }
    }

    /**
     * Fire-and-forget send. A null from postEvent, which is also what a null service yields, is
     * reported as code 4. Only RemoteException is caught here, so other exceptions reach the
     * caller.
     */
    override fun dispatchEvent2(msg: EventMsg) {
        try {

            if (TextUtils.isEmpty(msg.targetProcess)) {
                msg.targetProcess = MsgCenterConfig.serverId
            }
            if (!this.isServiceConnected()) {
                handleEvent(MoshiProvider.withValue(msg, 3))
            } else {
                val postEvent = service?.postEvent(msg);
                if (postEvent == null) {
                    handleEvent(MoshiProvider.withValue(msg, 4))
                }
            }
            return;
        } catch (e: RemoteException) {
            handleEvent(MoshiProvider.withValue(msg, 6))
            Log.e("ProcessServiceProxy", "response get: $e")
        }
    }

    /**
     * A first failed check runs a blocking reconnect, and then the state is read again. For
     * example, if the first read is false and the rebind succeeds, the method returns true.
     */
    fun isServiceConnected(): Boolean {
        if (!isConnectedLocked()) {
            this.onReconnecting("")
        }
        return isConnectedLocked()
    }

    /**
     * Returns immediately, with the bind running on getDispatcher(). Events sent before the bind
     * finishes go through isServiceConnected's reconnect.
     */
    override fun init(context: Context) {
        AppCoroutineScope.INSTANCE.launch(context = Dispatchers.getDispatcher()) {
            this@ProcessServiceProxy.bindService(context)
        }
    }

    override fun setCallback(serverSubscriber: EventHandler) {
        // Handlers of any other type are ignored, and the previous subscriber is kept.
        if (serverSubscriber is SimpleEventHandler) {
            this.subscriber = serverSubscriber
        }
    }

    override fun onConnected(process: String) {
        Log.e(tag, MsgCenterFacade.tag + "onConnected : $process")
        // The state is set synchronously, so isServiceConnected sees it at once, while onStart
        // runs later on the app scope.
        processLock.setStateReady()
        AppCoroutineScope.INSTANCE.launch {
            subscriber?.onStart()
        }
    }

    override fun onDisConnected(code: Int, process: String) {
        Log.e(tag, MsgCenterFacade.tag + "onServiceDisconnected: $process")
        processLock.setStateNone()
        AppCoroutineScope.INSTANCE.launch {
            subscriber?.onStop()
        }
    }

    override fun onReconnecting(process: String) {
        // Blocks the calling thread. It does nothing when init never stored a context, and it
        // binds only while service is null. It makes at most two bindService calls 500 ms apart,
        // skipping the second once the first leaves the state ready.
        runBlocking {

            if (context == null) {
                return@runBlocking
            }
            if (service == null) {
                Log.d(tag, "reconnecting, process = $process")
                // Bind, and if not connected yet, try once more after a short pause
                AppCoroutineScope.INSTANCE.async {
                    this@ProcessServiceProxy.bindService(context!!)
                    if (processLock.isStateReady()) {
                        return@async
                    }
                    delay(500)
                    this@ProcessServiceProxy.bindService(context!!)
                }.await()
            }
        }
    }
}
