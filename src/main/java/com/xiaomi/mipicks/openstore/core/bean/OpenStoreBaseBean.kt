/*
 * Base for store messages: category, event name and version, Java-serializable.
 */
package com.xiaomi.mipicks.openstore.core.bean

import java.io.Serializable

open class OpenStoreBaseBean(
    var category: String,
    var event: String = "",
    open var version: Long = 0
) : Serializable {
}
