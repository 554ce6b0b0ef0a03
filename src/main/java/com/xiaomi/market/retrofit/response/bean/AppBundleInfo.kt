package com.xiaomi.market.retrofit.response.bean

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.retrofit.response.bean.BundleConst.Companion.CONTROL_FLAG_SERVER_REJECTED
import com.xiaomi.market.util.UriUtils

/**
 * convert [AppBundleInfo] to [DownloadSplitInfo] list
 */
fun AppBundleInfo.convert(info: DownloadInstallInfo): List<DownloadSplitInfo> {
    // Obb splits are added before apks, then sort() reorders the list by compareTo, that is by
    // ModuleType.order.
    return mutableListOf<BaseSplit>().also {
        obb?.let { obbSplits -> it.addAll(obbSplits) }
        apks?.let { apkSplits -> it.addAll(apkSplits) }
    }.apply { sort() }.convert(info, host)
}


/**
 * [url] 为绝对地址（以https://和http://开头），否则为相对地址，需要使用[urlBase]拼成绝对地址
 */
fun getResolvedUrl(urlBase: String, url: String): String =
    if (url.startsWith("https://") || url.startsWith("http://")) {
        url
    } else {
        // Relative paths are joined onto urlBase. The !! throws if joinPath returns null.
        UriUtils.joinPath(urlBase, url)!!
    }

fun AppBundleInfo.isServerRejected(): Boolean {
    // Tests only the CONTROL_FLAG_SERVER_REJECTED bit (1). For example, downloadCtl 3 is rejected
    // and 2 is not.
    val rejectFlag = downloadCtl and CONTROL_FLAG_SERVER_REJECTED
    return rejectFlag == CONTROL_FLAG_SERVER_REJECTED
}

fun <T: BaseSplit> List<T>.convert(info: DownloadInstallInfo, urlBase: String): List<DownloadSplitInfo> =
    mapIndexed { index, split ->
        split.convert(info, urlBase).also {
            // After sorting, the first split gets splitState -1, and every split's splitOrder is
            // its index.
            if (index == 0) {
                it.splitState = -1
            }
            it.splitOrder = index
        }
    }
