/*
 * Supplies process-wide settings for the message center, and each one is computed on first read.
 * These are the main server process id from manifest meta-data, the known packages that are
 * actually installed, and this process's name from /proc. isMainProcess and isGuardProcess compare
 * that name, so they depend on these lazy getters. Empty results and the fallback process name are
 * not stored, so that work is repeated on the next read.
 */
package com.xiaomi.mipicks.openstore.core.utils

import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import app.compat2.ActivityThreadCompat
import app.logging.Logger
import com.xiaomi.mipicks.openstore.core.MPMsgCenterWrapper
import com.xiaomi.mipicks.openstore.core.PackageSignatures
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

internal object MsgCenterConfig {
    private val TAG = "MsgCenterConfig"
    var interval: Long = -1
    val enabled = false
    private var switchEnabled = true

    var serverId = ""
        private set
        get() {
            if (TextUtils.isEmpty(field)) {
                // The manifest entry MAIN_PROCESS_SERVER_ID is used when present. If the entry is
                // absent, or the application has no meta-data bundle at all, the fixed default is
                // used instead.
                field = MPMsgCenterWrapper.let { wrapper ->
                    val applicationInfo = wrapper.app.packageManager.getApplicationInfo(
                        wrapper.app.packageName, PackageManager.GET_META_DATA
                    )

                    return@let try {
                        applicationInfo.metaData.getString(
                            "MAIN_PROCESS_SERVER_ID", "com.xiaomi.discover"
                        )!!
                    } catch (e: Exception) {
                        "com.xiaomi.discover"
                    }
                }

            }
            return field
        }

    @Volatile
    var installedPackages: ArrayList<String> = ArrayList<String>()
        get() {
            // An empty list counts as not yet computed, so if none of the known packages is
            // installed, the package manager is queried again on every read.
            if (field.isEmpty()) {
                val packages = ArrayList<String>()
                PackageSignatures.getPackageNames().forEach { packageName ->
                    try {
                        // getApplicationInfo throws for a package that is not installed, and that
                        // package is then logged and left out.
                        MPMsgCenterWrapper.let { wrapper ->
                            wrapper.app.packageManager.getApplicationInfo(packageName, 0)
                        }
                        packages.add(packageName)
                    } catch (e: Exception) {
                        Logger.errorWithThrowable(TAG, e.message.orEmpty(), e)
                    }
                }
                field = packages
            }
            return field
        }
        private set

    val defaultPackage: String
        get() {
            // The default is the first installed known package, in the order PackageSignatures
            // lists them.
            return if (installedPackages.isNotEmpty()) installedPackages[0] else {
                "com.tiktok.manager"
            }
        }

    @JvmStatic
    var processName: String = ""
        get() {
            if (!TextUtils.isEmpty(field)) {
                return field
            }

            var brs: BufferedReader? = null
            return try {
                brs = BufferedReader(FileReader("/proc/" + Process.myPid() + "/cmdline"))
                val processName = StringBuilder()

                // An empty cmdline returns the current field, which is still empty, and caches
                // nothing.
                processName.append(brs.readLine() ?: return field)
                // 去除首尾空白字符
                var indexNonSpaceFound = 0
                var trimP = 0
                var trimEndP = processName.length - 1
                while (trimP <= trimEndP) {
                    val c = processName[if (indexNonSpaceFound == 0) trimP else trimEndP]
                    // Any character at or below 0x20 counts as blank, and that includes the NUL
                    // bytes that pad cmdline. For " a:b" followed by two NULs, the front scan
                    // stops at index 1, the back scan drops both NULs and stops at 'b', and the
                    // result is "a:b".
                    val isSpace = c.code <= 0x20
                    if (indexNonSpaceFound == 0) {
                        when {
                            !isSpace -> indexNonSpaceFound = 1
                            else -> trimP++
                        }
                    } else {
                        when {
                            isSpace -> trimEndP--
                            else -> break
                        }
                    }
                }
                field = processName.subSequence(trimP, trimEndP + 1).toString()
                field
            } catch (throwable: Throwable) {
                // cmdline unreadable (no such pid, as on the JVM): the platform's name for this process
                ActivityThreadCompat.getCurrentProcessName().ifEmpty { "default" }
            } finally {
                try {
                    brs?.close()
                } catch (e: IOException) {
                }
            }
        }


    val isMainProcess: Boolean
        get() {
            // The name must equal serverId exactly, so a process whose name adds a colon suffix to
            // serverId is not the main process.
            return processName == serverId
        }

    val isGuardProcess: Boolean
        get() {
            return processName == "com.xiaomi.discover:guard"
        }

    var isSwitchEnabled: Boolean
        get() = switchEnabled
        set(enable) {
            this.switchEnabled = enable
        }

}
