/*
 * Uncompressed, non-expansion split using SplitTask's checks with no prepare work.
 */
package app.download2

import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo

class PlainSplit(splitInfo: DownloadSplitInfo) : SplitTask(splitInfo) {
    override fun prepare(downloadSplitInfo: DownloadSplitInfo) {}


}
