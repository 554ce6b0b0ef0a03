/*
 * Rewrites a string resource so that an embedded short market name or legacy name is swapped for a
 * full name chosen by install state and region. The Resources extension reads the requested string
 * and the four name strings. It walks the flag checks in order and returns at the first branch
 * whose substring is found. The object wrapper only forwards to it for callers that pass the
 * resources in.
 */
package app.compat2

import android.content.res.Resources
import com.xiaomi.discover.R
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.AppNameUtils
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.NetworkRegionUtils

fun Resources.getAppName(resId: Int): String {
    val name = getString(resId)
    // GetApps 名称
    val oldName = getString(R.string.app_name_getapps)
    // 精简版应用市场名称
    val simpleMarketName = getString(R.string.mini_card_app_name)
    // 应用商城全称
    val fullMarketName = getString(R.string.app_name_app_mall_full)
    // 小米精选
    val fullPickName = getString(R.string.app_name_mipicks)
    val oldHostFull = oldName
    // When the picks app is installed, its alias flag is checked before the mall alias, so the
    // picks name wins if both are enabled; with neither flag set the name comes back unchanged.
    if (AppFlags.isMiPicksInstalled()) {
        if (AppNameUtils.isMiPicksAliasEnabled()) {
            // The short market name is tried before the legacy one, and replace swaps every
            // occurrence of whichever matched first.
            if (name.contains(simpleMarketName)) {
                return name.replace(simpleMarketName, fullPickName)
            } else if (name.contains(oldHostFull)) {
                return name.replace(oldHostFull, fullPickName)
            }
        } else if (AppNameUtils.isAppMallAliasEnabled()) {
            if (name.contains(simpleMarketName)) {
                return name.replace(simpleMarketName, fullMarketName)
            } else if (name.contains(oldHostFull)) {
                return name.replace(oldHostFull, fullMarketName)
            }
        }
    } else {
        // European carrier is checked first, so a matching name gets the picks name even in a mall
        // region; a non-matching name falls through to the region check, which looks for the same
        // substrings and also misses.
        if (DeviceInfo.isEuropeanCarrier()) {
            if (name.contains(simpleMarketName)) {
                return name.replace(simpleMarketName, fullPickName)
            } else if (name.contains(oldHostFull)) {
                return name.replace(oldHostFull, fullPickName)
            }
        }
        if (NetworkRegionUtils.isAppMallRegion()) {
            if (name.contains(simpleMarketName)) {
                return name.replace(simpleMarketName, fullMarketName)
            } else if (name.contains(oldHostFull)) {
                return name.replace(oldHostFull, fullMarketName)
            }
        }
    }

    return name
}

/** The same name swap, for callers that name the helper and pass the resources. */
object AppNameHelper {
    @JvmStatic
    fun getAppName(resources: Resources, resId: Int): String = resources.getAppName(resId)
}
