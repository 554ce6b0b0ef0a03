/*
 * Server-side binder that handles client IPC requests. Events from clients are checked against the
 * calling UID in ReliableUidCache, then handed to the registered TagEventHandler subscriber or
 * routed to client callbacks through MsgCenterRemoteCallbackListManager. Before a targeted send,
 * the code checks that the target process is connected and asks the manager to reconnect it if it
 * is not. init launches a background start of configured packages that have not been used
 * recently, and any disconnect clears the cached reliable UIDs.
 */
package com.xiaomi.mipicks.openstore.core.process

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Binder
import android.text.TextUtils
import android.util.Log
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.MPMsgCenterWrapper
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade
import com.xiaomi.mipicks.openstore.core.ProcessCallback
import com.xiaomi.mipicks.openstore.core.ProcessService
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig
import com.xiaomi.mipicks.openstore.core.utils.ReliableUidCache
import app.event.EventHandler
import app.event.TagEventHandler
import kotlinx.coroutines.launch

/**
 *  支持主动连接和被动断开状态, 处理client的IPC请求
 */
class ProcessServiceImpl : ProcessService.ServiceStub(), ConnectionCallback {

    /**
     * Keeps the client callbacks by process name; all routing and connection checks go through
     * this manager.
     */
    @Volatile
    private var callbackListManager: MsgCenterRemoteCallbackListManager =
        MsgCenterRemoteCallbackListManager()
    /**
     * Set only through setCallback, and only to a TagEventHandler; it is read by postEvent,
     * dispatchEvent and onConnected.
     */
    private var subscriber: TagEventHandler? = null

    private var tag = "ProcessServiceImpl"

    companion object {
        /**
         * Returns the manager's shared instance, so the binder handed out by onBind is the same
         * object that receives setCallback and init.
         */
        fun getService(): ProcessService.ServiceStub {
            return ProcessServiceManager.getProcessService() as ProcessService.ServiceStub
        }
    }

    /**
     * Starts the configured apps that have not been used within the configured interval.
     */
    private fun startThirdApps(context: Context) {
        // Nothing starts unless the switch is on and the package list is non-empty; the work runs
        // in a coroutine, so init does not wait for it.
        if (MsgCenterConfig.isSwitchEnabled && MsgCenterConfig.installedPackages.isNotEmpty()) {
            AppCoroutineScope.INSTANCE.launch {
                val availableApps =
                    filterRecentPackages(context, MsgCenterConfig.installedPackages).toMutableList()
                availableApps.forEach { packageName ->
                    Log.d(
                        "OpenProcessService",
                        (MsgCenterFacade.tag + "auto startapp:    " + availableApps)
                    )
                    callbackListManager.startThirdApp(
                        packageName,
                        context = MPMsgCenterWrapper.app
                    )
                }
            }
        }

    }

    /**
     * Keeps the packages with no recorded use inside the window that ReliableUidCache accepts. For
     * example, with a one-hour interval and packages a, b and c, where a was used ten minutes ago,
     * only b and c remain, provided both are reliable.
     */
    private fun filterRecentPackages(
        context: Context,
        packageList: List<String>
    ): List<String> {
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

        val endTime = System.currentTimeMillis()
        val startTime: Long = endTime - MsgCenterConfig.interval

        // Keeps only the entries whose last use falls inside the window and that belong to the
        // given list.
        val usageStatsList = usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_BEST, startTime, endTime
        ).filter { usageStats ->
            usageStats.lastTimeUsed > startTime && packageList.contains(
                usageStats.packageName
            )
        }.map { usageStats ->
            usageStats.packageName
        }
        // Several usage buckets can name the same package; the set collapses them and gives fast
        // lookups.
        val existingPackages = usageStatsList.toSet()
        val filteredList = packageList.filter { packageName ->
            !existingPackages.contains(packageName) && ReliableUidCache.isReliablePackage(
                packageName
            )
        }
        return filteredList
    }

    override fun postEvent(msg: EventMsg) {
        Log.d("OpenProcessService", (MsgCenterFacade.tag + "postMsg: " + msg.json))
        // A caller whose UID is not reliable never reaches the subscriber; its message is stamped
        // with code 1000 and dispatched to the clients instead.
        if (!ReliableUidCache.isReliableUid(Binder.getCallingUid())) {
            dispatchEvent2(MoshiProvider.withValue(msg, 1000))
            return
        }
        // A local copy makes the null check and the call use the same reference.
        val currentSubscriber = subscriber
        if (currentSubscriber != null) {
            currentSubscriber.onEvent(msg)
        } else {
            dispatchEvent2(MoshiProvider.withValue(msg, 2))
        }
    }

    override fun registerCallback(process: String, cb: ProcessCallback) {
        callbackListManager.registerCallback(cb, process)
    }

    override fun onReconnecting(process: String) {
        Log.v(tag, MsgCenterFacade.tag + "reconnecting: $process")
        callbackListManager.reconnectProcess(process)
    }

    /**
     * If the target process is not connected, even after a reconnect request, the reply is an
     * empty EventMsg with code 5; otherwise the manager fetches the reply from the target client.
     */
    override fun processEvent(getProcessMsg: EventMsg): EventMsg {
        if (!checkProcessAvailable(getProcessMsg.targetProcess)) {
            Log.v(
                tag,
                MsgCenterFacade.tag + "codeerror: 5 " + "+getProcessMsg: " + getProcessMsg
            )
            return MoshiProvider.withValue(EventMsg(), 5, "")
        }
        return callbackListManager.getMessageFromClient(getProcessMsg)
    }

    override fun unregisterCallback(process: String, cb: ProcessCallback) {
        callbackListManager.unregisterCallback(cb, process)
    }

    override fun dispatchEvent2(postProcessMsg: EventMsg) {
        Log.d(tag, (("postProcessMsg: " + postProcessMsg)))
        // An empty target process means a broadcast to every registered client.
        if (TextUtils.isEmpty(postProcessMsg.targetProcess)) {
            callbackListManager.dispatchMessageToAllClients(postProcessMsg)
            return
        }
        if (!checkProcessAvailable(postProcessMsg.targetProcess)){
            MoshiProvider.withValue(EventMsg(), 5, "").toString()
            return
        }
        callbackListManager.dispatchMessageToTargetClient(postProcessMsg)
        Log.d(tag, ("postProcessMsg end: " + postProcessMsg))

    }

    override fun init(context: Context) {
        startThirdApps(context)
    }

    /**
     * Reply codes: 1000 for an unreliable caller, 1001 when the subscriber returns
     * "privacy_not_agreed", 0 with the converted result, and 100 when there is no subscriber or it
     * returns null.
     */
    override fun dispatchEvent(postMsg: EventMsg): EventMsg {
        Log.d("OpenProcessService", (MsgCenterFacade.tag + "getMsg: " + postMsg.json))
        if (!ReliableUidCache.isReliableUid(Binder.getCallingUid())) {
            return MoshiProvider.withValue(postMsg, 1000)
        }
        if (subscriber != null) {
            val result = subscriber?.convert(postMsg)
            if (result != null) {
                if ("privacy_not_agreed" == result) {
                    return MoshiProvider.withValue(
                        postMsg,
                        1001
                    )
                }
                return MoshiProvider.withValue(
                    postMsg,
                    0,
                    result
                )
            }
        }
        return MoshiProvider.withValue(
            postMsg,
            100
        )
    }

    override fun setCallback(mixCallback: EventHandler) {
        if (mixCallback is TagEventHandler){
            this.subscriber = mixCallback
        }
    }
    /**
     * Issues at most one reconnect request, then reports the connection state as it stands once
     * that request has returned.
     */
    fun checkProcessAvailable(processName: String): Boolean {
        if (!isRegisteredProcess(processName)) {
            onReconnecting(processName)
        }
        return isRegisteredProcess(processName)
    }

    private fun isRegisteredProcess(processName: String): Boolean {
        return callbackListManager.isProcessConnected(processName)
    }



    /**
     * process 启动
     *
     * @param process 进程名
     */
    override fun onConnected(process: String) {

        Log.w(
            tag,
            MsgCenterFacade.tag + "onConnected " + process
        )

        // Each newly connected process makes the subscriber's onIdle run.
        if (subscriber != null) subscriber?.onIdle()

    }

    /**
     * process 死亡
     *
     * @param code    死亡代码
     * @param process 进程名
     */
    override fun onDisConnected(code: Int, process: String) {
        Log.w(tag, MsgCenterFacade.tag + "onDisConnected " + process)
        // Clears every cached reliable UID, not only the one for the disconnected process.
        ReliableUidCache.reliableUids.clear()
    }


}
