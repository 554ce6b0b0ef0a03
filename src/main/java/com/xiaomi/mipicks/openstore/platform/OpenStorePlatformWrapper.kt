/*
 * Connects the app to the message center and forwards responses through it: init sets up
 * MsgCenterFacade and registers one OpenStoreServerCall as subscriber, and sendResponse passes
 * beans to the facade for a default or named process.
 */
package com.xiaomi.mipicks.openstore.platform

import android.app.Application
import com.xiaomi.mipicks.openstore.core.MsgCenterFacade
import com.xiaomi.mipicks.openstore.core.bean.OpenStoreResponseBaseBean
import com.xiaomi.mipicks.platform.util.StringUtils
import app.event.TagEventHandler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 中转站，负责将返回的数据转发给目标进程
 * */
object OpenStorePlatformWrapper {
    private const val TAG = "OpenStorePlatformWrapper"

    private val initialized = AtomicBoolean(false)

    private var mMsgCenterServerCall: TagEventHandler? = null

    fun init(app: Application) {
        // The non-null handler marks setup as done, so repeated init calls do nothing; the facade
        // is initialized before the subscriber is created and registered.
        if (mMsgCenterServerCall == null){
            MsgCenterFacade.init(app)
            mMsgCenterServerCall = OpenStoreServerCall()
            MsgCenterFacade.registerSubscriber(mMsgCenterServerCall!!)
        }
    }

    fun sendResponse(value: OpenStoreResponseBaseBean, targetProcess: String = "") {
        // An empty targetProcess, the default, uses the single-argument send; any other value is
        // passed on as the destination.
        if (StringUtils.isTextEmpty(targetProcess)){
            MsgCenterFacade.sendResponse(value)
        } else {
            MsgCenterFacade.sendResponse(value, targetProcess)
        }
    }

}
