/*
 * Describes one OBB download item on top of BaseSplit, passing fixed empty or false values for the
 * base fields it does not carry. init fills a missing name for game patches, isValid then checks
 * it, and convert copies the name and unzip path onto the download record.
 */
package com.xiaomi.market.retrofit.response.bean

import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo

data class ObbSplit(
    override val module: String = "obb",
    override var name: String? = null,
    override val type: String = "mainPatch",
    override val url: String? = null,
    override val hash: String? = null,
    override val size: Long = 0,
    override val diffUrl: String? = null,
    override val diffHash: String? = null,
    override val diffSize: Long = 0,
    val unZipPath: String? = null
) : BaseSplit(
    module,
    name,
    type,
    url,
    null,
    hash,
    size,
    0L,
    diffUrl,
    diffHash,
    diffSize,
    false,
    null
) {
    /**
     * Takes the base result and adds the patch name and unzip path, which the base constructor
     * never receives.
     */
    override fun convert(
        info: DownloadInstallInfo,
        urlBase: String
    ): DownloadSplitInfo {
        return super.convert(info, urlBase).also {
            it.patchName = name
            it.unZipPath = unZipPath
        }
    }

    override fun init(tensPlace: Int) {
        // For example, type "gamePatch" with hash "abc" and no name gets the name "abc.zip". This
        // lets such an item pass the name check in isValid.
        if (name.isNullOrEmpty() && type == "gamePatch") {
            name = hash + ".zip"
        }
        this.tensPlace = tensPlace
    }

    /**
     * An unzip path is required only for game patches; other types may leave it empty.
     */
    override fun isValid() = super.isValid() && !hash.isNullOrEmpty() && !name.isNullOrEmpty() &&
            (!unZipPath.isNullOrEmpty() || type != "gamePatch")
}
