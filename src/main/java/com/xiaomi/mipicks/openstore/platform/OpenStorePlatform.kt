/*
 * Public entry point that copies an optional TimedFlag into MsgCenterConfig and then initializes
 * the message-center wrapper.
 */
package com.xiaomi.mipicks.openstore.platform

import android.app.Application
import com.xiaomi.mipicks.openstore.core.utils.MsgCenterConfig

/**
 * 对外提供初始化入口
 */
object OpenStorePlatform {
    private const val TAG = "OpenStorePlatform"


    fun init(app: Application, timelyFlag: TimedFlag?) {
        applyConfig(timelyFlag)
        // 转发到OpenStorePlatformWrapper
        OpenStorePlatformWrapper.init(app)
    }

    /**
     * A null flag leaves MsgCenterConfig unchanged; otherwise durationMs becomes the interval and
     * enabled the switch state.
     */
    fun applyConfig(timelyFlag: TimedFlag?) {
        timelyFlag?.let {
            MsgCenterConfig.interval = it.durationMs
            MsgCenterConfig.isSwitchEnabled = it.enabled
        }
    }
}
