/*
 * Keeps a cross-process list of ProcessCallback binders, each keyed by a cookie holding a process
 * name, and routes EventMsg traffic to them. A message can go to all clients, one-way to a named
 * process, or as a request that waits for a named process's answer. A map of per-process
 * OpenProcessLock objects tracks connection state: registering a callback marks its process READY,
 * while unregistering or binder death marks it NONE. When a process is not connected,
 * startThirdApp binds to OpenProcessProxyService inside that package so that app can register its
 * own callback.
 */
package com.xiaomi.mipicks.openstore.core.process

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteCallbackList
import android.text.TextUtils
import android.util.Log
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.MPMsgCenterWrapper
import com.xiaomi.mipicks.openstore.core.ProcessCallback
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

internal class MsgCenterRemoteCallbackListManager : RemoteCallbackList<IInterface>() {

    private var TAG = "MsgCenterRemoteCallbackListManager"

    val tag: String
        get() = TAG

    /**
     * RemoteCallbackList throws if a second beginBroadcast starts before finishBroadcast, so every
     * broadcast pass, register and unregister holds this monitor.
     */
    private val broadcastLock = Any()

    /**
     * Filled on demand by getProcessLock, one entry per non-empty process name; accesses
     * synchronize on the map object itself.
     */
    @Volatile
    private var processLocks = mutableMapOf<String, OpenProcessLock>()

    fun dispatchMessageToAllClients(msg: EventMsg) {
        Log.d(TAG, "${tag}dispatchMessage2AllClient $msg")
        synchronized(broadcastLock) {
            try {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    val remoteCallback = getBroadcastItem(i) as ProcessCallback?
                    if (remoteCallback != null) {
                        // A throwing callback is logged and skipped, so the remaining clients
                        // still get the message.
                        try {
                            Log.e(TAG, "dispatchMessage2AllClient oncall: " + msg.event)
                            remoteCallback.handleEvent(msg)

                        } catch (e: Exception) {
                            Log.e(TAG, "dispatchMessage2AllClient error: $e")
                        }
                    }
                }
                finishBroadcast()
            } catch (e: Exception) {
                Log.e(TAG, "dispatchMessage2AllClient error: $e")
            }
        }
    }

    fun dispatchMessageToTargetClient(msg: EventMsg) {
        Log.d(TAG, "${tag}dispatchMessageToTargetClient $msg")
        synchronized(broadcastLock) {
            try {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    val remoteCallback = getBroadcastItem(i) as ProcessCallback?
                    val cookie = getBroadcastCookie(i) as String
                    // Cookies are Strings because registerCallback refuses others. The break
                    // delivers to the first match that does not throw; a throwing match lets a
                    // later match try.
                    if (remoteCallback != null && !cookie.isNullOrEmpty() && cookie == msg.targetProcess) {
                        try {
                            Log.d(TAG, "dispatchMessageToTargetClient $cookie")
                            remoteCallback.handleEvent(msg)
                            break
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                finishBroadcast()
            } catch (e: Exception) {
                Log.e(TAG, "dispatchMessage2AllClient error: $e")
            }
        }
    }

    /**
     * Synchronously asks the callback registered for msg.targetProcess and wraps its returned
     * string via MoshiProvider.withValue(EventMsg(), 5, result). An empty target returns
     * withValue(EventMsg(), 2, "") at once. If nothing matches or every match throws, result keeps
     * its initial value and is still wrapped with 5.
     */
    fun getMessageFromClient(msg: EventMsg): EventMsg {
        if (TextUtils.isEmpty(msg.targetProcess)) return MoshiProvider.withValue(
            EventMsg(),
            2,
            ""
        )
        Log.d(TAG, "getMessageFromClient $msg")
        var result: String = ""
        synchronized(broadcastLock) {
            try {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    val remoteCallback = getBroadcastItem(i) as ProcessCallback?
                    val cookie = getBroadcastCookie(i) as String
                    // 同一个进程中生效,有可能多个进程同在
                    if (remoteCallback != null && !cookie.isNullOrEmpty() && cookie == msg.targetProcess) {
                        try {
                            Log.d(TAG, "getMessageFromClient callback $cookie")
                            result = remoteCallback.handleEvent(msg)
                            Log.d(TAG, "getMessageFromClient callback result $result")
                            break
                        } catch (e: Exception) {
                            Log.d(TAG, "getMessageFromClient callback error: $e")
                        }
                    }
                }
                finishBroadcast()
            } catch (e: Exception) {
                Log.e(TAG, "dispatchMessage2AllClient error: $e")
            }
        }
        return MoshiProvider.withValue(EventMsg(), 5, result)
    }

    /**
     * An empty name is never connected; otherwise READY is read between lockRead and unlockRead.
     */
    fun isProcessConnected(process: String): Boolean {
        if (TextUtils.isEmpty(process)) {
            return false
        }
        val processLock: OpenProcessLock = getProcessLock(process)
        processLock.lockRead()
        return try {
            processLock.isStateReady()
        } finally {
            processLock.unlockRead()
        }
    }

    /**
     * runBlocking holds the caller's thread until startThirdApp, run on AppCoroutineScope,
     * completes.
     */
    fun reconnectProcess(process: String) = runBlocking {
        if (TextUtils.isEmpty(process)) return@runBlocking
        AppCoroutineScope.INSTANCE.async {
            startThirdApp(process, MPMsgCenterWrapper.app)
        }.await()
    }

    /**
     * The process is marked READY and ProcessServiceImpl is told before the binder is added; an
     * exception there is only logged and registration continues. Calling super.register avoids
     * recursing into the override below.
     */
    fun registerCallback(callback: ProcessCallback, cookie: Any): Boolean {
        Log.d(TAG, "${tag}register $cookie")
        if (cookie !is String) return false
        try {
            updateProcessLockState(cookie, OpenProcessLock.STATE_READY)
            (ProcessServiceManager.getProcessService() as ProcessServiceImpl).onConnected(cookie)
        } catch (e: Exception) {
            Log.d(TAG, "register $cookie")
        }
        synchronized(broadcastLock) { return super.register(callback, cookie) }
    }

    /**
     * Returns false for a non-String cookie, otherwise super.unregister's Boolean; state becomes
     * NONE either way.
     */
    fun unregisterCallback(callback: ProcessCallback, cookie: Any): Any {
        Log.d(TAG, "MsgCenterRemoteCallbackListManager unregister$cookie")
        if (cookie !is String) return false
        updateProcessLockState(cookie, OpenProcessLock.STATE_NONE)
        synchronized(broadcastLock) { return super.unregister(callback) }
    }

    /**
     * Removing the entry and then updating state makes getProcessLock insert a fresh lock set to
     * NONE. For a non-empty name containsKey is therefore true and onDisConnected(2, process)
     * runs; an empty name skips it.
     */
    fun handleCallbackDied(callback: ProcessCallback, cookie: Any) {
        Log.d(TAG, "${tag}onCallbackDied $cookie")
        val process = cookie as String
        synchronized(processLocks) { processLocks.remove(process) }
        updateProcessLockState(process, OpenProcessLock.STATE_NONE)
        if (synchronized(processLocks) { processLocks.containsKey(process) }) {
            Log.d(TAG, "${tag}onCallbackDiedsuccess $cookie")
            try {
                var processService =
                    ProcessServiceManager.getProcessService() as ProcessServiceImpl
                processService.onDisConnected(
                    2,
                    process
                )
            } catch (e: Exception) {
            }
        }
        super.onCallbackDied(callback, cookie)
    }


    /**
     * An empty name gets an unstored lock; the check-and-insert runs under the map monitor so
     * concurrent callers share one instance.
     */
    private fun getProcessLock(process: String): OpenProcessLock {
        // 使用一个动态调整大小的集合或其他结构来管理进程锁。
        if (TextUtils.isEmpty(process)) return OpenProcessLock()
        synchronized(processLocks) {
            if (processLocks.get(process) == null) {
                processLocks.put(process, OpenProcessLock(process))
            }
            return processLocks[process]!!
        }
    }

    /**
     * After the read-side check, readiness is checked again under lockWrite, since another caller
     * may have connected meanwhile. Only a caller whose trySetStateLocked returns true binds;
     * checkConnectingTimeout runs for every caller that finds the process not ready.
     */
    suspend fun startThirdApp(process: String, context: Context) {
        if (TextUtils.isEmpty(process)) return
        if (isProcessConnected(process)) return
        val lock = getProcessLock(process)
        lock.lockWrite()
        try {
            if (!lock.isStateReady()) {
                if (lock.trySetStateLocked()) {
                    val intent = Intent()
                    // Targets the same proxy class name inside the target package, so that app
                    // must contain OpenProcessProxyService. The connection callbacks only log;
                    // READY comes from that app calling registerCallback.
                    intent.setClassName(process, OpenProcessProxyService::class.java.name)
                    intent.putExtra("INTENT_EXTRA_START_APP", process)
                    context.bindService(intent, object : ServiceConnection {
                        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                            Log.i(tag, "onServiceConnected : ${name?.packageName}")
                        }

                        override fun onServiceDisconnected(name: ComponentName?) {
                            Log.i(tag, "onServiceDisconnected: ${name?.packageName}")
                        }

                    }, Context.BIND_AUTO_CREATE)
                }
                lock.checkConnectingTimeout(ProcessTimeouts.getTimeoutMs())
                Log.d(TAG, "${tag}connecting  app:$process")
            }
        } finally {
            lock.unlockWrite()
        }

    }

    /**
     * States other than READY, LOCKED and NONE change nothing.
     */
    private fun updateProcessLockState(process: String, state: Int) {
        if (TextUtils.isEmpty(process)) return
        val lock = getProcessLock(process)
        lock.lockWrite()
        try {
            when (state) {
                OpenProcessLock.STATE_READY -> {
                    lock.setStateReady()
                }

                OpenProcessLock.STATE_LOCKED -> {
                    lock.setStateLocked()
                }

                OpenProcessLock.STATE_NONE -> {
                    lock.setStateNone()
                }
            }
        } finally {
            lock.unlockWrite()
        }

    }

    /**
     * Routes framework registration through registerCallback; a callback that is not a
     * ProcessCallback throws ClassCastException.
     */
    override fun register(callback: IInterface, cookie: Any): Boolean {
        return registerCallback(callback as ProcessCallback, cookie)
    }

    /**
     * RemoteCallbackList calls this when a registered binder dies; handleCallbackDied ends in
     * super.onCallbackDied, so control does not loop back here.
     */
    override fun onCallbackDied(callback: IInterface, cookie: Any) {
        handleCallbackDied(callback as ProcessCallback, cookie)
    }
}
