/*
 * Turns an update event into a callback call: the message JSON is parsed as an UpdateResponseBean
 * and the event name selects one of four callback methods.
 */
package app.update

import app.event.NotifyCenter
import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.openstore.common.update.UpdateAppCallBack
import com.xiaomi.mipicks.openstore.core.EventMsg
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateResponseBean
import com.xiaomi.mipicks.openstore.core.utils.MoshiProvider

object UpdateEventHandler : NotifyCenter {
    private var TAG: String = "updateapp"
    override fun handleEvent(msg: EventMsg, callBack: IOpenStoreCallBack): String {
        // A callback of any other type gets "error"; otherwise the result is an empty string, even
        // when parsing yields null or the event name matches no branch, and in those cases no
        // callback runs.
        if (callBack !is UpdateAppCallBack) return "error"
        MoshiProvider.fromJson(msg.json, UpdateResponseBean::class.java)?.also {
            when (msg.event) {
                "EVENT_LOCAL_CHECK" -> {
                    callBack.onUpdateSuccess(it)
                }
                "EVENT_DOWNLOAD" -> {
                    callBack.onInstallFailed(it)
                }
                "EVENT_INSTALL" -> {
                    callBack.onInstallSuccess(it)
                }
                "EVENT_UPDATE_APP_DEFAULT" -> {
                    callBack.onUpdateFailed(it)
                }
            }
        }
        return ""
    }

    override fun getTag(): String {
        return TAG
    }

}
