/*
 * Answers device and OS questions through static methods, reading Build fields, system properties
 * and system services. The OS version code and name are read once and cached in fields, and
 * isMiui() picks which pair of property keys is read. Several getters call getDelegate() from
 * BaseManager before producing their value.
 */
package device

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import app.device.DeviceFlags
import app.manager.BaseManager
import app.reflect4.ReflectUtils
import com.xiaomi.mipicks.platform.BaseApp
import miuix.core.util.SystemProperties
import miuix.core.util.MiuiVersion
import java.lang.reflect.Method
import java.util.Locale

object DeviceInfo : BaseManager() {

    private var cachedDimension = -1
    private var cachedLevel = -1
    @Volatile
    private var cachedStringValue = ""
    private var multiWindowMethod: Method? = null

    @JvmStatic
    fun getDeviceName(): String {
        return Build.DEVICE
    }

    @JvmStatic
    fun getFlagValue(): Int {
        if (isAvailable()) {
            getDelegate()
            // Fails with a NullPointerException when enabled
            throw NullPointerException()
        }
        return 0
    }

    @JvmStatic
    fun getEmptyValue(): String {
        getDelegate()
        return ""
    }

    @JvmStatic
    fun getOsVersionCode(): String {
        // Cached after the first read, so later calls skip SystemProperties; isMiui() selects the
        // ro.mi.os keys when true and the ro.miui.ui keys otherwise.
        if (versionCode == null) {
            versionCode = if (isMiui()) SystemProperties.get("ro.mi.os.version.code") else {
                SystemProperties.get("ro.miui.ui.version.code")
            }
        }
        return versionCode!!
    }

    private var versionName: String? = null
    private var versionCode: String? = null

    @JvmStatic
    fun getOsVersionName(): String {
        if (versionName == null) {
            versionName = if (isMiui()) SystemProperties.get("ro.mi.os.version.name") else {
                SystemProperties.get("ro.miui.ui.version.name")
            }
            // Non-release builds get a suffix, and only when the name is non-empty; for example
            // "1.0" becomes "1.0-alpha" with alpha set, else "1.0-dev". The suffix is added once
            // because the result is cached.
            if (!TextUtils.isEmpty(versionName) && !DeviceFlags.release) {
                versionName += if (DeviceFlags.alpha) "-alpha" else "-dev"
            }
        }
        return versionName!!
    }

    @JvmStatic
    fun getProperty(key: String): String {
        if (isAvailable()) {
            getDelegate()
            // Fails with a NullPointerException when enabled
            throw NullPointerException()
        }
        return ""
    }

    @JvmStatic
    fun getSystemSetting(): String {
        getDelegate()
        // The region the system is set to; without one, the country of the default locale
        val region = SystemProperties.get("ro.miui.region", "")
        return if (TextUtils.isEmpty(region)) Locale.getDefault().country else region
    }

    @JvmStatic
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun isPadDevice(): Boolean =
        (BaseApp.uiMode == 32)

    fun isMiui(): Boolean = MiuiVersion.isMiui()

    /**
     * Any failure to parse the property, including an empty string, yields 0; getWidthPixels works
     * the same way.
     */
    fun getHeightPixels(): Int {
        return try {
            getProperty("heigh_pixels").toInt()
        } catch (e: Exception) {
            0
        }
    }

    fun getWidthPixels(): Int {
        return try {
            getProperty("width_pixelsV2").toInt()
        } catch (e: Exception) {
            0
        }
    }

    @JvmStatic
    fun isInMultiWindowMode(activity: Activity): Boolean {
        return try {
            // The reflective lookup runs once and is stored in multiWindowMethod; any exception,
            // in the lookup or the call, makes the answer false.
            val method = multiWindowMethod
                ?: ReflectUtils.findDeclaredMethod(Activity::class.java, "isInMultiWindowMode")
                    .also { multiWindowMethod = it }
            ReflectUtils.invokeMethod(method, activity) as Boolean
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isDeviceLocked(): Boolean {
        val power =
            BaseApp.findSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = power.isScreenOn

        // A screen that is off counts as locked without asking the keyguard.
        if (!isScreenOn) {
            return true
        }

        val keyguardManager =
            BaseApp.findSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked
    }

    fun hasOsVersion(): Boolean {
        // True only when the cached version code is non-empty.
        return !TextUtils.isEmpty(getOsVersionCode())
    }
}
