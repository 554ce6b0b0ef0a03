/*
 * Extends the store callback with start and refresh notifications for implementers.
 */
package com.xiaomi.mipicks.common

import com.xiaomi.mipicks.callback.IOpenStoreCallBack

interface CommonCallBack : IOpenStoreCallBack {
    fun onStart()
    fun onRefresh()
}
