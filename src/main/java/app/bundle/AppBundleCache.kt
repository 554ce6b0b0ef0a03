/*
 * Keeps the most recent bundle info per package name in a concurrent map until someone takes it.
 */
package app.bundle

import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo
import java.util.concurrent.ConcurrentHashMap

object AppBundleCache {

    private val cache: ConcurrentHashMap<String, AppBundleInfo> = ConcurrentHashMap()

    @JvmStatic
    fun put(appInfo: AppInfo, bundleInfo: AppBundleInfo?) {
        // A null bundleInfo is ignored, so any earlier entry stays.
        if (bundleInfo != null) {
            cache.put(appInfo.packageName, bundleInfo)
        }
    }

    @JvmStatic
    fun take(packageName: String): AppBundleInfo? {
        // Each entry can be read once: take removes it, so a second call returns null.
        return cache.remove(packageName)
    }
}
