/*
 * Suspends while OpenStoreApi requests an update for one hard-coded AppInfo.
 */
package com.xiaomi.market.ui

import com.xiaomi.mipicks.OpenStoreApi
import com.xiaomi.mipicks.openstore.core.bean.AppInfo

suspend fun requestMultiProcessUpdate() {
    OpenStoreApi.requestUpdate(AppInfo("com.whatsapp", 1))
}
