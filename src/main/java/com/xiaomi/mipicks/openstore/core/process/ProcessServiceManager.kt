/*
 * Holds a single ConnectionCallback, chosen on first use: ProcessServiceImpl when the configured
 * process name equals the server id, otherwise ProcessServiceProxy. init runs that instance's init
 * once per process, and setServerSubscriber passes the handler on to it.
 */
package com.xiaomi.mipicks.openstore.core.process

import android.app.Application
import app.event.EventHandler
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig

/**
 * 管理onBind返回的代理对象
 */
object ProcessServiceManager {

    private lateinit var process: ConnectionCallback

    @Volatile
    private var initialized = false

    /**
     * get Process Service
     *
     * @return Process Service
     */
    @JvmStatic
    fun getProcessService(): ConnectionCallback {
        // MsgCenterConfig must already hold the process name and server id on the first call,
        // because the choice is fixed from then on.
        if (!::process.isInitialized) {
            process = if (MsgCenterConfig.processName == MsgCenterConfig.serverId) {
                ProcessServiceImpl()
            } else {
                ProcessServiceProxy()
            }
        }
        return process
    }

    @JvmStatic
    fun init(app: Application) {
        if (!initialized) {
            getProcessService().init(app)
            initialized = true
        }
    }

    fun setServerSubscriber(mixCallback: EventHandler) {
        getProcessService().setCallback(mixCallback)
    }
}
