/*
 * Tracks which package the mini card is showing and passes it to onPackage, either when a package
 * is entered or when the card becomes visible again. The process check runs once, when the object
 * is first used, so isEnabled never changes afterwards.
 */
package com.xiaomi.market.ui.minicard.data

import android.app.Activity
import android.content.Context
import app.bundle.AppBundleCache
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo
import com.xiaomi.market.util.ProcessUtils2

object MiniCardHelper {
    private val enabled = ProcessUtils2.isMiniCardProcess()

    // 当前的 packageName
    private var currentPackage = ""

    // context 是否就绪
    private var contextReady = false

    @JvmStatic
    fun isEnabled() = enabled

    fun onAttach(context: Context) {
        contextReady = true
    }

    @JvmStatic
    fun onPackageEnter(context: Context, packageName: String) {
        if (!enabled) return
        currentPackage = packageName
        onPackage(packageName)
    }

    /**
     * Unlike onPackageEnter, this runs whether or not enabled is set, so the last bound AppInfo's
     * package is the one a later reportIfVisible passes on.
     */
    fun bindAppInfo(appInfo: AppInfo, bundleInfo: AppBundleInfo?) {
        currentPackage = appInfo.packageName
        AppBundleCache.put(appInfo, bundleInfo)
    }

    fun reportIfVisible(isVisible: Boolean) {
        if (isVisible) {
            onPackage(currentPackage)
        }
    }

    fun onPackage(packageName: String) {

    }

    fun onActivity(context: Activity) {

    }

    fun setContextReady(ready: Boolean) {
        contextReady = ready
    }
}
