/*
 * Serves read-only default responses bundled in the app's assets instead of the database. A
 * request's digest is the MD5 of its digestParams. getCached maps a known digest to a folder under
 * the region's default_data directory and returns this object filled with that folder's data.json.
 * Saving and trimming do nothing, and entries never expire.
 */
package com.xiaomi.market.model

import app.AppGlobals
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.DigestUtils
import com.xiaomi.market.util.IOUtils
import android.text.TextUtils
import java.io.File
import java.io.IOException

class DefaultDataCached : Cached() {
    @Throws(IOException::class)
    override fun getCached(digest: String): Cached? {
        val path = PATH_MAP[digest]
        if (TextUtils.isEmpty(path)) return null

        // For example, the one mapped digest gives the path <region>/default_data/discover_index,
        // and the file read is data.json inside it.
        val assetPath = DeviceInfo.getAppRegion() + File.separator + PATH + File.separator + path
        val files = AppGlobals.getResources().assets.list(assetPath)
        if (!files.isNullOrEmpty()) {
            val inputStream =
                AppGlobals.getResources().assets.open(assetPath + File.separator + FILENAME)
            val content = IOUtils.readStream(inputStream)
            if (!TextUtils.isEmpty(content)) {
                response = content!!
                this.digest = digest
                return this
            }
        }
        return null
    }

    override fun getDigest(requestInfo: RequestInfo, ignoredParams: Set<String>): String? {
        return requestInfo.digestParams?.let {
            DigestUtils.md5String(it.toString())
        }
    }

    override fun saveCached(resultInfo: ResultInfo, ignoredParams: Set<String>): Boolean = false

    override fun trimExpired() {}

    override fun isExpired(): Boolean = false

    companion object {
        const val PATH = "default_data"
        const val FILENAME = "data.json"
        val PATH_MAP = mapOf(
            "28b9ea3e811506798e28935f32f4c31f" to "discover_index"
        )
    }
}
