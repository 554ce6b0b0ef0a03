/*
 * Runs a blocking update flow for one package: checkVersion decides whether the installed app
 * should be updated, then waitForDownload starts the install through InstallChecker and parks the
 * calling thread until onDownloadSucceeded or onDownloadFailed counts down that package's latch.
 * processStep dispatches on a step number, and each step calls it again with the next one. One
 * call of downloadApp therefore walks the whole chain and returns 0 or the result code of the step
 * that stopped it. Results and latches are kept per package name in concurrent maps shared by the
 * waiting thread and the callbacks.
 */
package com.xiaomi.mipicks.openstore.platform.update

import app.battery.BatteryMonitor
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.exception.NetworkException
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.model.LocalAppInfo
import com.xiaomi.market.model.RefInfo
import com.xiaomi.market.ui.InstallChecker
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object OpenDownloadAppManager {
    private const val TAG = "OpenDownloadAppManager"

    /**
     * 软件版本更新检查/下载更新流程
     */
    private const val STEP_DONE = 0
    private const val STEP_CHECK_VERSION = 1
    private const val STEP_WAIT_DOWNLOAD = 2

    /**
     * key: pkg
     * value: status
     */
    private val downloadStatuses = ConcurrentHashMap<String, Status>()
    /**
     * Latch per package that waitForDownload blocks on; it stays in the map after it is counted
     * down, and a finished latch (count 0) is replaced on the next run.
     */
    private val downloadLatches = ConcurrentHashMap<String, CountDownLatch>()

    enum class Status {
        DEFAULT, SUCCESS, FAILED
    }

    /**
     * Any other step, including STEP_DONE, ends the chain with 0; after a successful download
     * waitForDownload passes getFirstStep() - 1 = 0 here.
     */
    fun processStep(step: Int, appInfo: AppInfo): Int {
        return when (step) {
            STEP_CHECK_VERSION -> {
                checkVersion(step, appInfo)
            }

            STEP_WAIT_DOWNLOAD -> {
                waitForDownload(step, appInfo)
            }

            else -> {
                LogUtils.errorMessage(TAG!!, "doCheck:STEP_DONE")
                STEP_DONE
            }
        }
    }

    /**
     * 无新版，已静默过了，不用管
     *
     * 有新版本，开始下载，且允许静默下载
     */
    private fun checkVersion(step: Int, appInfo: AppInfo): Int {
        LogUtils.errorMessage(TAG!!, "doCheck:$step")

        val pkg = appInfo.packageName

        val localApp = LocalAppManager.getInstance().findLocalApp(pkg, true)
        // 200: the package is not installed, so there is nothing to update.
        if (localApp == null) {
            return 200
        }
        // 1: the installed build is newer than the requested one, e.g. local 30 against requested
        // 25; a requested versionCode of 0 or less skips this test.
        if (localApp.versionCode > appInfo.versionCode && appInfo.versionCode > 0L) {
            return 1
        }
        // From here appInfo carries the installed version in place of the caller's value.
        appInfo.versionCode = localApp.versionCode.toLong()

        val key = getUpdateTimeKey(pkg)
        val updateTime =
            PrefUtils.getLong2(key, PrefUtils.PrefFile.APP_UPDATE)
        val silenceUpdateByCharge = FirebaseConfig.getPrimitiveValue(
            "opencommonSdkSilenceUpdateByCharge", true
        ) as Boolean
        // 204: with this config flag on (default true), the flow goes on only while the device is
        // charging.
        if (silenceUpdateByCharge && !BatteryMonitor.isCharging()) {
            return 204
        }

        // 3. 请求间隔设置（分钟）
        val defaultInterval = if (AppFlags.isStaging) 1L else 10L
        val requestInterval = (FirebaseConfig.getPrimitiveValue(
            "marketSdkRequestApiInterval",
            defaultInterval
        ) as Number)!!.toLong()
        // E.g. with an interval of 10 and a last check 6 minutes ago, 360000 ms is not above
        // 600000, so 201 is returned.
        val timeToNextUpdate = System.currentTimeMillis() - updateTime
        val isNeedUpdate =
            timeToNextUpdate > TimeUnit.MINUTES.toMillis(requestInterval)
        if (!isNeedUpdate) {
            return 201
        }
        // The time is stored before the server query, so a failed or empty query still holds back
        // the next attempt for the interval.
        PrefUtils.putLong(
            getUpdateTimeKey(pkg),
            System.currentTimeMillis(),
            PrefUtils.PrefFile.APP_UPDATE
        )
        var appInfoList: List<com.xiaomi.market.model.AppInfo>? = null
        try {
            appInfoList = LocalAppManager.getInstance()
                .queryUpdatesFromServer(
                    CollectionUtils.newArrayListOf(
                        localApp
                    ) as ArrayList<LocalAppInfo>, false, true
                )
        } catch (e: NetworkException) {
            // treated as no update found below
        }
        // 2: no update found; a NetworkException leaves the list null and also lands here.
        if (appInfoList.isNullOrEmpty()) {
            return 2
        }
        // Only the first result is read, since the query holds just this one local app; the chain
        // then goes on to STEP_WAIT_DOWNLOAD.
        appInfo.targetVersion = appInfoList[0].versionCode.toLong()
        return processStep(step + 1, appInfo)
    }

    fun getFirstStep(): Int {
        return STEP_CHECK_VERSION
    }

    /**
     * 阻塞执行版本检查及下载流程，返回结果码
     */
    fun downloadApp(appInfo: AppInfo): Int {
        // The flow has no suspension points, so the calling thread is blocked for all of it,
        // including the latch wait, which has no timeout.
        return runBlocking {
            processStep(getFirstStep(), appInfo)
        }
    }

    private fun waitForDownload(step: Int, appInfo: AppInfo): Int {
        try {
            LogUtils.errorMessage(
                TAG!!, TAG!! + "doCheck:" + step
            )
            val refInfo = createRefInfo(appInfo = appInfo)
            val downloadAppInfo = com.xiaomi.market.model.AppInfo.getByPackageName(appInfo.packageName)
            if (downloadAppInfo != null){
                // A latch another caller is still waiting on is reused, so concurrent flows for
                // one package wake together.
                val latch = downloadLatches.compute(appInfo.packageName) { _, old ->
                    if (old == null || old.count == 0L) CountDownLatch(1) else old
                }!!
                // Must run before InstallChecker.install so the install wait of
                // OpenInstallAppManager finds its latch.
                OpenInstallAppManager.prepareInstall(appInfo.packageName)
                InstallChecker.install(downloadAppInfo, refInfo)
                latch.await()
                // Success ends the chain with 0 through step getFirstStep() - 1; a FAILED or
                // missing status returns 202.
                return if (downloadStatuses.get(appInfo.packageName) == Status.SUCCESS) {
                    processStep(getFirstStep() - 1, appInfo)
                } else {
                    202
                }
            }
        } catch (e: Exception) {
        }

        // 203: no market AppInfo exists for the package, or an exception such as an interrupted
        // wait was thrown.
        return 203
    }

    /**
     * 下载结束，且失败
     */
    fun onDownloadFailed(pkgName: String) {
        LogUtils.errorMessage(TAG!!, "onDownloadFailed pkg:" + pkgName)
        // The status is stored before countDown so the woken waiter reads it; with no latch, only
        // the status is kept.
        downloadStatuses.put(pkgName, Status.FAILED)
        downloadLatches.get(pkgName)?.countDown()
    }

    /**
     * 下载结束，且成功
     */
    fun onDownloadSucceeded(pkgName: String) {
        LogUtils.errorMessage(TAG!!, "onDownloadSucceeded pkg:" + pkgName)
        downloadStatuses.put(pkgName, Status.SUCCESS)
        downloadLatches.get(pkgName)?.countDown()
    }

    private fun createRefInfo(appInfo: AppInfo): RefInfo {
        // The appInfo argument is not used, so every request carries the same source and -1.
        return RefInfo("aidl", -1L)
    }

    private fun getUpdateTimeKey(pkg: String?): String {
        return "market_sdk_check_update_time_prefix_" + pkg
    }
}
