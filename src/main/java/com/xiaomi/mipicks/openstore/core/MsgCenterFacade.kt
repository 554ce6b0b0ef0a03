/*
 * Gives one entry point for the message center: init hands the Application to MPMsgCenterWrapper.
 * Requests and responses are posted through it to a target process, and event subscribers are
 * registered with it.
 */
package com.xiaomi.mipicks.openstore.core

import android.app.Application
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreRequestBaseBean
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreResponseBaseBean
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig
import app.event.EventHandler

object MsgCenterFacade {

    val tag: String = "MPMsgCenter"

    /**
     * This getter is re-evaluated on every access. The main process targets
     * MsgCenterConfig.defaultPackage and any other process targets serverId. Default arguments
     * below follow the config at call time.
     */
    private val defaultTargetProcess
        get() = with(MsgCenterConfig) { if (isMainProcess) defaultPackage else serverId }

    @JvmStatic
    fun init(app: Application) {
        MPMsgCenterWrapper.init(app)
    }

    fun sendRequest(
        value: OpenStoreRequestBaseBean<*>,
        targetProcess: String = defaultTargetProcess
    ) {
        MPMsgCenterWrapper.post(value, targetProcess)
    }

    fun sendResponse(
        value: OpenStoreResponseBaseBean,
        targetProcess: String = defaultTargetProcess
    ) {
        MPMsgCenterWrapper.post(value, targetProcess)
    }

    fun registerSubscriber(subscriber: EventHandler) {
        MPMsgCenterWrapper.subscribe(subscriber)
    }

}
