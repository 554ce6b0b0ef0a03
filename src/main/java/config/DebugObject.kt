/*
 * Lazily created singleton that, when a feature flag is on, reads debug options from a preferences
 * file and writes them into the static fields of DebugConfig by reflection. It also reports those
 * fields, and the debug download packages, as string maps.
 */
package config

import android.app.Activity
import android.os.Bundle
import com.xiaomi.market.model.AppInfo
import com.xiaomi.market.util.ActivityTracker
import com.xiaomi.market.util.FeatureFlags2
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.TouchAnimationStyle
import java.util.Locale

class DebugObject private constructor() {
    companion object {
        @Volatile
        private var instance: DebugObject? = null

        /**
         * Double-checked locking builds one instance; the volatile field lets other threads see it
         * only once it is fully built.
         */
        @JvmStatic
        fun getInstance(): DebugObject {
            if (instance == null) {
                synchronized(DebugObject::class.java) {
                    if (instance == null) {
                        instance = DebugObject()
                    }
                }
            }
            return instance!!
        }
    }

    private var keepColdValue: Boolean? = null
    private var warmUpVal: Boolean? = null

    private val lifecycleCallbacks = object : TouchAnimationStyle() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityStopped(activity: Activity) {
            // The value is flipped only when no activity is still visible, meaning the app has
            // gone to the background.
            if (!ActivityTracker.hasVisibleActivity()) {
                warmUpVal = !warmUpVal!!
                LogUtils.info("DebugObject", "changeOnWarmUpVal:$warmUpVal")
            }
        }
    }

    init {
        if (FeatureFlags2.isEnabled()) {
            val sp = PrefUtils.getPreferences(PrefUtils.PrefFile.DEBUG_OPTIONS)
            // The value is read only if the key exists, so null means it was never set.
            if (sp.contains("keep_cold_value")) {
                keepColdValue = sp.getBoolean("keep_cold_value", false)
                LogUtils.info("DebugObject", "keep cold value:$keepColdValue")
            }
            refreshOptions()
        }
    }

    private fun refreshOptions() {
        loadDebugOptions()
    }

    fun getFieldValues(): Map<String, String> {
        val result = HashMap<String, String>()
        // Keys are lowercase field names; get(null) reads static values, and fields holding null
        // are left out.
        for (field in DebugConfig::class.java.declaredFields) {
            val key = field.name.lowercase(Locale.getDefault())
            val value = field.get(null)
            value?.toString()?.let { result[key] = it }
        }
        return result
    }

    fun getDownloadPackages(): Map<String, String> {
        val result = HashMap<String, String>()
        // A missing set gives an empty map; packages without AppInfo are skipped, and equal
        // display names overwrite each other.
        val set = PrefUtils.getPreferences(PrefUtils.PrefFile.DEBUG_OPTIONS).getStringSet("debug_download_packages", null)
        set?.forEach { pkg ->
            AppInfo.getByPackageName(pkg)?.let { info ->
                result[info.displayName] = info.packageName
            }
        }
        return result
    }

    fun loadDebugOptions() {
        val sp = PrefUtils.getPreferences(PrefUtils.PrefFile.DEBUG_OPTIONS)
        // Each field is looked up under its lowercase name; stored strings are parsed to the
        // field's type, e.g. "42" for an Int field.
        for (field in DebugConfig::class.java.declaredFields) {
            val key = field.name.lowercase(Locale.getDefault())
            if (sp.contains(key)) {
                val value = sp.getString(key, "")
                try {
                    // Fields of any other type are left unchanged; for booleans, any text other
                    // than "true" (in any case) becomes false.
                    when (field.type) {
                        java.lang.Boolean.TYPE -> field.setBoolean(field, value?.toBoolean() ?: false)
                        String::class.java -> field.set(field, value)
                        // Text such as "abc" throws during parsing and is caught below.
                        java.lang.Integer.TYPE -> field.set(field, value?.toInt())
                        java.lang.Long.TYPE -> field.set(field, value?.toLong())
                    }
                } catch (e: Exception) {
                    // Values that cannot be applied are dropped from the preferences
                    sp.edit().remove(key).apply()
                }
            }
        }
    }
}
