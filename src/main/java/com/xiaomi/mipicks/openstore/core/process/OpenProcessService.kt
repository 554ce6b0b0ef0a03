package com.xiaomi.mipicks.openstore.core.process

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * <p>Description: A service waiting for client to use MPMsgCenter        </p>
 */
class OpenProcessService : Service() {
    private val binder: Binder?


    init {
        // 创建 Binder 对象
        binder = ProcessServiceImpl.getService()
    }

    /**
     * 绑定服务
     * @param intent Intent
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }


}
