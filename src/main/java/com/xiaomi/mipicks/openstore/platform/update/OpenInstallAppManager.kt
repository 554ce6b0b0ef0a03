package com.xiaomi.mipicks.openstore.platform.update

import com.xiaomi.market.util.LogUtils
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import kotlinx.coroutines.runBlocking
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

    data class UpdateAppInfo(
        val status: Status = Status.DEFAULT,
        var error: Int = 0,
        val appInfo: AppInfo? = null,
    )


    /**
     * key: pkg
     */
    private val installStatuses = LinkedHashMap<String, UpdateAppInfo>()
    /**
     * Returns the live map, so entries written by later callbacks show through it.
     */
    fun getInstallStatuses(): Map<String, UpdateAppInfo>? {
        return installStatuses
    }

    private val installLatches = LinkedHashMap<String, CountDownLatch>()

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
            // A new latch is made when none exists or the last one was already counted down, so
            // each call waits for a fresh result.
            if ((installLatches.get(appInfo.packageName)?.getCount() ?: 0L) <= 0L) {
                installLatches.put(appInfo.packageName, CountDownLatch(1))
            }
            // Waits with no timeout for onInstallSucceeded or onInstallFailed.
            installLatches.get(appInfo.packageName)!!.await()
            return if (installStatuses.get(appInfo.packageName)?.status == Status.SUCCESS) {
                // Step 0 ends the flow with 0.
                processStep(getFirstStep() - 1, installStatuses[appInfo.packageName]?.appInfo ?: appInfo)
            } else {
                // Example: install error 3 gives 10003, and a missing status gives 10000.
                10000 + (installStatuses[appInfo.packageName]?.error ?: 0)
            }
        } catch (e: Exception) {
            // This is the same code as a failure with error 0.
            return 10000
        }
    }

    fun onInstallFailed(
        pkgName: String,
        error: Int
    ) {
        LogUtils.errorMessage(TAG!!, "onInstallFailed pkg:" + pkgName + " error:" + error)
        // Replaces any earlier entry for the package. A failed entry carries no appInfo.
        installStatuses.put(
            pkgName, UpdateAppInfo(
                status = Status.FAILED, error = error
            )
        )
        installLatches.get(pkgName)?.countDown()
    }

    fun onInstallSucceeded(appInfo: AppInfo) {
        LogUtils.errorMessage(TAG!!, "onInstallSucceeded pkg:" + appInfo)
        installStatuses.put(
            appInfo.packageName, UpdateAppInfo(
                status = Status.SUCCESS, appInfo = appInfo
            )
        )
        installLatches.get(appInfo.packageName)?.countDown()
    }
}
