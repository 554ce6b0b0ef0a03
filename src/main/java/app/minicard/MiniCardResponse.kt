/*
 * Holds the parsed server reply for a mini card: app info, optional bundle info, and the grantCode
 * and authResult that MiniCardController passes to checkDownloadAuth. parseResponse fills this
 * object in place and returns it.
 */
package app.minicard

import com.xiaomi.market.autodownload.LoadResult
import com.xiaomi.market.data.DataParser
import com.xiaomi.market.data.DownloadAuthManager
import com.xiaomi.mipicks.platform.exception.PackageNotFountException
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo
import com.xiaomi.market.util.GsonHelper
import java.io.IOException
import org.json.JSONObject

class MiniCardResponse : LoadResult {
    private var appInfo: AppInfo? = null
    var bundleInfo: AppBundleInfo? = null
        private set

    private var grantCode = 0
    private var authResult: DownloadAuthManager.AuthResult? = null

    override fun getAppInfo() = appInfo
    override fun getGrantCode() = grantCode
    override fun getAuthResult() = authResult

    @Throws(PackageNotFountException::class, IOException::class)
    fun parseResponse(json: JSONObject?): MiniCardResponse {
        val response = json ?: throw IOException("empty response from server.")

        // The download block is optional and is parsed before the app block is checked, so
        // bundleInfo can be set even when parsing then throws.
        val downloadInfoJson = response.optJSONObject("download")
        if (downloadInfoJson != null) {
            bundleInfo = GsonHelper.getInstance().fromJsonObject(downloadInfoJson, AppBundleInfo::class.java)
        }

        val appInfoJson = response.optJSONObject("app") ?: throw PackageNotFountException()

        // optInt gives 0 when grantCode is absent.
        grantCode = appInfoJson.optInt("grantCode")
        authResult = GsonHelper.getInstance().fromJsonObject(appInfoJson.optJSONObject("authResult"), DownloadAuthManager.AuthResult::class.java)

        // A null result from parseCachedAppInfo is treated the same as a missing app block.
        appInfo = DataParser.parseCachedAppInfo(appInfoJson, response.optJSONObject("miuiDependency"), null)
                ?: throw PackageNotFountException()

        return this
    }
}
