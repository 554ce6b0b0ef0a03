/*
 * Response carrying a result code. setDefaultBean sets responseCode and returns this object, cast
 * unchecked to the caller's type T.
 */
package com.xiaomi.mipicks.openstore.core.bean

open class OpenStoreResponseBaseBean(
    category: String = "",
    event: String = "",
    open var responseCode: Int = 0
) : OpenStoreBaseBean(category = category, event = event) {
    open fun <T : OpenStoreResponseBaseBean> setDefaultBean(code: Int) = apply {
        this.responseCode = code
    } as T
}
