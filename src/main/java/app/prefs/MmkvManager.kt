/*
 * Owns the process-wide MMKV setup. getInstance lazily builds one manager, whose constructor runs
 * initialize to load MMKV, open the default store and decide whether MMKV alone holds preferences.
 * getMmkv and getMmkvByName open stores by name and keep them in a concurrent cache, so later
 * calls for a name return the same store. The change listener only raises prefsChanged.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import config.FeatureSwitch
import app.log.Logger
import app.manager.PrefsManager
import app.migration.SharedPrefsMigrator
import prefs.PrefStore
import com.tencent.mmkv.MMKV
import com.xiaomi.mipicks.platform.BaseApp
import com.xiaomi.mipicks.platform.pref.PrefFile
import com.xiaomi.mipicks.platform.track.TraceManager
import com.xiaomi.mipicks.platform.util.StringUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 管理所有 MMKV 相关
 */
class MmkvManager private constructor() : SharedPreferences.OnSharedPreferenceChangeListener, PrefsManager {

    /**
     * Default store opened in initialize; stays null if MMKV failed to load.
     */
    private var mmkv: MMKV? = null

    @Volatile
    private var useMmkv = false

    /**
     * SharedPreferences 是否发生过变更
     */
    @Volatile
    private var prefsChanged = false

    @Volatile
    private var enabled = true

    /**
     * 缓存已打开的 MMKV
     */
    private val cache = ConcurrentHashMap<String, MMKV>()

    init {
        initialize()
    }

    fun getMmkv(prefFile: PrefFile): MMKV {
        return getMmkvByName(prefFile.fileName)
    }

    fun getMmkvByName(prefFileName: String): MMKV {
        val cachedMmkv = cache[prefFileName]
        if (cachedMmkv != null) {
            return cachedMmkv
        }

        // Empty names and names with no matching PrefFile constant keep multi-process mode; the
        // default store name takes PrefFile.DEFAULT's setting.
        var isMultiProcess = true
        if (!StringUtils.isTextEmpty(prefFileName)) {
            try {
                isMultiProcess = if (PrefStore.getDefaultName() == prefFileName) {
                    PrefFile.DEFAULT.isMultiProcess
                } else {
                    PrefFile.valueOf(prefFileName).isMultiProcess
                }
            } catch (iae: IllegalArgumentException) {
                Logger.error(
                    "PrefUtils",
                    "Unknown sharedpreferences file name $prefFileName"
                )
            }
        }

        val instance = MMKV.mmkvWithID(
            prefFileName,
            if (isMultiProcess) MMKV.MULTI_PROCESS_MODE else MMKV.SINGLE_PROCESS_MODE
        )
        // The !! makes a null from mmkvWithID fail here instead of being cached.
        cache[prefFileName] = instance!!
        return instance
    }

    fun isUseMmkv(): Boolean {
        return useMmkv
    }

    override fun onSharedPreferenceChanged(
        prefs: SharedPreferences?,
        key: String?
    ) {
        prefsChanged = true
    }

    fun initialize() {
        try {
            MMKV.initialize(BaseApp.Utility.getApp())
            mmkv = MMKV.mmkvWithID(PrefStore.getDefaultName(), MMKV.MULTI_PROCESS_MODE)
            // A missing flag reads as true, so a fresh store turns MMKV on; any throw in this
            // block leaves useMmkv false.
            useMmkv = mmkv?.getBoolean("pref_key_only_MMKV", true) ?: false
            Logger.error("MMKVManager", "init useMMKV : $useMmkv")
        } catch (e: Throwable) {
            // also the UnsatisfiedLinkError of a machine without MMKV's native library
            TraceManager.logError(e, null, null)
        }

        // Outside MMKV-only mode, an empty default SharedPreferences lets the flag be written and
        // used at once, while existing data goes to the migrator with this manager; the result of
        // encode decides the mode, and a null store keeps it off.
        if (!useMmkv) {
            // 默认 SharedPreferences 为空时直接改用 MMKV，否则迁移其中的数据
            if (BaseApp.Utility.getApp() == null) {
                return
            }

            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(BaseApp.Utility.getApp()!!)
            val sharedPreferencesDataMap = sharedPreferences.all
            if (sharedPreferencesDataMap.isEmpty()) {
                useMmkv = mmkv?.encode("pref_key_only_MMKV", true) ?: false
                Logger.error("MMKVManager", "change useMMKV : $useMmkv")
            } else {
                SharedPrefsMigrator.migrate(this)
            }
        }

        if (FeatureSwitch.isDebugLogEnabled()) {
            Logger.debug("MMKVManager", "init, use MMKV = $useMmkv")
        }
    }

    companion object {

        @Volatile
        private var manager: MmkvManager? = null

        fun peekInstance(): MmkvManager? {
            return manager
        }

        fun setInstance(manager: MmkvManager?) {
            this.manager = manager
        }

        @JvmStatic
        fun getInstance(): MmkvManager {
            if (peekInstance() == null) {
                // Double-checked locking on the companion, together with the volatile field,
                // builds one manager even when threads race; the throw covers a setInstance(null)
                // from another thread between the check and the return.
                synchronized(this) {
                    if (peekInstance() == null) {
                        setInstance(MmkvManager())
                    }
                }
            }
            return peekInstance() ?: throw UninitializedPropertyAccessException("manager")
        }
    }
}
