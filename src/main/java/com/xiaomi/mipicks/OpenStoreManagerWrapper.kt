/*
 * Routes messages from the message center to registered callbacks and sends requests back through
 * it. Callbacks are grouped by their tag and then by a Lifecycle key, and register files all of
 * them under one placeholder lifecycle. notifyMsg finds callbacks by the message category, or for
 * "split" messages by tags inside the payload, and has the NotifyCenter matching each callback's
 * own tag handle the event. initialize has to run first, since it creates the subscriber that
 * calls notifyMsg.
 */
package com.xiaomi.mipicks

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.common.CommonCallBack
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreRequestBaseBean
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreResponseBaseBean
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateRequestBean
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig

import app.event.SimpleEventHandler
import app.logging.Logger
import operation.OperatorNotifyCenter
import app.update.UpdateEventHandler
import app.event.NotifyCenter

import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OpenStoreManagerWrapper {

    /**
     * Does nothing and stays INITIALIZED; it is only the map key for callbacks added through
     * register, and pauseCallBack and resumeCallBack look callbacks up by it.
     */
    private val noopLifecycle: Lifecycle = object : Lifecycle() {
        override fun addObserver(observer: LifecycleObserver) {}
        override fun removeObserver(observer: LifecycleObserver) {}
        override val currentState: State = State.INITIALIZED
    }

    @Volatile
    private var lastUpdateTime: Long = -1
    private var lastTime: Long = -1;

    /**
     * Outer key is a callback tag, inner key the lifecycle it was stored under; split messages
     * iterate these maps on a background coroutine.
     */
    private val callBacksByTag = ConcurrentHashMap<String, ConcurrentHashMap<Lifecycle, IOpenStoreCallBack>>()

    /**
     * Keyed by each NotifyCenter's tag; a callback is handled by the center whose tag equals
     * callback.getTag().
     */
    private lateinit var notifyCenters: MutableMap<String, NotifyCenter>

    init {
        if (!::notifyCenters.isInitialized) {
            notifyCenters = LinkedHashMap()
        }
        // Only these two centers are registered, so a callback whose tag matches neither gets no
        // handleEvent call.
        registerCenter(OperatorNotifyCenter)
        registerCenter(UpdateEventHandler)
    }

    private fun notifyCallBacks(vararg openStoreCallBackList: IOpenStoreCallBack) {
        // In the guard process each callback being registered gets an isIntercepted call before it
        // is stored.
        if (MsgCenterConfig.isGuardProcess) {
            openStoreCallBackList.forEach {
                it.isIntercepted()
            }
        }
    }


    private var msgCallBack: SimpleEventHandler? = null

    private fun registerCenter(center: NotifyCenter) {
        notifyCenters[center.tag] = center
    }

    fun initialize(app: Application) {
        Logger.debug(MsgCenterFacade.tag, MsgCenterFacade.tag + "initialize")
        // The null check makes repeated initialize calls create and subscribe only one handler.
        if (msgCallBack == null) {
            msgCallBack = OpenStoreMsgCallBack()
            MsgCenterFacade.init(app)
            MsgCenterFacade.registerSubscriber(msgCallBack!!)
        }

    }


    fun notifyMsg(msg: EventMsg): String {
        // A payload attached as a file descriptor replaces msg.json; an empty read keeps the
        // existing json and a read error is only logged.
        if (msg.fd != null) {
            Logger.debug(MsgCenterFacade.tag, "msg fd " + msg.fd)
            try {
                val bytes = FileInputStream(msg.fd?.fileDescriptor).readBytes()
                if (bytes.isNotEmpty()) {
                    msg.json = bytes.toString(Charsets.UTF_8)
                }
            } catch (e: Exception) {
                Logger.debug(MsgCenterFacade.tag, " Result notifyMsg:readlock")
            }
        }

        // Split messages are dispatched on a coroutine and then still fall through to the category
        // lookup below, so the returned string never comes from them.
        if ("split" == msg.category) {
            if (!TextUtils.isEmpty(msg.json)) {
                AppCoroutineScope.INSTANCE.launch(Dispatchers.Default) {
                    Logger.debug(MsgCenterFacade.tag, " Result notifyMsg:readlock")
                    Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT ")
                    // entries alternate between a json payload and the tag of the callbacks it is meant for
                    val msgList = msg.json!!.split("##")
                    Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT  msgList:" + msgList.size)
                    if (msgList.size > 1) {
                        var i = 0
                        // Walks pairs: for "a##t1##b##t2" it handles payload a for tag t1, then b
                        // for t2; an odd trailing entry has no tag and is skipped.
                        while (i + 1 < msgList.size) {
                            Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT  msgList" + i + ":" + msgList[i])
                            val tag = msgList[i + 1]
                            var eventMsg: EventMsg? = null
                            // If fromJson returns null, eventMsg stays null and this pair is
                            // skipped.
                            val response = MoshiProvider.fromJson(msgList[i], OpenStoreResponseBaseBean::class.java)
                            if (response != null) {
                                eventMsg = EventMsg(msg.processName, msg.targetProcess, response.category, response.version, response.event, msgList[i], null, response.responseCode)
                            }
                            if (!TextUtils.isEmpty(tag) && eventMsg != null) {
                                callBacksByTag[tag]?.forEach { (lifecycle, callback) ->
                                    if (eventMsg.code != 0) {
                                        callback.onStoreEvent(eventMsg.event, eventMsg.code, "")
                                    }
                                    notifyCenters[callback.getTag()]?.handleEvent(eventMsg, callback)
                                }
                            }
                            i += 2
                        }
                    }
                }

            }
        }

        val tag = msg.category
        var globalResult = ""
        var handlerResult = ""
        val callbackMap = callBacksByTag[tag]
        // No callbacks for this category gives an empty result.
        if (callbackMap == null || callbackMap.isEmpty()) {
            Logger.debug(MsgCenterFacade.tag, " Result notifyMsg: not find $tag")
            return ""
        }
        callbackMap.forEach { (lifecycle, callback) ->
            if (msg.code != 0) {
                callback.onStoreEvent(msg.event, msg.code, "")
            } else {
                if (null != lifecycle) {
                    handlerResult = (notifyCenters[callback.getTag()]?.handleEvent(msg, callback)
                            ?: "")
                } else {
                    globalResult = (notifyCenters[callback.getTag()]?.handleEvent(msg, callback)
                            ?: "")
                }
            }

        }
        // Each callback overwrites the previous result, so the last one wins, and a nonempty
        // globalResult is returned ahead of handlerResult.
        if (TextUtils.isEmpty(globalResult)) {
            Logger.debug(MsgCenterFacade.tag, " Result notifyMsg:$handlerResult")
            return handlerResult
        } else {
            Logger.debug(MsgCenterFacade.tag, " globalResult notifyMsg:$globalResult")
            return globalResult
        }
    }

    fun pauseCallBack() {
        // Only the callback stored under the placeholder lifecycle for the OperatorNotifyCenter
        // tag is used, and only if it is a CommonCallBack.
        callBacksByTag[OperatorNotifyCenter.tag]?.get(noopLifecycle)?.let { callBack ->
            when (callBack) {
                is CommonCallBack -> {
                    callBack.onStart()
                }

                else -> {
                }
            }
        }

    }

    fun resumeCallBack() {
        callBacksByTag[OperatorNotifyCenter.tag]?.get(noopLifecycle)?.let { callBack ->
            when (callBack) {
                is CommonCallBack -> {
                    callBack.onRefresh()
                }

                else -> {
                }
            }
        }
        reset()
    }

    fun sendRequest(request: OpenStoreRequestBaseBean<*>) {
        MsgCenterFacade.sendRequest(request)
    }

    fun register(vararg openStoreCallBackList: IOpenStoreCallBack) {
        notifyCallBacks(*openStoreCallBackList)
        // All entries share the placeholder lifecycle key, so registering a second callback with
        // the same tag replaces the first; onDismiss runs after each one is stored.
        openStoreCallBackList.forEach { callBack ->
            val callbackTags = callBacksByTag[callBack.getTag()] ?: ConcurrentHashMap()
            callbackTags[noopLifecycle] = callBack
            callBacksByTag[callBack.getTag()] = callbackTags
            callBack.onDismiss()
        }
    }

    fun reset() {
    }

    fun unregister(lifecycle: Lifecycle) {
        // Groups left empty stay in the map, and notifyMsg then returns "" for that tag.
        callBacksByTag.entries.forEach { entry ->
            entry.value.remove(lifecycle)
        }
    }

    fun requestUpdate(appInfo: AppInfo) {
        // A request with an empty package name is dropped without sending.
        if (TextUtils.isEmpty(appInfo.packageName)) {
            return
        }
        sendRequest(
                UpdateRequestBean(appInfo)
        )
    }
}
