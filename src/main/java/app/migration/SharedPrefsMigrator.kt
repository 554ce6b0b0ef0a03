package app.migration

import androidx.preference.PreferenceManager
import app.log.Logger
import app.prefs.MmkvManager
import com.xiaomi.mipicks.platform.BaseApp
import prefs.PrefStore

/**
 * Copies the default SharedPreferences into the default MMKV store and marks the store as the
 * only one from then on ("pref_key_only_MMKV"), which MmkvManager reads on its next start.
 */
object SharedPrefsMigrator {
    @JvmStatic
    fun migrate(manager: MmkvManager) {
        try {
            val mmkv = manager.getMmkvByName(PrefStore.getDefaultName())
            val entries = PreferenceManager.getDefaultSharedPreferences(BaseApp.getApp()).all
            for ((key, value) in entries) {
                when (value) {
                    is Boolean -> mmkv.encode(key, value)
                    is Int -> mmkv.encode(key, value)
                    is Long -> mmkv.encode(key, value)
                    is Float -> mmkv.encode(key, value)
                    is String -> mmkv.encode(key, value)
                    is Set<*> -> mmkv.encode(key, value.filterIsInstance<String>().toSet())
                }
            }
            mmkv.encode("pref_key_only_MMKV", true)
        } catch (e: Exception) {
            Logger.error("SharedPrefsMigrator", "migrate failed: $e")
        }
    }
}
