/*
 * Decides whether this install takes the channel-and-region path. isSupported needs two things: a
 * channel_key meta-data value on the com.xiaomi.mipicks package that matches one of channelKeys,
 * and a build region listed in regionCodes. readChannel reads the same key from an APK file.
 */
package com.xiaomi.market.util

import android.content.Context
import android.content.pm.PackageManager
import app.compat2.PackageManagerCompat
import com.xiaomi.market.data.LocalAppManager
import miuix.core.util.SystemProperties
import java.io.File

object ChannelUtils {
    private val channelKeys = listOf("ias", "isa")
    private val regionCodes = listOf("IN")

    @JvmStatic
    val isIndusStoreAvailable: Boolean
        get() = LocalAppManager.getInstance().isInstalled("com.indus.appstore") &&
                PkgUtils.isAppEnabled("com.indus.appstore")

    @JvmStatic
    val isInRegion: Boolean
        get() = regionCodes.any {
            it.equals(
                SystemProperties.get("ro.miui.build.region"),
                true
            )
        }

    @JvmStatic
    fun isSupported(context: Context): Boolean {
        return hasChannel(context) && isInRegion
    }

    @JvmStatic
    fun hasChannel(context: Context): Boolean {
        return channelKeys.any { key ->
            val metaData =
                PackageManagerCompat.getMetaDataFromPackage("com.xiaomi.mipicks", context)
            StringUtils.isEqual(metaData?.getString("channel_key").orEmpty(), key)
        }
    }

    /** The channel_key meta-data of the given APK file; null when the file has none. */
    @JvmStatic
    fun readChannel(apk: File): String? {
        val info = PkgUtils.getArchiveInfoWithFlags(apk.path, PackageManager.GET_META_DATA)
        return info?.applicationInfo?.metaData?.getString("channel_key")
    }
}
