/*
 * Describes one APK split as read from a JSON response, with compressedUrl and compressedSize
 * mapped onto compressUrl and compressSize. Every value is handed to BaseSplit. The class tightens
 * BaseSplit's validity check and adds the split name to its conversion into a DownloadSplitInfo.
 */
package com.xiaomi.market.retrofit.response.bean

import com.google.gson.annotations.SerializedName
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo

data class ApkSplit(
    override val module: String? = "main",
    override val name: String? = null,
    override val type: String? = "standalone",
    override val url: String? = null,
    @SerializedName("compressedUrl")
    override val compressUrl: String? = null,
    override val hash: String? = null,
    override var size: Long = 0,

    @SerializedName("compressedSize")
    override var compressSize: Long = 0,
    override val diffUrl: String? = null,
    override val diffHash: String? = null,
    override val diffSize: Long = 0,
    override var preferredCompress: Boolean = false,
    override var compressAlgorithms: String?
) : BaseSplit(
    module,
    name,
    type,
    url,
    compressUrl,
    hash,
    size,
    compressSize,
    diffUrl,
    diffHash,
    diffSize,
    preferredCompress,
    compressAlgorithms
) {
    /**
     * A split whose module is "dynamic" also needs a non-empty name. For example, module "dynamic"
     * with a null name is invalid, while module "main" with a null name passes if the base check
     * does.
     */
    override fun isValid(): Boolean {
        return this@ApkSplit.run {
            super.isValid() && (module != "dynamic" || !name.isNullOrEmpty())
        }
    }

    override fun init(tensPlace: Int) {
        this@ApkSplit.tensPlace = tensPlace
    }

    override fun convert(info: DownloadInstallInfo, urlBase: String): DownloadSplitInfo {
        return super.convert(info, urlBase = urlBase).apply {
            dynamicName = this@ApkSplit.name
        }
    }
}
