package app.compat2

import android.content.res.Resources
import com.xiaomi.market.util.AppNameUtils

object AppNameHelper {
    /**
     * The text of resId formatted with the store's current name (AppNameUtils).
     */
    @JvmStatic
    fun getAppName(resources: Resources, resId: Int): String =
        resources.getString(resId, AppNameUtils.getAppName())
}
