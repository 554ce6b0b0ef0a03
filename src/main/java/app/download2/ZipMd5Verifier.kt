/*
 * Decompresses a zlib-wrapped deflate download and checks the MD5 of the decompressed bytes
 * against the expected value. Compressed bytes go from the downloaded file through an
 * InflaterOutputStream into a 32 KB buffer, then into a sink that feeds each chunk to the digest
 * and, when file output is on, also to the output file at fullDownloadPath. On a match the
 * compressed file is deleted and splitInfo.downloadPath is repointed at the decompressed file. On
 * a mismatch or any thrown error, state is set and tracking records the failure.
 */
package app.download2

import app.download.DownloadLog
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.track.InstallTrackInfo
import com.xiaomi.market.track.TrackUtils
import com.xiaomi.market.util.DigestUtils
import com.xiaomi.market.util.FileUtils
import com.xiaomi.market.util.LogUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.util.zip.Inflater
import java.util.zip.InflaterOutputStream

internal class ZipMd5Verifier(downloadSplitInfo: DownloadSplitInfo): SplitTask(downloadSplitInfo) {
    /**
     * Target for the decompressed bytes, written only when isFileOutputEnabled returns true.
     */
    private var outputFile: File = File(downloadSplitInfo.fullDownloadPath)
    override fun verifyMd5(filePath: String, md5: String): Boolean {
        // Read once so that the choice of sink and the later path switch agree.
        val writeFile = isFileOutputEnabled()
        FileInputStream(File(filePath)).use { fis ->
            var fos: FileOutputStream? = null
            // The default Inflater expects a zlib header, so a raw deflate or gzip stream fails
            // during the writes and lands in the catch with state 43; end() in finally releases
            // its native memory on every path.
            val inflater = Inflater()
            try {
                val startTime = System.currentTimeMillis()
                val messageDigest = MessageDigest.getInstance("MD5")
                val outputStream: OutputStream
                if (writeFile) {
                    fos = FileOutputStream(outputFile)
                    outputStream = FileDigestOutputStream(messageDigest, fos)
                } else {
                    outputStream = DigestOnlyOutputStream(messageDigest)
                }
                val output = BufferedOutputStream(outputStream, 32768)
                val inflaterOutputStream = InflaterOutputStream(output, inflater, 8192)
                val buffer = ByteArray(8192)
                var count: Int
                while (fis.read(buffer).also { count = it } != -1) {
                    inflaterOutputStream.write(buffer, 0, count)
                }
                // Order matters: the inflater flush pushes decompressed bytes into the buffer, the
                // buffer flush pushes them to the digest and file, and only then is fos closed.
                // Closing first would drop the tail from both the file and the hash.
                inflaterOutputStream.flush()
                output.flush()
                fos?.close()
                val deltaTime = System.currentTimeMillis() - startTime
                LogUtils.debug("DownloadSplitInfo", "ZipMd5Verifier cost $deltaTime ms")
                val trackInfo = InstallTrackInfo.getOrCreateTrackInfo(splitInfo.installInfo)
                trackInfo.recordSplitBytes(deltaTime)
                trackInfo.putExtraParam("dev_compress_method", "deflater")

                // The hex string is compared exactly, so md5 must be in the same format that
                // bytesToHex produces.
                val localMd5 = DigestUtils.bytesToHex(messageDigest.digest())
                if (localMd5 != md5) {
                    state = 5
                    InstallTrackInfo.addErrorInfo(splitInfo.packageName, "file_hash", localMd5)
                    InstallTrackInfo.setErrorMessage(splitInfo.packageName, "zip md5 hash not match")
                    val errorMessage = "file not exist or md5 failed: local md5 = $localMd5, server md5 = $md5 isExpansion=${isExpansion()}"
                    DownloadLog.logInfoFormat("DownloadSplitInfo", "verify %s failed as %s", splitInfo.downloadName, errorMessage)
                    return false
                }

                // The compressed source is removed only after the hash matches, so a failed check
                // leaves the original download in place.
                if (writeFile) {
                    FileUtils.deleteFile(filePath)
                    splitInfo.downloadPath = outputFile.absolutePath
                }
            } catch (e: Throwable) {
                state = 43
                val msg = "file uncompress failed:"
                InstallTrackInfo.setErrorMessage(splitInfo.packageName, "zip md5 decompress failed")
                DownloadLog.logInfoFormat("DownloadSplitInfo", "verify %s failed as %s", splitInfo.downloadName, msg)
                TrackUtils.trackException(e, msg + splitInfo.downloadName, null)
                try {
                    // A close failure is attached to the original error instead of replacing it.
                    fos?.close()
                } catch (closeError: Throwable) {
                    e.addSuppressed(closeError)
                }
                return false
            } finally {
                inflater.end()
            }
            return true
        }
    }


    private fun isFileOutputEnabled(): Boolean {
        return true
    }

    private class FileDigestOutputStream(
        private val digest: MessageDigest,
        private val output: FileOutputStream,
    ) : OutputStream() {
        override fun write(b: Int) = Unit

        override fun write(b: ByteArray, off: Int, len: Int) {
            digest.update(b, off, len)
            output.write(b, off, len)
        }
    }

    private class DigestOnlyOutputStream(
        private val digest: MessageDigest,
    ) : OutputStream() {
        override fun write(b: Int) = Unit

        override fun write(b: ByteArray, off: Int, len: Int) {
            digest.update(b, off, len)
        }
    }
}
