/*
 * Writes downloaded splits into one platform install session per app and cleans those sessions up.
 * openSessionWriter reuses or creates the session whose id is kept in the install info, marks the
 * split as verifying and returns an open stream plus the session handle. closeSessionStream must
 * later receive that pair to sync, close and clear the flag. The verifying flags act as a guard:
 * abandonSession and abandonAllSessions drop a session only when no split of that app is
 * mid-write.
 */
package app.install.session

import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import app.download.DownloadLog
import com.xiaomi.market.downloadinstall.MarketPackageManager
import com.xiaomi.market.downloadinstall.data.DownloadInstallInfo
import com.xiaomi.market.downloadinstall.data.DownloadSplitInfo
import com.xiaomi.market.util.LogUtils
import java.io.IOException
import java.io.OutputStream

object SessionSplitInstaller {
    private const val TAG = "SessionSplitInstaller"

    @Throws(IOException::class)
    fun openSessionWriter(
        split: DownloadSplitInfo
    ): Pair<OutputStream, PackageInstaller.Session>? {
        // Splits without a session file are not written through a session, and the method returns
        // null for them.
        val file = split.sessionFile ?: return null
        val packageName = split.packageName
        val installInfo = split.installInfo
        LogUtils.debug(TAG, "writeSplitInfo : ${split.downloadName}")
        val packageManager = MarketPackageManager.getInstance()
        val packageInstaller = packageManager.packageInstaller
        var sessionId: Int = installInfo.sessionInstallId

        // A stored id of zero or below means there is no session yet; the new id is saved with
        // update() so later splits of the same app write into the same session.
        if (sessionId <= 0) {
            // If there's no session, create a new one.
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.setInstallReason(PackageManager.INSTALL_REASON_USER)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                params.setRequestUpdateOwnership(true)
            }
            params.setAppPackageName(packageName)

            sessionId = packageInstaller.createSession(params)
            installInfo.sessionInstallId = sessionId
            installInfo.update()
            DownloadLog.logWarnFormat(TAG, "create sessionId=%d for %s", sessionId, packageName)
        } else {
            DownloadLog.logWarnFormat(TAG, "use exist sessionId=%d for %s", sessionId, packageName)
        }
        // Set before opening so that a concurrent abandon skips this session; each path out of
        // this method either leaves it true for closeSessionStream or resets it.
        split.verifying = true

        var session: PackageInstaller.Session? = null
        try {
            val opened = packageInstaller.openSession(sessionId)
            session = opened
            // Each split is written from offset 0 under its session file's name, with splitSize as
            // the declared length.
            val outputStream = opened.openWrite(
                /* name = */ file.name,
                /* offsetBytes = */ 0,
                /* lengthBytes = */ split.splitSize
            )
            return Pair(outputStream, opened)
        } catch (e: Exception) {
            split.verifying = false
            session?.close()
            throw e
        }
    }

    fun closeSessionStream(
        result: Pair<OutputStream, PackageInstaller.Session>,
        complete: Boolean,
        split: DownloadSplitInfo
    ) {
        // Errors from fsync or from closing the stream are logged, not thrown; the outer finally
        // always clears verifying and closes the handle.
        try {
            try {
                try {
                    if (complete) {
                        // The copied flag is set only for a complete write and only after fsync
                        // succeeds.
                        result.second.fsync(result.first)
                        split.isSessionCopied = true
                    }
                } finally {
                    result.first.close()
                }
            } catch (e: Exception) {
                DownloadLog.logWarnFormat(
                    TAG,
                    "close inputStream failed  for %s : %s",
                    split.packageName,
                    e.message
                )
            }
        } finally {
            split.verifying = false
            try {
                // Each split closes its own session handle; handles of splits still writing stay open.
                result.second.close()
            } catch (e: Exception) {
                DownloadLog.logWarnFormat(TAG, "close session failed  for %s : %s", split.packageName, e.message)
            }
        }
    }

    fun allSplitsIdle(installInfo: DownloadInstallInfo): Boolean {
        return installInfo.splitInfos.isEmpty() || installInfo.splitInfos.none { it.verifying }
    }

    @JvmStatic
    fun abandonSession(installInfo: DownloadInstallInfo) {
        if (installInfo.sessionInstallId > 0) {
            // A split that is still writing blocks abandonment and leaves the session untouched.
            if (allSplitsIdle(installInfo)) {
                try {
                    LogUtils.debug(
                        TAG,
                        "abandon session " + installInfo.sessionInstallId + " : " + installInfo.logTag
                    )
                    MarketPackageManager.getInstance().packageInstaller.abandonSession(
                        installInfo.sessionInstallId
                    )
                } catch (e: Exception) {
                    LogUtils.warningWithThrowable(TAG, "abandon session failed,", e)
                }
                // Runs even when abandonSession threw, so the copied flag is cleared either way.
                installInfo.setSessionCopied(false)
            } else {
                LogUtils.debug(TAG, "skip abandon session cause verifying ")
            }
        }
    }

    @JvmStatic
    fun abandonAllSessions() {
        try {
            LogUtils.debug(TAG, "abandon all session")
            val packageInstaller = MarketPackageManager.getInstance().packageInstaller
            // mySessions lists only sessions created by this app; those without an app package
            // name are skipped.
            for (sessionInfo in packageInstaller.mySessions) {
                val packageName = sessionInfo.appPackageName
                if (packageName == null) {
                    continue
                }
                try {
                    val installInfo = DownloadInstallInfo.getInfo(packageName)
                    // A session with no matching install info is abandoned outright; one with info
                    // is abandoned only when all its splits are idle.
                    if (installInfo == null) {
                        packageInstaller.abandonSession(sessionInfo.sessionId)
                    } else if (allSplitsIdle(installInfo)) {
                        packageInstaller.abandonSession(sessionInfo.sessionId)
                        installInfo.setSessionCopied(false)
                    }
                } catch (e1: Exception) {
                    LogUtils.warningWithThrowable(TAG, "abandon all session failed,", e1)
                }
            }
        } catch (e: Exception) {
            LogUtils.debugWithThrowable(TAG, "abandon all session failed,", e)
        }
    }
}
