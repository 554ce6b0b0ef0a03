/*
 * Reads typed configuration values by key. getConfigEntry picks the source: in dev mode a
 * "dev_"-prefixed preference wins. While remoteConfigActive is false, values come from
 * FIREBASE_CONFIG preferences wrapped in StringConfigValue, and keys that are absent are recorded
 * in missKeys; otherwise FirebaseRemoteConfig supplies them. getConfigValue and getJsonConfig
 * accept an entry only if its source is at least 2, and otherwise fall back to dev defaults or the
 * caller's default.
 */
package com.xiaomi.mipicks.common.cloud.firebase

import android.content.SharedPreferences
import android.util.ArrayMap
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.xiaomi.mipicks.common.ab.CardStyleAb
import com.xiaomi.market.util.GsonHelper
import com.xiaomi.mipicks.platform.pref.PrefFile
import com.xiaomi.mipicks.platform.util.ExecutorType
import com.xiaomi.mipicks.platform.util.ProcessUtils
import com.xiaomi.mipicks.platform.util.ThreadUtils
import env.AppInfo
import logging.AppLogger
import prefs.PrefStore
import org.json.JSONObject
import java.util.Collections
import java.util.LinkedHashSet
import kotlin.LazyThreadSafetyMode

object FirebaseConfig {
    private var remoteConfigActive = false
    private var lastKey = ""
    private var cachedValues: MutableMap<String, Any?> = ArrayMap()
    private var protectedKeys = listOf("sid")
    private var missKeys = Collections.synchronizedSet(LinkedHashSet<String>())
    private var pendingKey = ""
    private var lastValue = ""

    private val configPref: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PrefStore.getSharedPref(PrefFile.FIREBASE_CONFIG)
    }

    /**
     * Defaults apply only in dev mode and only for the listed keys; any other key returns null, so
     * the caller's default is used.
     */
    private fun getDefaultValue(key: String): Any? {
        if (AppInfo.isDevMode()) {
            when (key) {
                "dupTrackType" -> return "all"
                "outsideInstallNotificationIntervalHours" -> return 0L
                "parallelDownNum" -> return 2
                "miniCardParallelDownNum" -> return 2
                "homeCardStyle" -> {
                    return GsonHelper.getInstance().toJson(CardStyleAb("tops,fling"))
                }
            }
        }
        return null
    }

    private fun getConfigEntry(key: String): FirebaseRemoteConfigValue {
        if (AppInfo.isDevMode()) {
            val entry = configPref.getString("dev_$key", null)
            if (entry != null) {
                return StringConfigValue(entry)
            }
        }
        if (!remoteConfigActive) {
            // The saved set is merged in only while missKeys is empty, normally on the first miss
            // after start.
            if (missKeys.isEmpty()) {
                val savedMissingKeys = configPref.getStringSet("missingKeys", null)
                savedMissingKeys?.let { missKeys.addAll(it) }
            }
            val cachedConfig = configPref.getString(key, null)
            if (cachedConfig == null) {
                // add returns true only for a key not yet recorded, so each missing key triggers
                // at most one save, and sub-processes never write.
                val newKey = missKeys.add(key)
                if (!ProcessUtils.isSubProcess() && newKey) {
                    ThreadUtils.execute({ this.saveMissingKeys() }, ExecutorType.BACKGROUND)
                }
            }
            // An absent key becomes an empty value, whose source of 1 makes callers skip it.
            return StringConfigValue(cachedConfig ?: "")
        } else {
            val information = FirebaseRemoteConfig.getInstance()
            return information.getValue(key)
        }
    }

    private fun saveMissingKeys() {
        // The copy is taken under the set's lock because iterating a synchronizedSet is not
        // guarded by the set itself.
        val items = synchronized(missKeys) {
            HashSet<String>(missKeys)
        }
        configPref
            .edit()
            .putStringSet("missingKeys", items)
            .apply()
    }

    @JvmStatic
    fun getJsonConfig(key: String): JSONObject? {
        val entry = getConfigEntry(key)
        // 2 is the Firebase remote source. Non-empty stored strings report a higher source, so
        // both pass, while defaults and empty values do not.
        if (entry.source >= 2) {
            try {
                // Text that is not a JSON object, such as an array, throws, is logged and gives
                // null.
                return JSONObject(entry.asString())
            } catch (e: Exception) {
                AppLogger.error("FirebaseConfig", "wrong firebase config for $key")
            }
        }
        return null
    }

    @JvmStatic
    fun getConfigValue(key: String, defValue: Any?): Any? {
        val entry = getConfigEntry(key)
        if (entry.source >= 2) {
            try {
                var value: Any? = null
                // The default's runtime type picks the conversion: defValue 5 with stored " 12 "
                // gives 12. A Long outside the Int range wraps when narrowed, and a default of any
                // other type, or null, skips to the fallbacks.
                if (defValue is Boolean) {
                    value = entry.asBoolean()
                } else if (defValue is Double) {
                    value = entry.asDouble()
                } else if (defValue is String) {
                    value = entry.asString()
                } else if (defValue is Int) {
                    value = entry.asLong().toInt()
                } else if (defValue is Long) {
                    value = entry.asLong()
                }

                value?.let {
                    return it
                }
            } catch (e: Exception) {
                // Unparsable text, such as "abc" for a number, lands here, and the fallbacks are
                // used.
                AppLogger.error("FirebaseConfig", "wrong firebase config for $key")
            }
        }

        getDefaultValue(key)?.let {
            try {
                // A String default turns the dev default into text, so 0L becomes "0".
                return if (defValue is String) {
                    it.toString()
                } else {
                    it
                }
            } catch (e: Throwable) {
                AppLogger.error("FirebaseConfig", "wrong default value for $key")
            }
        }

        return defValue
    }

    internal class StringConfigValue(private val value: String) : FirebaseRemoteConfigValue {
        private fun trimmedValue(): String {
            return value.trim()
        }

        override fun asBoolean(): Boolean {
            // Parse methods trim first, so " true " gives true; toBoolean returns false for any
            // other text instead of throwing.
            return trimmedValue().toBoolean()
        }

        override fun asByteArray(): ByteArray {
            // Bytes and asString use the untrimmed value; the bytes are UTF-8, Kotlin's default.
            return value.toByteArray()
        }

        override fun asDouble(): Double {
            return trimmedValue().toDouble()
        }

        override fun asLong(): Long {
            return trimmedValue().toLong()
        }

        override fun asString(): String {
            return value
        }

        // 1 for an empty value, otherwise a source above the remote one (2)
        override fun getSource(): Int {
            return if (value.isEmpty()) {
                1
            } else {
                10001
            }
        }
    }
}
