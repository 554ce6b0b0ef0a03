package url

import app.AppGlobals
import com.xiaomi.market.util.DeviceInfo

/**
 * The query parameters a shared link gets, in the order they were added. Written from its one
 * caller, the share sheet (com/game/uibase/share/ShareDialogFragment).
 */
class UrlParamsBuilder {
    private val params = LinkedHashMap<String, String>()

    /**
     * The client's common parameters, under the names the market requests give them
     * (conn/RequestParams): the sharing app, its version, language and country. A link goes to
     * other apps, so nothing that names the device or the user goes in.
     */
    fun withCommonParams(): UrlParamsBuilder {
        params["fromApk"] = AppGlobals.getPackageName()
        params["marketVersion"] = DeviceInfo.getInternalVersionCode().toString()
        params["la"] = DeviceInfo.getLanguage()
        params["co"] = DeviceInfo.getCountry()
        return this
    }

    fun addParam(key: String, value: String): UrlParamsBuilder {
        params[key] = value
        return this
    }

    fun getOrderedParams(): Map<String, String> = params
}
