/*
 * Runs an app eligibility check as a chain of steps, each returning a code or calling runStep with
 * the next step number. The order is version (1), whitelist (2), installed (3), system app (4),
 * enabled (5). The first step that ends the chain decides the result: 101 bad input, 104 not
 * whitelisted, 102 not installed, 100 system app, 103 disabled. check starts the chain from
 * getFirstStep.
 */
package com.xiaomi.mipicks.openstore.platform.update

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.mipicks.openstore.core.bean.AppInfo
import com.xiaomi.mipicks.platform.BaseApp
import kotlinx.coroutines.runBlocking

object LocalCheckApp {
    private const val TAG = "LocalCheckApp"
    private const val RESULT_UNKNOWN = 0
    private const val STEP_VERSION = 1
    private const val STEP_WHITELIST = 2;
    private const val STEP_INSTALLED = 3;
    private const val STEP_SYSTEM = 4;
    private const val STEP_ENABLED = 5;

    /**
     * runBlocking holds the calling thread until the chain ends; none of the steps suspend.
     */
    fun check(appInfo: AppInfo): Int = runBlocking {
         runStep(getFirstStep(), appInfo)
    }

    fun checkEnabled(cur: Int, appInfo: AppInfo): Int {
        Log.e(TAG, "doCheck:$cur")
        return if (isEnabled(appInfo.packageName)) runStep(cur + 1, appInfo) else 103
    }

    fun checkInstalled(cur: Int, appInfo: AppInfo): Int {
        Log.e(TAG, "doCheck:$cur")
        return if (isInstalled(appInfo.packageName)) runStep(cur + 1, appInfo) else 102
    }

    fun checkVersion(cur: Int, appInfo: AppInfo): Int {
        Log.e(TAG, "doCheck:$cur")
        // Fails with 101 on an empty package name or a negative versionCode; versionCode 0 passes.
        return if (TextUtils.isEmpty(appInfo.packageName) || appInfo.versionCode < 0) 101 else runStep(cur + 1, appInfo)
    }

    fun checkSystemApp(cur: Int, appInfo: AppInfo): Int {
        Log.e(TAG, "doCheck:$cur")
        val pkg: String = appInfo.packageName
        // A failed lookup counts as not a system app, and the chain goes on.
        val packageInfo = try {
            BaseApp.getContext().packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            null
        }
        if (packageInfo != null) {
            // Only a present applicationInfo with FLAG_SYSTEM set gives 100; a null
            // applicationInfo compares as not true and continues.
            if (packageInfo.applicationInfo
                    ?.let { it.flags and ApplicationInfo.FLAG_SYSTEM != 0 } == true
            ) {
                return 100
            }
        }
        return runStep(cur + 1, appInfo)
    }

    fun checkWhiteList(cur: Int, appInfo: AppInfo): Int {
        Log.e(TAG, "doCheck:$cur")
        val list: List<String?>? = FirebaseConfig.TTWhiteList
        // When CollectionUtils reports the list empty, every package passes; otherwise a package
        // absent from it ends with 104.
        return if (!CollectionUtils.isCollectionEmpty(list) && !list!!.contains(
                appInfo.packageName)
        ) {
            // 不在白名单中的app
            104
        } else runStep(cur + 1, appInfo)
    }

    /**
     * Maps a step number to its check. Any number outside 1 to 5 logs and returns RESULT_UNKNOWN.
     * This is also what a package passing all five steps gets, because checkEnabled then calls
     * runStep(6).
     */
    fun runStep(cur: Int, appInfo: AppInfo): Int {
        return if (cur == STEP_VERSION) {
            checkVersion(cur, appInfo)
        } else if (cur == STEP_WHITELIST) {
            checkWhiteList(cur, appInfo)
        } else if (cur == STEP_INSTALLED) {
            checkInstalled(cur, appInfo)
        } else if (cur == STEP_SYSTEM) {
            checkSystemApp(cur, appInfo)
        } else if (cur == STEP_ENABLED) {
            checkEnabled(cur, appInfo)
        } else {
            Log.e(TAG, "doCheck else:$cur")
            return RESULT_UNKNOWN
        }
    }

    fun getFirstStep(): Int {
        return STEP_VERSION
    }

    fun isInstalled(packageName: String): Boolean {
        var installed = false
        val packageManager = BaseApp.getContext().packageManager
        // Only NameNotFoundException means not installed; other exceptions from getPackageInfo
        // reach the caller.
        try {
            packageManager.getPackageInfo(packageName, 0)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        }
        return installed
    }

    fun isEnabled(packageName: String): Boolean {
        return try {
            val packageManager = BaseApp.getContext().packageManager
            // Explicit disabled states give false and explicit enabled gives true. DEFAULT falls
            // back to ApplicationInfo.enabled. Any exception, including one for an unknown
            // package, is logged and treated as disabled.
            when (packageManager.getApplicationEnabledSetting(packageName)) {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED -> false
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> packageManager.getApplicationInfo(
                    packageName,
                    0
                ).enabled

                else -> true
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            false
        }
    }
}
