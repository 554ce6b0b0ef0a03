/*
 * Sends beans and events to other processes through the process service returned by
 * ProcessServiceManager. Each bean is serialized to JSON with Moshi. Small payloads travel inline
 * in an EventMsg. Payloads over maxSize go through shared memory, with a duplicated file
 * descriptor in place of the JSON. The posting methods return at once and do their work in
 * AppCoroutineScope. get instead suspends until the reply comes back, and tryConnectingServer
 * depends on init having set app.
 */
package com.xiaomi.mipicks.openstore.core

import android.app.Application
import android.os.MemoryFile
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreBaseBean
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreRequestBaseBean
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreResponseBaseBean
import com.xiaomi.mipicks.openstore.core.process.ProcessServiceManager
import com.xiaomi.mipicks.openstore.core.utils.AppCoroutineScope
import com.xiaomi.mipicks.openstore.core.utils.MemoryFileHelper
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig
import com.xiaomi.mipicks.openstore.core.utils.getDispatcher
import app.event.EventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.Logger

object MPMsgCenterWrapper {

    /**
     * The limit is 409,600 and is compared against JSON string length in characters. postGrantMsg
     * instead compares UTF-8 bytes against ten times this value.
     */
    val maxSize = 100 * 4096
    lateinit var app: Application

    /**
     * Set app before anything else, because tryConnectingServer polls whether it is initialized
     * before it reconnects.
     */
    fun init(app: Application) {
        Logger.error("MPMsgCenterWrapper", "init----------------")
        MPMsgCenterWrapper.app = app
        ProcessServiceManager.init(app)
    }

    fun post(event: EventMsg) {
        // This is fire-and-forget: the caller gets no result, and any failure surfaces only inside
        // the coroutine.
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            ProcessServiceManager.getProcessService().dispatchEvent2(event)
        }
    }

    fun post(value: OpenStoreRequestBaseBean<*>, targetProcess: String) {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            val json = MoshiProvider.toJson(value, value.javaClass)
            // The comparison is strict, so JSON of exactly 409,600 characters is still sent
            // inline. The list overload uses >= and would send that same length through shared
            // memory.
            if (json.length > maxSize) {
                postGrantMsg(value, json, targetProcess)
                return@launch
            }
            ProcessServiceManager.getProcessService().dispatchEvent2(
                EventMsg(
                    MsgCenterConfig.processName, targetProcess, value.category,
                    value.version, value.event, MoshiProvider.toJson(value, value.javaClass)
                )
            )
        }
    }

    fun post(
        value: OpenStoreResponseBaseBean,
        targetProcess: String
    ) {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            val json = MoshiProvider.toJson(value, value.javaClass)
            if (json.length > maxSize) {
                postGrantMsg(value, json, targetProcess)
                return@launch
            }
            ProcessServiceManager.getProcessService().dispatchEvent2(
                EventMsg(
                    MsgCenterConfig.processName, targetProcess, value.category,
                    value.version, value.event, MoshiProvider.toJson(value, value.javaClass)
                )
            )
        }
    }

    fun post(values: List<OpenStoreBaseBean>, targetProcess: String) {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            // Beans are batched as "json##category" pairs, joined by "##"
            var result = ""
            for (value in values) {
                val json = MoshiProvider.toJson(value, value.javaClass)
                // A bean whose JSON alone reaches maxSize skips batching and goes out on its own
                // through shared memory.
                if (json.length >= maxSize) {
                    postGrantMsg(value, json, targetProcess)
                    continue
                }
                // The current batch is flushed before it would overflow. For example, with result
                // at 300,000 characters and a new JSON of 150,000, the total of 450,000 exceeds
                // 409,600, so the batch goes out and a fresh one starts.
                if (result.length + json.length > maxSize) {
                    ProcessServiceManager.getProcessService().dispatchEvent2(
                        EventMsg(
                            MsgCenterConfig.processName, targetProcess, "split",
                            -1, "split", result
                        )
                    )
                    result = ""
                }

                // Beans a and b with categories c1 and c2 give "a##c1##b##c2".
                if (result.isEmpty()) {
                    result = json + "##" + value.category
                } else {
                    result += "##$json##" + value.category
                }


            }
            // Nothing is sent if the list was empty or every bean went through postGrantMsg.
            if (!TextUtils.isEmpty(result)) {
                ProcessServiceManager.getProcessService().dispatchEvent2(
                    EventMsg(
                        MsgCenterConfig.processName, targetProcess, "split",
                        -1, "split", result
                    )
                )
            }
        }
    }

    /**
     * in case of the msg is too big
     */
    private fun postGrantMsg(data: OpenStoreBaseBean, json: String, targetProc: String) {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            // The name combines the event with the current millisecond time, so repeated posts of
            // one event get different names.
            val memoryFileName = "grant" + data.event + System.currentTimeMillis()
            var memoryFile: MemoryFile? = null
            try {
                val bytes = json.toByteArray()
                // Payloads above 4,096,000 bytes are logged and dropped without being sent.
                if (bytes.size > maxSize * 10) {
                    Logger.error("MPMsgCenterWrapper", "msg is too big")
                    return@launch
                }
                memoryFile = MemoryFile(memoryFileName, bytes.size)
                memoryFile.writeBytes(bytes, 0, 0, bytes.size)
                // The duplicate is a separate descriptor, so closing memoryFile in finally does
                // not close the one carried by the message.
                val dup = ParcelFileDescriptor.dup(MemoryFileHelper.getFileDescriptor(memoryFile))
                ProcessServiceManager.getProcessService().dispatchEvent2(
                    EventMsg(
                        MsgCenterConfig.processName, targetProc, data.category,
                        data.version, data.event, "", dup
                    )
                )
            } catch (e: Exception) {
                Logger.error("MPMsgCenterWrapper", e.toString())
            } finally {
                Logger.error("MPMsgCenterWrapper", "close")
                memoryFile?.close()
            }
        }
    }

    suspend fun get(
        targetProcess: String,
        value: OpenStoreRequestBaseBean<*>
    ): OpenStoreResponseBaseBean {
        return coroutineScope {
            async(Dispatchers.getDispatcher()) {
                val json = MoshiProvider.toJson(value, value.javaClass)
                // processEvent returns the other process's reply, and this coroutine waits for it.
                val recvMsg = ProcessServiceManager.getProcessService().processEvent(
                    EventMsg(
                        MsgCenterConfig.processName, targetProcess, value.category,
                        value.version, value.event, json
                    )
                )
                return@async try {
                    // If parsing throws or yields null, the elvis branch below supplies the
                    // fallback.
                    MoshiProvider.fromJson(recvMsg.json, value.defaultResponse.javaClass)
                } catch (e: Exception) {
                    Logger.error("MPMsgCenterWrapper", e.toString())
                    null
                } finally {

                }
                    ?: value.defaultResponse.apply {
                        responseCode =
                            if (recvMsg.code != 0) recvMsg.code else 101
                        version = value.version
                    }
            }.await()
        }
    }

    fun subscribe(subscriber: EventHandler) {
        // The handler is only passed on to ProcessServiceManager, which decides how it receives
        // events.
        ProcessServiceManager.setServerSubscriber(subscriber)
    }

    // Waits with a growing delay until the app is set, then reconnects once
    fun tryConnectingServer() {
        AppCoroutineScope.INSTANCE.launch(Dispatchers.getDispatcher()) {
            // The waits are 500, 1000 and 1500 ms, 3 seconds in all. If app is still unset after
            // the third, the coroutine ends without reconnecting.
            for (i in 1..3) {
                delay(500L * i)
                if (this@MPMsgCenterWrapper::app.isInitialized) {
                    ProcessServiceManager.getProcessService().onReconnecting("")
                    return@launch
                }

            }
        }
    }
}
