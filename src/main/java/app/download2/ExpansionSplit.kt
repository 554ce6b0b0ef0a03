package app.download2

import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.track.InstallTrackInfo

/**
 * Expansion split: skips the split validity check and reports its own MD5 failure.
 */
class ExpansionSplit(splitInfo: DownloadSplitInfo) : SplitTask(splitInfo) {

    override fun isExpansion() = true

    override fun verifyMd5(filePath: String, md5: String): Boolean {
        if (!super.verifyMd5(filePath, md5)) {
            val packageName = splitInfo.packageName
            InstallTrackInfo.setErrorMessage(packageName, "expansion md5 not match")
            state = 25
            return false
        }
        return true
    }
}
