/*
 * Routes incoming EventMsg objects to handlers keyed by tag, here AppEventHandler and UpdateCall.
 * call first reads an attached file descriptor into msg.json. It then launches a coroutine on
 * Dispatchers.getDispatcher() that either splits a batched "split" payload into per-item messages
 * or forwards the message to the handler whose tag equals its category. convert serves synchronous
 * requests and returns the handler's string, or a fixed status when privacy consent is missing or
 * no result comes back.
 */
package com.xiaomi.mipicks.openstore.platform

import android.os.SystemClock
import android.text.TextUtils
import app.event2.AppEventHandler
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreRequestCheckSplitBean
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.core.utils.getDispatcher
import com.xiaomi.mipicks.openstore.platform.update.UpdateCall
import app.event.TagEventHandler
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger
import com.xiaomi.market.util.PrivacyUtils

class OpenStoreServerCall : TagEventHandler("") {
    /**
     * Keyed by each handler's tag; a second handler with the same tag replaces the first.
     */
    private val callbacks : MutableMap<String?, TagEventHandler> = LinkedHashMap()
    init {
        registerCallback(AppEventHandler)
        registerCallback(UpdateCall)
    }

    private fun registerCallback(call: TagEventHandler) {
        callbacks[call.getTag()] = call
    }

    override fun onIdle() {

    }

    override fun call(msg: EventMsg) {
        // The payload may arrive through a file descriptor instead of inline; non-empty bytes
        // replace msg.json, and read errors are only logged, so any existing json is kept.
        if (msg.fd != null) {
            Logger.debug(MsgCenterFacade.tag, "msg fd " + msg.fd)
            try {
                val bytes = FileInputStream(msg.fd!!.fileDescriptor)
                    .readBytes()
                if (bytes.size > 0) {
                    msg.json = String(bytes)
                }
            } catch (e: Exception){
                Logger.debug(MsgCenterFacade.tag, " Result notifyMsg:readlock")
            }
        }
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            Logger.debug("OpenStoreServerCall", "call: $msg")
            val callResult =
                if ("split" == msg.category && !TextUtils.isEmpty(msg.json)) {
                    Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT ")
                    // Parts alternate JSON and package name, e.g. "{a}##p1##{b}##p2" gives four
                    // parts and pairs (0,1) and (2,3); with five parts the last unpaired JSON is
                    // skipped because i stays below size - 1.
                    val msgList = msg.json!!.split("##").toTypedArray()
                    Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT  msgList:${msgList.size}")
                    if (msgList.size > 1) {
                        for (i in 0 until msgList.size - 1 step 2) {
                            Logger.debug(MsgCenterFacade.tag, " CATEGORY_SPLIT  msgList" + i + ":" + msgList[i])
                            val appPkg = msgList[i + 1]
                            val bean =
                                MoshiProvider.fromJson(
                                    msgList[i],
                                    OpenStoreRequestCheckSplitBean::class.java
                                )
                            if (bean != null) {
                                try {
                                    // Each item keeps the original process names but takes
                                    // category, version and event from its bean, with the item
                                    // JSON as body; it is dispatched only for a non-empty package
                                    // name, and errors are logged per item so later items still
                                    // run.
                                    val eventMsg = EventMsg(
                                        msg.processName,
                                        msg.targetProcess,
                                        bean.category,
                                        bean.version,
                                        bean.event,
                                        msgList[i]
                                    )
                                    if (!TextUtils.isEmpty(appPkg)) {
                                        callbacks[eventMsg.category]?.call(eventMsg)
                                    }
                                } catch (e: Exception) {
                                    Logger.error("OpenStoreServerCall", "call: " + e.message)
                                }
                            }
                        }
                    }
                    // Leaves the coroutine here, so the callresult log below runs only for
                    // non-split messages.
                    return@launch
                } else {
                    // When no handler matches the category, the fallback text is what gets logged
                    // as the result.
                    callbacks[msg.category]?.call(msg) ?: "call not find msg" }

            Logger.debug("OpenStoreServerCall", "callresult: $callResult")
        }
    }


    //处理同步方法
    override fun convert(msg: EventMsg): String? {
        Logger.debug("OpenStoreServerCall", "syncCall: " + " " +msg+ "  -------time: "+ SystemClock.elapsedRealtime())

        // Without privacy consent, a fixed status is returned before any handler is reached.
        if (!PrivacyUtils.isAgreed()) {
            return "privacy_not_agreed"
        }
        // A missing handler and a null result from one both yield "error".
        val result = callbacks[msg.category]?.convert(msg)
        return result ?: "error"

    }
}
