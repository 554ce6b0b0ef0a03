/*
 * Public entry point that forwards setup, callback registration and update requests to
 * OpenStoreManagerWrapper; init is what subscribes to the message center.
 */
package com.xiaomi.mipicks

import android.app.Application
import com.xiaomi.mipicks.callback.IOpenStoreCallBack
import com.xiaomi.mipicks.openstore.core.bean.AppInfo

object OpenStoreApi {

    fun init(
            app: Application
    ) {
        OpenStoreManagerWrapper.initialize(app)
    }

    fun register(
            vararg openStoreCallBackList: IOpenStoreCallBack
    ) {
        OpenStoreManagerWrapper.register(*openStoreCallBackList)
    }


    fun requestUpdate(
            appInfo: AppInfo
    ) {
        OpenStoreManagerWrapper.requestUpdate(appInfo)
    }

}
