/*
 * Blocks a caller until the install of one package reports back, then turns the result into a
 * code: 0 on success, 10000 plus the reported error otherwise. installApp enters processStep at
 * STEP_WAIT_INSTALL, waitForInstall waits on a per-package latch, and onInstallSucceeded or
 * onInstallFailed record an UpdateAppInfo and count that latch down. The download flow in
 * OpenDownloadAppManager calls prepareInstall first. Latch creation, reuse and removal all run
 * under synchronized(installLatches), so they do not interleave.
 */
package com.xiaomi.mipicks.openstore.platform.update

import com.xiaomi.market.util.LogUtils
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import kotlinx.coroutines.runBlocking
import java.util.Collections
import java.util.concurrent.CountDownLatch

object OpenInstallAppManager {
    private const val TAG = "OpenInstallAppManager"

    /**
     * 软件版本更新检查/下载更新流程
     */
    private const val STEP_DONE = 0 //下载成功，且安装完成的时候
    private const val STEP_WAIT_INSTALL = 1

    enum class Status {
        DEFAULT, SUCCESS, FAILED
    }

    /**
     * error is set only for FAILED and appInfo only for SUCCESS; the other field keeps its
     * default.
     */
    data class UpdateAppInfo(
        val status: Status = Status.DEFAULT,
        var error: Int = 0,
        val appInfo: AppInfo? = null,
    )


    /**
     * key: pkg
     */
    private val installStatuses: MutableMap<String, UpdateAppInfo> =
        Collections.synchronizedMap(LinkedHashMap<String, UpdateAppInfo>())
    /**
     * Returns the live map, holding the last result per package, which no code here removes.
     * Iteration needs synchronized on the map, as with any Collections.synchronizedMap.
     */
    fun getInstallStatuses(): Map<String, UpdateAppInfo>? {
        return installStatuses
    }

    private val installLatches: MutableMap<String, CountDownLatch> =
        Collections.synchronizedMap(LinkedHashMap<String, CountDownLatch>())

    /**
     * Any step other than STEP_WAIT_INSTALL returns 0; waitForInstall passes getFirstStep() - 1 =
     * 0 to report success.
     */
    fun processStep(step: Int, appInfo: AppInfo): Int {
        return when (step) {
            STEP_WAIT_INSTALL -> {
                waitForInstall(step, appInfo)
            }

            else -> {
                LogUtils.errorMessage(TAG!!, "doCheck:STEP_DONE")
                STEP_DONE
            }
        }
    }

    fun getFirstStep(): Int {
        return STEP_WAIT_INSTALL
    }

    /**
     * 阻塞等待安装结果，返回结果码
     */
    fun installApp(appInfo: AppInfo): Int {
        return runBlocking {
            processStep(getFirstStep(), appInfo)
        }
    }

    private fun waitForInstall(step: Int, appInfo: AppInfo): Int {
        try {
            LogUtils.errorMessage(
                TAG!!, "doCheck:" + step
            )
            // The latch is made by prepareInstall before the download starts; one already counted
            // down by this flow's install callback lets the wait return at once. It is removed after
            // the wait.
            val latch = synchronized(installLatches) {
                installLatches.getOrPut(appInfo.packageName) { CountDownLatch(1) }
            }
            latch.await()
            synchronized(installLatches) {
                // The identity check keeps a newer latch that prepareInstall put in for another
                // flow after this wait ended.
                if (installLatches[appInfo.packageName] === latch) {
                    installLatches.remove(appInfo.packageName)
                }
            }
            return if (installStatuses.get(appInfo.packageName)?.status == Status.SUCCESS) {
                // The AppInfo stored by onInstallSucceeded is preferred over the caller's.
                processStep(getFirstStep() - 1, installStatuses[appInfo.packageName]?.appInfo ?: appInfo)
            } else {
                // E.g. onInstallFailed(pkg, 7) gives 10007; with no stored status the code is
                // 10000.
                10000 + (installStatuses[appInfo.packageName]?.error ?: 0)
            }
        } catch (e: Exception) {
            // An interrupted wait or other exception also returns 10000, the same code as a
            // failure with error 0.
            return 10000
        }
    }

    /**
     * Called before the download starts, so an install callback that comes before waitForInstall
     * still finds this flow's latch. A latch already counted down by an earlier install is replaced.
     */
    fun prepareInstall(pkgName: String) {
        synchronized(installLatches) {
            // A missing key reads as count 0 and also gets a new latch; an unfinished latch is
            // kept for the flow already waiting on it.
            if ((installLatches[pkgName]?.count ?: 0L) <= 0L) {
                installLatches[pkgName] = CountDownLatch(1)
            }
        }
    }

    fun onInstallFailed(
        pkgName: String,
        error: Int
    ) {
        LogUtils.errorMessage(TAG!!, "onInstallFailed pkg:" + pkgName + " error:" + error)
        // The status goes in before countDown so the woken waiter reads it; a failure stores no
        // AppInfo.
        installStatuses.put(
            pkgName, UpdateAppInfo(
                status = Status.FAILED, error = error
            )
        )
        installLatches[pkgName]?.countDown()
    }

    fun onInstallSucceeded(appInfo: AppInfo) {
        LogUtils.errorMessage(TAG!!, "onInstallSucceeded pkg:" + appInfo)
        installStatuses.put(
            appInfo.packageName, UpdateAppInfo(
                status = Status.SUCCESS, appInfo = appInfo
            )
        )
        installLatches[appInfo.packageName]?.countDown()
    }
}
