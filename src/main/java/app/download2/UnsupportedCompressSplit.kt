/*
 * Fails every verification for a split whose compression algorithm matches no supported one,
 * setting state 42 and recording the algorithm name as the error message; it skips prepare and all
 * file checks.
 */
package app.download2

import app.download.DownloadLog
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.track.InstallTrackInfo

class UnsupportedCompressSplit(splitInfo: DownloadSplitInfo) : SplitTask(splitInfo) {
    override fun verify(): Boolean {
        state = 42
        val packageName = splitInfo.packageName
        InstallTrackInfo.setErrorMessage(
            packageName,
            "not support compress algorithm " + splitInfo.compressAlgorithms
        )
        DownloadLog.logInfoFormat(
            "DownloadSplitInfo",
            "verify %s failed as %s",
            splitInfo.downloadName,
            " " + splitInfo.compressAlgorithms + " is not support"
        )
        return false
    }
}
