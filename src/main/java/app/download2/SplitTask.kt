/*
 * Checks that a downloaded split file is ready to install and picks the checker class for each
 * split. verify() calls the prepare hook, requires the download path to exist, compares the file's
 * MD5 when a hash is given or else its length, and only then runs checkSplitValid, stopping at the
 * first failure. Each failing step writes a numeric code to state and records an error message
 * under the package name.
 */
package app.download2

import app.download.DownloadLog
import app.install.session.InstallRestrictionVerifier
import app.install.session.SessionSplitInstaller
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.util.DigestUtils
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.StringUtils
import java.io.File

/**
 * splitType defaults to the split's own type and is read only by the log line for an invalid path.
 */
abstract class SplitTask(val splitInfo: DownloadSplitInfo, private val splitType: String = splitInfo.splitType) {
    /**
     * Starts at -1, and the checks here assign it only when a step fails, so callers read it after
     * verify() returns false.
     */
    var state: Int = -1

    open fun prepare(downloadSplitInfo: DownloadSplitInfo) {}

    open fun isExpansion(): Boolean = false

    /**
     * Abandons the install session only while the install is paused for storage; otherwise it does
     * nothing.
     */
    protected fun reportFailure() {
        if (splitInfo.installInfo.isPausedForStorage) {
            SessionSplitInstaller.abandonSession(splitInfo.installInfo)
        }
    }

    open fun verify(): Boolean {
        // The prepare hook runs first, before the download path is read.
        prepare(splitInfo)

        val filePath = splitInfo.downloadPath
        if (StringUtils.isEmpty(filePath) || !File(filePath).exists()) {
            state = 41
            val packageName = splitInfo.packageName
            InstallTrackInfo.setErrorMessage(packageName, "invalid download file path")
            DownloadLog.logDebug(
                "DownloadSplitInfo",
                "Verify $splitType Split download path invalid: $filePath"
            )
            return false
        }

        // Verify by hash when the server provided one, otherwise by size
        val result = if (!StringUtils.isEmpty(splitInfo.splitHash)) {
            verifyMd5(filePath, splitInfo.splitHash)
        } else {
            verifySize(filePath, splitInfo.splitSize)
        }
        // A failed hash or size check returns here, so checkSplitValid never overwrites the state
        // that check set.
        if (!result) return false

        return checkSplitValid()
    }

    open fun checkSplitValid(): Boolean {
        // Expansion splits always pass; others fail with state 48 only when the restriction
        // verifier both asks for the check and rejects the split.
        if (isExpansion()) return true
        if (InstallRestrictionVerifier.shouldVerifySplit(splitInfo) &&
            !InstallRestrictionVerifier.verifySplit(splitInfo)
        ) {
            state = 48
            return false
        }
        return true
    }

    open fun verifyMd5(filePath: String, md5: String): Boolean {
        val file = File(filePath)
        val start = System.currentTimeMillis()
        val localMd5 = DigestUtils.md5OfFile(file)
        InstallTrackInfo.getTrackInfo(splitInfo.packageName)?.addDownloadedBytes(System.currentTimeMillis() - start)
        LogUtils.d("DownloadSplitInfo", "old md5 cost:" + (System.currentTimeMillis() - start) + "ms")
        if (!StringUtils.isEqual(localMd5, md5)) {
            // Delta updates get their own code and message, because the hash compared is that of
            // the patch file.
            state =
                if (splitInfo.isDeltaUpdate) 39 else 5
            val message = ("file not exist or md5 failed: local md5 = " + localMd5 + ", server md5 = " + md5 + " isExpansion="
                    + isExpansion())
            InstallTrackInfo.addErrorInfo(splitInfo.packageName, "file_hash", localMd5)
            InstallTrackInfo.setErrorMessage(
                splitInfo.packageName,
                if (splitInfo.isDeltaUpdate) "wrong patch file hash" else "wrong apk hash"
            )
            DownloadLog.logInfoFormat(
                "DownloadSplitInfo",
                "verify %s failed as %s",
                splitInfo.downloadName,
                message
            )
            return false
        }
        return true
    }

    fun verifySize(filePath: String, targetSize: Long): Boolean {
        val size = File(filePath).length()
        // The byte length must match the server size exactly; any difference, larger or smaller,
        // fails with state 40.
        if (size != targetSize) {
            state = 40
            InstallTrackInfo.setErrorMessage(splitInfo.packageName, "wrong apk size")
            val message =
                "Unmatched apk size. apk path - " + filePath + ", splitSize: " + size + ", " +
                        "splitSize from server: " + targetSize +
                        ",download engine:" + splitInfo.downloaderType
            DownloadLog.logInfoFormat(
                "DownloadSplitInfo", "verify %s failed as %s",
                splitInfo.downloadName, message
            )
            return false
        }
        return true
    }

    companion object {
        @JvmStatic
        fun create(split: DownloadSplitInfo, isExpansion: Boolean): SplitTask {
            val isSystemApp = LocalAppManager.getInstance().isSystemApp(split.packageName)
            // Uncompressed downloads split on the expansion flag; compressed ones go by algorithm
            // name, and any name other than deflater or zstd gives a split that always fails.
            return if (!split.shouldUseCompressedDownload()) {
                if (isExpansion) ExpansionSplit(split) else PlainSplit(split)
            } else if ("deflater" == split.compressAlgorithms) {
                ZipMd5Verifier(split)
            } else if ("zstd" == split.compressAlgorithms) {
                // The second argument is true only for a non-system app with a non-OBB split and
                // decompressOnInstall on (default true); for example, a zstd OBB module always
                // gets the one-argument form.
                if (!isSystemApp
                    && FirebaseConfig.getPrimitiveValue("decompressOnInstall", true)
                    && !split.isObbModule()
                ) ZstdSessionVerifier(split, true)
                else ZstdSessionVerifier(split)
            } else {
                UnsupportedCompressSplit(split)
            }
        }
    }
}
