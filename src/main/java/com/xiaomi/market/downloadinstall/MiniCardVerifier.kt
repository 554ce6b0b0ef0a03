/*
 * Verifies a finished split download on an IO coroutine and turns the result into a split status,
 * a retry or tracking data. processDownloadComplete first settles which path holds the file. It
 * then holds a five-minute keep-alive while verifyDownload runs. A result of -1 counts as passed
 * and only posts the split check. Any other code is recorded, may trigger an uncompressed retry,
 * and ends in updateSplitStatus.
 */
package com.xiaomi.market.downloadinstall

import android.text.TextUtils
import com.xiaomi.downloader.SuperDownload
import com.xiaomi.market.data.DownloadInstallTracker
import com.xiaomi.market.data.KeepAliveService
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.model.ClientConfig
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.util.MainThreadScope
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.UriUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 下载完成后的文件校验组件，在 IO 线程中做文件检测、校验和状态更新工作.
 */
class MiniCardVerifier {
    fun verify(splitInfo: DownloadSplitInfo) {
        MainThreadScope.launch(context = Dispatchers.IO) {
            processDownloadComplete(splitInfo)
        }

        // This runs on the caller's thread without waiting for the coroutine. For serial downloads
        // with more splits left, the split check is posted now, while the -1 path below posts it
        // for parallel downloads and for the last split.
        if (!splitInfo.installInfo.canUseParallel() && !splitInfo.isLastSplit) {
            MarketDownloadManager.getInstance().postSplitCheck(splitInfo)
        }
    }

    private fun processDownloadComplete(downloadSplitInfo: DownloadSplitInfo) {
        // The downloader's reported path wins when its file exists, and it is saved into
        // downloadPath with update(). If only downloadPath has a file, verification goes on with
        // that file.
        val downloadFilePath = downloadSplitInfo.downloadFilePath
        if (!TextUtils.isEmpty(downloadFilePath) && File(downloadFilePath!!).exists()) {
            if (downloadFilePath != downloadSplitInfo.downloadPath) {
                downloadSplitInfo.downloadPath = downloadFilePath
                downloadSplitInfo.update()
            }
        } else if (TextUtils.isEmpty(downloadSplitInfo.downloadPath) || !File(
                downloadSplitInfo.downloadPath!!
            ).exists()
        ) {
            // 两个路径下都没有文件，按校验失败处理
            InstallTrackInfo.setErrorMessage(downloadSplitInfo.packageName, "download file deleted when complete")
            // The method returns before the keep-alive is acquired, so nothing needs releasing
            // here.
            MarketDownloadManager.getInstance().updateSplitStatus(downloadSplitInfo, 3)
            return  // 如果文件不存在，不继续执行
        }

        // 5分钟
        KeepAliveService.acquireKeepAlive("DownloadComplete_${downloadSplitInfo.packageName}", 300000L)
        // The finally block releases the keep-alive on every exit from here on, including the
        // early returns for a passed check and for the uncompressed retry.
        try {
            val verifyResult: Int = downloadSplitInfo.verifyDownload()
            if (verifyResult == -1) {
                val installInfo = downloadSplitInfo.installInfo
                // Every split of this install locks the same installInfo object, so the parallel
                // or last-split test and the post run together.
                synchronized(installInfo) {
                    if (installInfo.canUseParallel() || downloadSplitInfo.isLastSplit) {
                        // 并行下载时或者最后一个 split 安装，发送校验通过消息
                        MarketDownloadManager.getInstance().postSplitCheck(downloadSplitInfo)
                    }
                }
                return
            }
            // Any exception while gathering these diagnostics, such as from a null downloadPath,
            // is swallowed so the status handling below still runs.
            try {
                val file = File(downloadSplitInfo.downloadPath)
                if (file.exists()) {
                    InstallTrackInfo.addErrorInfo(downloadSplitInfo.packageName, "file_size", file.length())
                }
                InstallTrackInfo.addErrorInfo(downloadSplitInfo.packageName, "task_uri", downloadSplitInfo.downloadUrl)
                InstallTrackInfo.addErrorInfo(downloadSplitInfo.packageName, "server_hash", downloadSplitInfo.splitHash)
                InstallTrackInfo.addErrorInfo(downloadSplitInfo.packageName, "file_name", downloadSplitInfo.downloadName)

            } catch (e: Exception) { }

            when (verifyResult) {
                // On a compressed download these codes retry uncompressed and return without
                // removing the task or setting the split status. Otherwise they fall through to
                // the tracking below.
                5, 47, 43, 42 -> if (downloadSplitInfo.shouldUseCompressedDownload()) {
                    InstallTrackInfo.addErrorInfo(
                        downloadSplitInfo.packageName, "server_size", downloadSplitInfo.compressSize
                    )
                    downloadSplitInfo.retryWithoutCompress()
                    return
                }
            }
            when (verifyResult) {
                38, 39, 40 -> InstallTrackInfo.addErrorInfo(
                    downloadSplitInfo.packageName, "diff_size", downloadSplitInfo.diffSize
                )
            }
            when (verifyResult) {
                12 -> downloadSplitInfo.recordDeltaUpdateFailed()
                5, 38, 39, 40 -> DownloadInstallTracker.track(
                    downloadSplitInfo.installInfo, 11, verifyResult
                )

                41 -> DownloadInstallTracker.track(
                    downloadSplitInfo.installInfo, 12, verifyResult
                )

                42, 43 -> DownloadInstallTracker.track(
                    downloadSplitInfo.installInfo, 4, verifyResult
                )
            }
            // Only host names are counted, not IP addresses. A last failure older than
            // hostHijackedExpireInterval resets the count: a stored 2 becomes 3 inside the
            // interval but 1 outside it.
            if (!UriUtils.isIpAddress(downloadSplitInfo.splitHost)) {
                // 记录下载 hostUrl 被劫持
                // 超过一定时间后，重置对hostUrl劫持的计数
                val lastDownloadHostHijackedTime = PrefUtils.getLong2(
                    "last_host_download_hijacked_time"
                )
                var downloadHijackedCount: Int
                if (System.currentTimeMillis() - lastDownloadHostHijackedTime > ClientConfig.get().hostHijackedExpireInterval) {
                    downloadHijackedCount = 0
                } else {
                    downloadHijackedCount = PrefUtils.getInt(
                        "host_download_hijacked_count"
                    )
                }
                PrefUtils.putLong(
                    "last_host_download_hijacked_time", System.currentTimeMillis()
                )
                PrefUtils.putInt(
                    "host_download_hijacked_count", ++downloadHijackedCount
                )
            }
            SuperDownload.removeTask(downloadSplitInfo.installInfo.currentDownloadId)
            MarketDownloadManager.getInstance().updateSplitStatus(downloadSplitInfo, verifyResult)
        } finally {
            KeepAliveService.releaseKeepAlive("DownloadComplete_${downloadSplitInfo.packageName}")
        }
    }

    companion object {
        @JvmStatic
        val instance: MiniCardVerifier by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MiniCardVerifier() }
    }
}
