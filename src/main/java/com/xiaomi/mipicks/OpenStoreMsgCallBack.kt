/*
 * Message center subscriber that passes each incoming message to OpenStoreManagerWrapper.notifyMsg
 * and returns its result; its onStart and onStop pause and resume the wrapper's callback.
 */
package com.xiaomi.mipicks

import android.util.Log
import app.event.SimpleEventHandler
import com.xiaomi.mipicks.openstore.core.EventMsg

class OpenStoreMsgCallBack :
        SimpleEventHandler("") {
    private val tag: String = "OpenStoreMsgCallBack"

    override fun onStart() {
        OpenStoreManagerWrapper.pauseCallBack()
    }

    override fun onStop() {
        OpenStoreManagerWrapper.resumeCallBack()
    }

    override fun buildMessage(msg: EventMsg): String {
        Log.d(tag, "onCallBack:  $msg")
        return OpenStoreManagerWrapper.notifyMsg(msg)
    }
}
