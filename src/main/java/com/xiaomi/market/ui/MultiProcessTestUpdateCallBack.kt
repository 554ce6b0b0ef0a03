package com.xiaomi.market.ui

import com.xiaomi.mipicks.openstore.common.update.UpdateAppCallBack
import com.xiaomi.mipicks.openstore.core.bean.update.UpdateResponseBean

/**
 * Implements both the update outcome callbacks and the install outcome callbacks of
 * UpdateAppCallBack.
 */
class MultiProcessTestUpdateCallBack : UpdateAppCallBack {
    override fun onUpdateSuccess(responseBean: UpdateResponseBean) {
        TODO("Not yet implemented")
    }

    override fun onUpdateFailed(responseBean: UpdateResponseBean) {
        TODO("Not yet implemented")
    }

    override fun onInstallSuccess(installResponse: UpdateResponseBean) {
        TODO("Not yet implemented")
    }

    override fun onInstallFailed(installResponse: UpdateResponseBean) {
        TODO("Not yet implemented")
    }
}
