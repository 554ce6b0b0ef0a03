/*
 * Base update response that fixes the module name to "updateapp" and lets callers overwrite
 * responseCode through setDefaultVersionBean.
 */
package com.xiaomi.mipicks.openstore.core.bean.update

import com.xiaomi.mipicks.openstore.core.bean.OpenStoreResponseBaseBean

open class UpdateResponseBaseBean(
    event: String = "",
    responseCode: Int = CODE_SUCCESS
) : OpenStoreResponseBaseBean("updateapp", event, responseCode) {

    fun setDefaultVersionBean(code: Int) {
        responseCode = code
    }
}
