package operation

import app.event.NotifyCenter
import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.common.CommonCallBack
import com.xiaomi.mipicks.openstore.core.EventMsg

/**
 * Handles the "operator" category on the client side: each message asks the caller's
 * CommonCallBack to refresh. Other callbacks are left alone.
 */
object OperatorNotifyCenter : NotifyCenter {
    override fun getTag(): String = "operator"

    override fun handleEvent(msg: EventMsg, callBack: IOpenStoreCallBack): String {
        if (callBack is CommonCallBack) {
            callBack.onRefresh()
        }
        return ""
    }
}
