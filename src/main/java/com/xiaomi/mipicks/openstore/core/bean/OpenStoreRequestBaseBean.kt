/*
 * Copies category and event from its default response. That response is transient, so Java
 * serialization skips it.
 */
package com.xiaomi.mipicks.openstore.core.bean

open class OpenStoreRequestBaseBean<R : OpenStoreResponseBaseBean>(
    @Transient open var defaultResponse: R
) : OpenStoreBaseBean(
    category = defaultResponse.category,
    event = defaultResponse.event
)
