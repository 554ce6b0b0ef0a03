/*
 * Converts an item into a DownloadSplitInfo for the given install info and URL base.
 */
package com.xiaomi.market.retrofit.response.bean

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo

interface Convertable {
    fun convert(info: DownloadInstallInfo, urlBase: String): DownloadSplitInfo
}
