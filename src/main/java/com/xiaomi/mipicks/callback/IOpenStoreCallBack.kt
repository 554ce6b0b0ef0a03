/*
 * A lifecycle-observing callback for store events. By default it does not intercept and ignores
 * events, and implementers supply a tag and dismissal handling.
 */
package com.xiaomi.mipicks.callback

import androidx.lifecycle.LifecycleObserver

interface IOpenStoreCallBack : LifecycleObserver {
    fun isIntercepted(): Boolean = false

    fun onStoreEvent(event: String, code: Int, msg: String) {}

    fun getTag(): String

    fun onDismiss()
}
