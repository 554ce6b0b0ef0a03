/*
 * Decompresses a zstd download and checks the MD5 of the decompressed bytes, writing them either
 * into an install session stream or into a file. When parallelSession is set and
 * SessionSplitInstaller.openSessionWriter returns a pair, its first element is the sink and
 * splitInfo.verifying is set. Otherwise the sink is a FileOutputStream on fullDownloadPath.
 * Decompressed chunks pass through a 32 KB buffer into a tee that updates the digest and writes to
 * the sink. A zstd format error sets state 43, any other throwable 47 and a hash mismatch 5, and
 * reportFailure runs on every exit.
 */
package app.download2

import app.download.DownloadLog
import app.install.session.SessionSplitInstaller
import com.github.luben.zstd.ZstdException
import com.github.luben.zstd.ZstdInputStream
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.DigestUtils
import com.xiaomi.market.util.FileUtils
import com.xiaomi.market.util.IOUtils
import com.xiaomi.market.util.LogUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest

internal class ZstdSessionVerifier(
    downloadSplitInfo: DownloadSplitInfo,
    private val parallelSession: Boolean = false,
    private val extra: String? = null,
) : SplitTask(downloadSplitInfo) {
    private var outputFile: File = File(downloadSplitInfo.fullDownloadPath)

    override fun verifyMd5(filePath: String, md5: String): Boolean {
        // Input is read from splitInfo.downloadPath, while filePath is only the file deleted after
        // a successful file-based check.
        FileInputStream(File(splitInfo.downloadPath)).use { fis ->
            var zstdStream: InputStream? = null
            var digestOut: OutputStream? = null
            // the output stream is only closed here when decompression failed
            var closeOutput = false
            try {
                val startTime = System.currentTimeMillis()
                val messageDigest = MessageDigest.getInstance("MD5")
                val session = if (parallelSession) {
                    SessionSplitInstaller.openSessionWriter(splitInfo)
                } else {
                    null
                }
                if (session != null) {
                    splitInfo.verifying = true
                }
                // With no session a new file output is opened; the later !! holds because the
                // elvis always yields a stream.
                digestOut = session?.first ?: FileOutputStream(outputFile)
                var failed = false
                val output = BufferedOutputStream(DigestTeeOutputStream(messageDigest, digestOut!!), 32768)
                try {
                    val zis = ZstdInputStream(fis).also { zstdStream = it }
                    val buffer = ByteArray(32768)
                    var count: Int
                    while (zis.read(buffer).also { count = it } != -1) {
                        output.write(buffer, 0, count)
                    }
                } catch (e: Exception) {
                    // Marks the failure so the session stream is closed with a false success flag
                    // before the error reaches the outer catches.
                    failed = true
                    throw e
                } finally {
                    // Runs on success and failure alike, so the buffered tail reaches the digest
                    // and sink before the session is finalised.
                    output.flush()
                    if (session != null) {
                        SessionSplitInstaller.closeSessionStream(session, !failed, splitInfo)
                    }
                    // DigestTeeOutputStream does not override close, so closing the buffer leaves
                    // the file stream open; it is closed separately below when no session owns it.
                    IOUtils.closeQuietly(output)
                    if (session == null) {
                        IOUtils.closeQuietly(digestOut)
                    }
                }
                val deltaTime = System.currentTimeMillis() - startTime
                LogUtils.debug("DownloadSplitInfo", "ZstdSessionVerifier cost $deltaTime ms")
                val trackInfo = InstallTrackInfo.getOrCreateTrackInfo(splitInfo.installInfo)
                trackInfo.recordSplitBytes(deltaTime)
                trackInfo.putExtraParam("dev_compress_method", "zstd")
                trackInfo.putExtraParam("dev_session_parallel", session != null)

                val localMd5 = DigestUtils.bytesToHex(messageDigest.digest())
                if (localMd5 != md5) {
                    state = 5
                    InstallTrackInfo.addErrorInfo(splitInfo.packageName, "file_hash", localMd5)
                    InstallTrackInfo.setErrorMessage(splitInfo.packageName, "zstd session hash not match")
                    val errorMessage = "file not exist or md5 failed: local md5 = $localMd5, server md5 = $md5 isExpansion=${isExpansion()}"
                    DownloadLog.logInfoFormat("DownloadSplitInfo", "verify %s failed as %s", splitInfo.downloadName, errorMessage)
                    return false
                }
                // With a session the bytes were written to the session stream, so the downloaded
                // file and downloadPath are left unchanged.
                if (session == null) {
                    FileUtils.deleteFile(filePath)
                    splitInfo.downloadPath = outputFile.absolutePath
                }
                return true
            } catch (e: ZstdException) {
                state = 43
                closeOutput = true
                val msg = "zstd file uncompress failed:" + e.message
                DownloadLog.logInfoFormat("DownloadSplitInfo", "verify %s failed as %s", splitInfo.downloadName, msg)
                InstallTrackInfo.setErrorMessage(splitInfo.packageName, msg)
                TrackUtils.trackException(e, msg + splitInfo.downloadName, null)
                return false
            } catch (e: Throwable) {
                state = 47
                closeOutput = true
                val msg = "zstd file uncompress io failed:" + e.message
                DownloadLog.logInfoFormat("DownloadSplitInfo", "verify %s failed as %s", splitInfo.downloadName, msg)
                InstallTrackInfo.setErrorMessage(splitInfo.packageName, msg)
                TrackUtils.trackException(e, msg + splitInfo.downloadName, null)
                return false
            } finally {
                // Runs after every return or catch, so state is already final by this point.
                reportFailure()
                IOUtils.closeQuietly(zstdStream)
                IOUtils.closeQuietly(fis)
                // Only the catch paths set this flag; on normal completion the inner finally has
                // already closed the sink or handed it to the session.
                if (closeOutput) {
                    IOUtils.closeQuietly(digestOut)
                }
            }
        }
    }

    private class DigestTeeOutputStream(
        private val digest: MessageDigest,
        private val output: OutputStream,
    ) : OutputStream() {
        override fun write(b: Int) = Unit

        override fun write(b: ByteArray, off: Int, len: Int) {
            digest.update(b, off, len)
            output.write(b, off, len)
        }
    }
}
