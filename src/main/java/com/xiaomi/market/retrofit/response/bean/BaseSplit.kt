/*
 * Common base for the apks and obb entries of a bundle: validates a split, orders splits by
 * ModuleType.order and converts one into a DownloadSplitInfo. Conversion picks one source, delta,
 * compressed or full file. downloadUrl, totalBytes and the host fields all follow from that
 * choice.
 */
package com.xiaomi.market.retrofit.response.bean

import android.net.Uri
import com.xiaomi.market.downloadinstall.ModuleType
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.UriUtils

/**
 * AppBundleInfo里的apks和obb
 * @param module 模块名
 * @param type 模块类型
 * @param size 包大小
 * @param compressSize 压缩文件大小
 * @param hash 文件hash
 * @param compressAlgorithms 压缩算法
 * @param preferredCompress 优先使用压缩下载
 */
abstract class BaseSplit(
    @Transient open val module: String?,
    @Transient open val name: String?,
    @Transient open val type: String?,
    @Transient open val url: String?,
    @Transient open val compressUrl: String? = null,
    @Transient open val hash: String?,
    @Transient open val size: Long,
    @Transient open val compressSize: Long = 0L,
    @Transient open val diffUrl: String?,
    @Transient open val diffHash: String?,
    @Transient open val diffSize: Long,
    @Transient open val preferredCompress: Boolean = false,
    @Transient open val compressAlgorithms: String?
) : Verifiable, Comparable<BaseSplit>, Convertable {
    /**
     * used together with module and type to order splits
     */
    var tensPlace: Int = 0

    /**
     * AppBundleInfo.init passes 0 for non-dynamic splits and, for dynamic ones, a per-name number
     * starting at 1.
     */
    abstract fun init(tensPlace: Int)

    override fun isValid(): Boolean {
        return !module.isNullOrEmpty()
                && !type.isNullOrEmpty()
                && !url.isNullOrEmpty()
                && size > 0
    }

    override fun convert(info: DownloadInstallInfo, urlBase: String): DownloadSplitInfo {
        val splitInfo = DownloadSplitInfo()
        splitInfo.installInfo = info
        splitInfo.packageName = info.packageName
        splitInfo.moduleName = module
        splitInfo.splitType = type
        splitInfo.splitUrl = url?.let { getResolvedUrl(urlBase, it) }
        splitInfo.splitSize = size
        splitInfo.compressSize = compressSize
        splitInfo.splitHash = hash
        splitInfo.diffUrl = diffUrl?.let { getResolvedUrl(urlBase, it) }
        splitInfo.diffHash = diffHash
        splitInfo.diffSize = diffSize
        // Computed before the compression choice because a delta update rules compression out.
        splitInfo.isDeltaUpdate = splitInfo.isDeltaPatchRequired()

        // 1. 是否使用压缩文件
        var preferCompress = false
        // Compression is used only when preferred, not a delta update, and compressUrl is
        // non-empty. Otherwise splitInfo keeps compressUrl and compressAlgorithms unset.
        if (preferredCompress) {
            if (!splitInfo.isDeltaUpdate && !StringUtils.isEmpty(compressUrl)) {
                preferCompress = true
                splitInfo.compressAlgorithms = compressAlgorithms
                splitInfo.compressUrl = getResolvedUrl(urlBase, compressUrl!!)
            }
        }
        // 2. 决定出downloadUrl、totalBytes
        val downloadUrl = when {
            splitInfo.isDeltaUpdate -> {
                splitInfo.diffUrl
            }
            preferCompress -> {
                splitInfo.compressUrl
            }
            else -> {
                splitInfo.splitUrl
            }
        }
        splitInfo.downloadUrl = downloadUrl
        // Follows the same branch order as downloadUrl, so the byte count matches the chosen file.
        splitInfo.totalBytes = when {
            splitInfo.isDeltaUpdate -> {
                splitInfo.diffSize
            }
            preferCompress -> {
                splitInfo.compressSize
            }
            else -> {
                splitInfo.splitSize
            }
        }
        // 3. 其他补充信息
        splitInfo.splitHost = UriUtils.getHost(downloadUrl)
        splitInfo.splitScheme = UriUtils.getProtocol(splitInfo.downloadUrl)
        splitInfo.downloadUrlPath = Uri.parse(splitInfo.downloadUrl).path
        return splitInfo
    }

    /**
     * Both sides need non-null module and type; a negative result sorts this split first.
     */
    override operator fun compareTo(other: BaseSplit): Int {
        return ModuleType.order(module!!, type!!, tensPlace) - ModuleType.order(other.module!!, other.type!!, other.tensPlace)
    }
}
