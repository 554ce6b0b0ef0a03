/*
 * Reads system properties once and caches them to report the OS version code and whether the
 * device counts as low-RAM. systemType turns that low-RAM result into a numeric code. Each value
 * is computed on first access and reused afterwards.
 */
package com.xiaomi.mipicks.platform.util

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.xiaomi.mipicks.platform.BaseApp
import device.DeviceInfo
import java.util.concurrent.atomic.AtomicBoolean
import miuix.core.util.SystemProperties

object SystemUtils {
    private var lowRamCache: AtomicBoolean? = null
    private var osVersionCache: String? = null
    private var nativeAndroidCache: AtomicBoolean? = null

    /**
     * 区分是否在原生安卓设备上运行
     */
    @JvmStatic
    private val isNativeAndroid: Boolean
        get() {
            if (nativeAndroidCache == null) {
                nativeAndroidCache =
                    AtomicBoolean(SystemProperties.getBoolean("ro.config.native_android", false))
            }

            // A null cache cannot occur after the assignment above, so this only reads the stored
            // property.
            return nativeAndroidCache?.get() == true
        }

    @JvmStatic
    val osVersionCode: String?
        get() {
            // A null property result leaves the cache null, so the property is read again on the
            // next call.
            if (osVersionCache == null) {
                osVersionCache = if (DeviceInfo.isMiui()) {
                    SystemProperties.get("ro.mi.os.version.code")
                } else {
                    SystemProperties.get("ro.miui.ui.version.code")
                }
            }
            return osVersionCache
        }

    /**
     * 仅提供低内存设备方面的信息，需要其他类型，可自行扩展
     */
    @JvmStatic
    val systemType: Int
        get() {
            // A low-RAM device yields 1; every other device yields 0.
            if (isAndroidGo) {
                return SystemType.ANDROID_GO.systemType
            }
            return SystemType.OTHERS.systemType
        }

    /**
     * 是否是低内存 Android 设备
     */
    @JvmStatic
    val isAndroidGo: Boolean
        get() {
            // 原生安卓设备直接按低内存设备处理
            if (lowRamCache == null) {
                // Native Android devices are cached as low-RAM without querying ActivityManager.
                if (isNativeAndroid) {
                    lowRamCache = AtomicBoolean(true)
                } else {
                    val activityManager = BaseApp.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    lowRamCache = if (activityManager != null) {
                        AtomicBoolean(activityManager.isLowRamDevice)
                    } else {
                        // Without an ActivityManager, a null or empty OS version code counts as
                        // low-RAM; for example, an empty code gives true.
                        AtomicBoolean(TextUtils.isEmpty(osVersionCode))
                    }
                }
            }
            // Once set, the cached result is never recomputed, even if the underlying properties
            // change.
            return lowRamCache != null && lowRamCache!!.get()
        }

    enum class SystemType(val systemType: Int) {
        ANDROID_GO(1),
        OTHERS(0),
    }
}
