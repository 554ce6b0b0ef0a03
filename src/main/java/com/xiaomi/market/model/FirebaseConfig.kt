/*
 * Serves feature flags and A/B settings from Firebase Remote Config, and uses a SharedPreferences
 * cache until Firebase has initialized. Every typed getter goes through getPrimitiveValue, which
 * gets its value from getFirebaseConfigValue. That method checks a dev_ override first, when
 * overrides are enabled, then the cached preference before initialization, and the live Remote
 * Config value after it. tryUpdateConfig initializes Remote Config, sets isInitialized, rebuilds
 * the A/B id string and copies values back into the cache, then fetches fresh values once a day
 * unless forced or on staging. Keys read before initialization that are absent from the cache are
 * collected in missKeys, so the next cache sync writes them.
 */
package com.xiaomi.market.model

import android.content.Context
import app.AppGlobals
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.xiaomi.market.data.SafeJsonObject
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.FeatureFlags2
import com.xiaomi.market.util.FirebaseManager
import com.xiaomi.market.util.GsonUtils
import com.xiaomi.market.util.IOUtils
import com.xiaomi.market.util.StringUtils
import com.xiaomi.market.util.SystemUpdateLog
import com.xiaomi.market.util.ThreadPools
import com.xiaomi.market.util.ThreadUtils2
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Collections
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONObject

object FirebaseConfig {

    const val PREF_KEY_DEV_PREFIX = "dev_"
    /**
     * Source code reported by PrefRemoteConfigValue for a non-empty cached or dev value. It is
     * above FirebaseRemoteConfig.VALUE_SOURCE_REMOTE, so every source >= VALUE_SOURCE_REMOTE check
     * in this object treats such values like fetched ones.
     */
    const val VALUE_SOURCE_PREF = 10001

    private const val KEY_CLIENT_CONFIG = "client_config"
    private val KEY_ADD_MIUI_HOME_VERSION = "addMiuiHomeVersion"
    const val KEY_DUPLICATE_TRACK_TYPE = "dupTrackType"

    //////// basic //////
    const val KEY_BACKGROUND_SERVICE_DEVICES = "backgroundServiceDevices"
    const val KEY_ENABLE_FIREBASE_STATS = "enableFirebaseStats"
    const val KEY_ENABLE_X2C = "enableX2C"
    /**
     * Preference key for a string set that getFirebaseConfigValue loads into missKeys before
     * initialization.
     */
    const val PREF_KEY_MISSING_KEYS = "missingKeys"

    const val KEY_COLLECT_REFRAGMENT_STATS = "collectRefragmentStat"
    const val KEY_ENABLE_CRASH_STAT = "enableCrashStat"

    //////// download //////
    const val kEY_DECOMPRESS_ON_INSTALL = "decompressOnInstall"
    const val KEY_ENABLE_DOWNLOAD_PRIORITY = "enableDownloadPriority"
    const val KEY_FORCE_ANDROID_OBB_DIR = "forceAndroidObbDir"
    const val KEY_INSTALL_RETRY_MIN_DELAY = "installRetryMinDelay"
    const val KEY_MAX_PARALLEL_DOWNLOAD_NUM = "parallelDownNum"
    const val KEY_ENABLE_PRE_DOWNLOAD = "enablePreDownload"
    const val KEY_MAX_DOWNLOAD_TASK_NUM = "maxDownTaskNum"
    const val KEY_MIN_REFRAGMENT_SIZE = "minRefragmentSize"
    const val KEY_ENABLE_DOWNLOAD_REFRAGMENT = "enbleDownloadReFragment"
    private const val KEY_UPDATE_TRACK_ENABLE = "updateTrackEnable"
    const val KEY_TASK_THREAD_NUM = "taskThreadNum"
    const val KEY_TASK_FRAGMENT_NUM = "taskFragmentNum"
    const val KEY_USE_SELF_DOWNLOADER = "useSelfDownloader"
    const val KEY_REMOVE_INFO_AFTER_RETRY_DONE = "removeInfoWhenRetryDone"
    const val KEY_WRITE_SESSION_ON_DOWNLOAD = "writeSessionOnDownload"

    //////// mini card //////
    const val KEY_MINI_CARD_LAUNCHER_LIST = "miniCardLaunchList"
    const val KEY_MINI_CARD_WHITE_LIST = "mini_card_white_list"
    const val KEY_MINI_CARD_ADS_WHITE_LIST = "miniCardNoRecList"
    const val KEY_MINI_CARD_DEFAULT_STYLE = "miniCardDefStyle"
    const val KEY_MINI_CARD_FORCE_STYLE = "miniCardForceStyle"
    const val KEY_MINI_CARD_DEV_TRACK = "miniCardDevTrack"
    const val KEY_ENABLE_MINICARD_TRACER = "enableMincardTacer"
    const val KEY_ENABLE_MINICARD_NET_STAT = "enableMiniCardNetStat"

    //////// abtest //////
    private const val KEY_ABTEST_KEY_LIST = "abKeyList"
    private const val KEY_AB_SUFFIX = "_ab"
    private const val KEY_SID_SUFFIX = "_sid"
    private const val KEY_SORT_BY_USAGE = "sortByUsage"
    private const val KEY_ENABLE_DOWNLOAD_WATCHER = "enableDownloadWatcher"
    private const val KEY_ENABLE_UNINSTALL_PROBLEM_UPDATE = "enableUninstallProblemUpdate"
    const val KEY_TRACKING_APPS = "trackingPkgs"
    const val KEY_PROBLEM_APPS = "problemPkgs"
    const val KEY_TT_SILENCE_APPS = "tiktokSilenceApps"

    //////// auto_update //////
    const val KEY_ENABLE_TRACK_MARKET_SDK_CHECK_UPDATE = "enableTrackMarketSdkCheckUpdate"
    const val KEY_OPEN_SDK_SILENCE_UPDATE_BY_CHARGE = "opencommonSdkSilenceUpdateByCharge"

    private const val KEY_HIT_UPDATE_TRACK = "hitUpdateTrack"

    //////// ad //////
    const val KEY_AD_RETRY_REQUEST = "adRetryRequest"
    const val KEY_SHOW_INDUS_GUIDE_FLAG = "blockIndusDiscover"
    const val KEY_AB_FETCH_INTERVAL = "abFetchInterval"
    const val KEY_USE_NORMALISE_CARD = "useNormaliseCard"
    const val KEY_DISCOVER_AUTO_UPDATE_DEFAULT = "discoverAutoUpdateDefault"
    const val KEY_AB_OFFLINE_TYPE_RELOAD =  "offlineTypeReload"

    const val KEY_ENABLE_DYNAMIC_HOST = "isDynamicHostEnable"
    private const val KEY_IS_AUTO_UPDATE_JOB_ENABLE = "isAutoUpdateJobEnable"
    private const val KEY_IS_AUTO_UPDATE_WORK_ENABLE = "isAutoUpdateWorkEnable"
    const val KEY_FORCE_UPDATE_HOME = "forceUpdateHome"

    /////////// MarketSDK //////////////
    const val KEY_ENABLE_POST_FOR_CLOUD_CONFIG = "enablePostForCloudConfig"
    const val KEY_MARKET_SDK_WHITELIST = "marketSdkWhitelist"
    const val KEY_MARKET_SDK_REQUEST_API_INTERVAL = "marketSdkRequestApiInterval"

    const val KEY_GET_INSTALL_REFERRER = "getInstallReferrer"

    const val KEY_IPC_START_THIRD_APP_TIMES = "keyIPCStartThirdAppTimes"
    const val KEY_MAX_UNINSTALL_TIMES = "maxUninstallTimes"
    const val KEY_TRACK_DOWNLOAD_FAIL_INFO = "trackDownloadFailInfo"

    const val KEY_COLLECT_URI_LAUNCH_REF = "collectUriLaunchRef"

    const val KEY_DEV_TRACK_NET = "devTrackNetwork"

    const val KEY_FOREGROUND_UNLIMITED_APPS = "foregroundUnlimitedApps"

    /**
     * Throttle for tryUpdateConfig and for the fetch after initialization. It is in milliseconds
     * so it can be compared with System.currentTimeMillis() differences.
     */
    private const val MIN_FETCH_INTERVAL = 24 * 60 * 60 * 1000L //1 day

    private const val DEF_VALUE_ENABLE_DOWNLOAD_WATCHER = true

    private const val DEF_VALUE_PROBLEM_APPS = "[{\"packageName\":\"com.xiaomi.mipicks\",\"versionCode\":4002945}]"

    private const val DEF_VALUE_TRACKING_APPS = "[]"

    private const val DEF_VALUE_SORT_BY_USAGE = false

    private const val DEF_FOREGROUND_CHECK_UNLIMITED_APPS = "[]"

    private const val DEF_TT_SILENCE_APPS = "[com.ss.android.ugc.trill,com.zhiliaoapp.musically,com.ss.android.ugc.tiktok.lite,com.ss.android.ugc.tiktok.pro,com.zhiliaoapp.musically.go]"

    /**
     * Fallback A/B id used when the key list is empty and no sid value exists.
     */
    private const val EMPTY_SID = "0"

    private const val TAG = "FirebaseConfig"

    /**
     * Fetch time of the active config, set when Remote Config initializes and again after a
     * successful activation. It stays 0 while initialization has not succeeded, which makes
     * getAbTestIds recompute on every call.
     */
    private var lastFetchTime = 0L
    /**
     * Once true, getFirebaseConfigValue stops reading the preference cache and queries Remote
     * Config directly.
     */
    private var isInitialized = false

    /**
     * Holds cached Remote Config values under their own keys plus dev_ prefixed overrides;
     * updateLocalPref tells the two kinds apart by that prefix.
     */
    private val configPref by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppGlobals.getContext().getSharedPreferences(KEY_CLIENT_CONFIG, Context.MODE_PRIVATE) }
    // default to sid
    private var abTestKeyList = mutableListOf("sid")
    /**
     * Synchronized because callers add keys while updateLocalPref removes them on the serial
     * executor.
     */
    private var missKeys = Collections.synchronizedSet(mutableSetOf<String>())

    private var abTestIds = ""
    /**
     * Filled only on staging builds, from the Firebase Installations token request in
     * tryUpdateConfig.
     */
    var firebaseToken = ""

    /**
     * Built by getClientConfig on first use and reused afterwards.
     */
    private var clientConfig: ClientConfig? = null

    @JvmStatic
    val maxUninstallTimes: Int
        get() = getPrimitiveValue(KEY_MAX_UNINSTALL_TIMES, 1)

    @JvmStatic
    fun forceUpdateHome(): Boolean = getPrimitiveValue(KEY_FORCE_UPDATE_HOME, false)

    @JvmStatic
    val problemApps: String
        get() = getPrimitiveValue(KEY_PROBLEM_APPS, DEF_VALUE_PROBLEM_APPS)

    /**
     * Parses a JSON string array; a malformed value yields an empty list rather than an exception.
     */
    @JvmStatic
    val trackingApps: List<String>
        get() {
            val appsJson = getPrimitiveValue(KEY_TRACKING_APPS, DEF_VALUE_TRACKING_APPS)
            return try {
                GsonUtils.fromJsonList(appsJson, String::class.java) as List<String>
            } catch (ex: Exception) {
                ArrayList<String>()
            }
        }

    @JvmStatic
    val TTWhiteList: List<String>
        get() {
            val appsJson = getPrimitiveValue(KEY_TT_SILENCE_APPS, DEF_TT_SILENCE_APPS)
            return try {
                GsonUtils.fromJsonList(appsJson, String::class.java) as List<String>
            } catch (ex: Exception) {
                ArrayList<String>()
            }
        }

    @JvmStatic
    fun sortByUsage(): Boolean = getPrimitiveValue(KEY_SORT_BY_USAGE, DEF_VALUE_SORT_BY_USAGE)

    /**
     * The bundled client_config asset text is the default, so the asset is used when no fetched or
     * cached value exists. The result is kept in clientConfig, and later fetches do not rebuild
     * it.
     */
    @JvmStatic
    fun getClientConfig(): ClientConfig {
        if (clientConfig == null) {
            val assetContent = IOUtils.readAssetText(KEY_CLIENT_CONFIG)
            var sourceContent = getPrimitiveValue(KEY_CLIENT_CONFIG, assetContent)
            val jsonContent = SafeJsonObject(sourceContent)
            clientConfig = ClientConfig(jsonContent)
        }
        return clientConfig!!
    }

    /**
     * Resolves an A/B id for one key. An explicit key_sid value wins. Otherwise the flag value,
     * passed in or read under key, maps false to key:A and true to key:B, in both String and
     * Boolean form. Anything else falls back to the global sid read straight from Remote Config.
     * Example: getSid("sortByUsage") with no sortByUsage_sid and a cached value "true" returns
     * "sortByUsage:B".
     */
    @JvmStatic
    fun getSid(key: String, value: Any? = null): String {
        var sid = getPrimitiveValue(key + KEY_SID_SUFFIX, "")

        if (!StringUtils.isEmpty(sid)) {
            return sid
        }

        var abValue = value
        if (abValue == null) {
            abValue = getPrimitiveValue(key, "")
        }
        return if ("false" == abValue || false == abValue) {
            "$key:A"
        } else if ("true" == abValue || true == abValue) {
            "$key:B"
        } else {
            FirebaseRemoteConfig.getInstance().getString("sid")
        }
    }

    @JvmStatic
    fun getAbTestIds(): String {
        // if fetch failed, firebaseConfig cannot do last fetch time
        if (lastFetchTime <= 0) {
            // Until Remote Config has initialized, the ids are rebuilt from the preference cache
            // on each call; afterwards tryUpdateConfig keeps abTestIds current.
            updateAbTestIds()
        }
        return abTestIds
    }

    /**
     * UTF-8 encoded
     * @return Stable abTestids's encoded
     */
    @JvmStatic
    val encodedAbTestIds: String
        /**
         * Encodes the current abTestIds field as it stands; unlike getAbTestIds it never triggers
         * a rebuild.
         */
        @Throws(UnsupportedEncodingException::class)
        get() = URLEncoder.encode(abTestIds, "UTF-8")

    @JvmStatic
    fun isAutoUpdateJobEnable(): Boolean {
        return getPrimitiveValue(KEY_IS_AUTO_UPDATE_JOB_ENABLE, true)
    }

    @JvmStatic
    fun isAutoUpdateWorkEnable(): Boolean {
        return getPrimitiveValue(KEY_IS_AUTO_UPDATE_WORK_ENABLE, true)
    }

    @JvmStatic
    val isUpdateTrackEnable: Boolean
        get() = getPrimitiveValue(KEY_UPDATE_TRACK_ENABLE, true)

    @JvmStatic
    val foregroundCheckUnlimitedApps: List<String>
        get() {
            val appsJson = getPrimitiveValue(KEY_FOREGROUND_UNLIMITED_APPS, DEF_FOREGROUND_CHECK_UNLIMITED_APPS)
            return try {
                GsonUtils.fromJsonList(appsJson, String::class.java) as List<String>
            } catch (e: Exception) {
                ArrayList<String>()
            }
        }

    /**
     * A fetched or cached abKeyList array replaces the key list, which defaults to just sid; when
     * it is absent or not valid JSON, the previous list is kept. Each key's value is read as a
     * string, false and true become key:A and key:B, empty values are skipped, and the rest are
     * joined by commas. Example: keys [sid, sortByUsage] with values 123 and false give
     * "123,sortByUsage:A". An empty array empties the list, so only the sid value or "0" is used.
     */
    @Synchronized
    private fun updateAbTestIds() {
        val abTestKeys = getJsonArrayConfig(KEY_ABTEST_KEY_LIST)
        if (abTestKeys != null) {
            abTestKeyList.clear()
            for (i in 0 until abTestKeys.length()) {
                val key = abTestKeys.optString(i)
                if (key.isNotEmpty()) {
                    abTestKeyList.add(key)
                }
            }
        }
        if (abTestKeyList.isEmpty()) {
            abTestIds = getPrimitiveValue("sid", EMPTY_SID)
        } else {
            val stableAbTestIds = StringBuilder()
            val iterator = abTestKeyList.listIterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                var value = getPrimitiveValue(key, "") as String
                if (value.isNotEmpty()) {
                    //Append Group-A and Group-B
                    value = when (value) {
                        "false" -> "$key:A"
                        "true" -> "$key:B"
                        else -> value
                    }

                    if (stableAbTestIds.isNotEmpty()) {
                        stableAbTestIds.append(",")
                    }
                    stableAbTestIds.append(value)
                }
            }
            // If every listed key had an empty value, the ids collapse to "0".
            abTestIds = if (stableAbTestIds.isEmpty()) "0" else stableAbTestIds.toString()
        }
    }

    @JvmStatic
    fun enableDownloadWatcher(): Boolean = getPrimitiveValue(KEY_ENABLE_DOWNLOAD_WATCHER, DEF_VALUE_ENABLE_DOWNLOAD_WATCHER)
    @JvmStatic
    fun enableUninstallUpdate(): Boolean =  getPrimitiveValue(KEY_ENABLE_UNINSTALL_PROBLEM_UPDATE, false)
    @JvmStatic
    fun hitUpdateTrack(): Boolean = getPrimitiveValue(KEY_HIT_UPDATE_TRACK, false)

    /**
     * Returns null both when the key has no fetched, cached or dev value and when the value is not
     * a JSON object; only the second case is logged.
     */
    @JvmStatic
    fun getJsonObjectConfig(key: String): JSONObject? {
        val configValue = getFirebaseConfigValue(key)
        if (configValue.source >= FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            try {
                return JSONObject(configValue.asString())
            } catch (ex: Exception) {
                SystemUpdateLog.errorMessage(TAG, "wrong firebase config for $key")
                return null
            }
        }
        return null
    }

    /**
     * Same rules as getJsonObjectConfig, applied to JSON arrays.
     */
    @JvmStatic
    fun getJsonArrayConfig(key: String): JSONArray? {
        val configValue = getFirebaseConfigValue(key)
        if (configValue.source >= FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            try {
                return JSONArray(configValue.asString())
            } catch (ex: Exception) {
                SystemUpdateLog.errorMessage(TAG, "wrong firebase config for $key")
                return null
            }
        }
        return null
    }

    /**
     * Returns the raw string, or null when the source is only a default; unlike getPrimitiveValue,
     * no staging debug default is applied.
     */
    @JvmStatic
    fun getCloudConfigValue(key: String): String? {
        val configValue = getFirebaseConfigValue(key)
        if (configValue.source >= FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            return configValue.asString()
        }
        return null
    }

    /**
     * Looks up a dev override first, only when FeatureFlags2 allows it. Before initialization it
     * reads the preference cache, and afterwards it reads Remote Config. A key missing from the
     * cache is recorded in missKeys and returned as an empty value whose source is DEFAULT, so
     * callers fall back to their own defaults.
     */
    private fun getFirebaseConfigValue(key: String): FirebaseRemoteConfigValue {
        // debug priority over ab test
        if (FeatureFlags2.isDevOverrideEnabled()) {
            val configDev = configPref.getString(PREF_KEY_DEV_PREFIX + key, null)
            if (configDev != null) {
                return PrefRemoteConfigValue(configDev)
            }
        }
        if (!isInitialized) {
            // init missKeys from sp
            if (missKeys.isEmpty()) {
                val configKeys = configPref.getStringSet(PREF_KEY_MISSING_KEYS, null)
                if (configKeys != null) {
                    missKeys.addAll(configKeys)
                }
            }

            // read from sp before init
            val stableConifg = configPref.getString(key, null)
            if (stableConifg == null) {
                missKeys.add(key)
            }
            return PrefRemoteConfigValue(stableConifg ?: "")
        } else {
            return FirebaseRemoteConfig.getInstance().getValue(key)
        }
    }

    /**
     * Staging-only defaults that take precedence over the caller's default but not over a fetched,
     * cached or dev value; returns null outside staging and for other keys.
     */
    private fun getDebugDefaultValue(key: String): Any? {
        if (AppFlags.isStaging) {
            when (key) {
                KEY_DUPLICATE_TRACK_TYPE -> return "all"
                KEY_DEV_TRACK_NET -> return true
                KEY_AB_OFFLINE_TYPE_RELOAD -> return true
            }
        }
        return null
    }

    /**
     * Maps every Remote Config key to its live string, then appends any dev override after a
     * semicolon, for example "true;false". An override for a key that Remote Config lacks shows as
     * "null;value", because the map lookup returns null inside the string concatenation.
     */
    val configValuesForDebug: Map<String, String>
        get() {
            // raw firebase config key/value
            val values = FirebaseRemoteConfig.getInstance().all.keys.associateWith {
                FirebaseRemoteConfig.getInstance().getString(it)
            }.toMutableMap()

            // firebase config key/value overrided by dev
            val keys = mutableListOf<String>().also {
                it.addAll(configPref.all.keys)
            }
            keys.filter { it.startsWith(PREF_KEY_DEV_PREFIX) }.forEach {
                val value = configPref.getString(it, "")
                if (value != null) {
                    val key = it.substring(PREF_KEY_DEV_PREFIX.length)
                    values[key] = values[key] + ";" + value
                }
            }
            return values
        }

    /**
     * Stores a dev_ override, or deletes it when the value is empty. It only takes effect while
     * FeatureFlags2.isDevOverrideEnabled() is true.
     */
    @JvmStatic
    fun saveDebugConfig(key: String, value: String) {
        if (value.isEmpty()) {
            configPref.edit().remove(PREF_KEY_DEV_PREFIX + key).apply()
        } else {
            configPref.edit().putString(PREF_KEY_DEV_PREFIX + key, value).apply()
        }
    }

    /**
     * Syncs the preference cache with Remote Config on the serial executor, so writes from
     * successive calls run one after another. With updateAll false, only keys recorded in missKeys
     * are written and then removed from the set; with true, keys already cached are rewritten too.
     * Cached keys that Remote Config no longer reports are deleted, except dev_ overrides.
     */
    private fun updateLocalPref(updateAll: Boolean) {
        if (missKeys.isEmpty() && !updateAll) {
            return
        }

        ThreadUtils2.runOnExecutor({
            val editor = configPref.edit() ?: return@runOnExecutor

            // add new keys
            val preKeys = HashSet<String>()
            // Snapshot of the cached keys; whatever is left in it after the loop is no longer
            // reported by Remote Config.
            preKeys.addAll(configPref.all.keys)

            for (key in FirebaseRemoteConfig.getInstance().all.keys) {
                if (missKeys.contains(key)) {
                    editor.putString(key, getPrimitiveValue(key, ""))
                    missKeys.remove(key)
                    continue
                }
                if (preKeys.contains(key)) {
                    if (updateAll) {
                        editor.putString(key, getPrimitiveValue(key, ""))
                    }
                    preKeys.remove(key)
                }
            }

            // leave only custom keys
            if (!preKeys.isEmpty()) {
                preKeys.forEach {
                    if (!it.startsWith(PREF_KEY_DEV_PREFIX)) {
                        editor.remove(it)
                    }
                }
            }
            editor.apply()
        }, ThreadPools.serialExecutor)
    }

    /**
     * Without a Firebase app the listener runs at once. Otherwise the update proceeds only on
     * staging, when force is set, or when a day has passed since lastFetchTime. The listener is
     * called from finally right after the asynchronous tasks are registered, so it does not wait
     * for initialization or fetch results.
     */
    @JvmStatic
    @JvmOverloads
    fun tryUpdateConfig(force: Boolean, listener: () -> Unit = { } ) {
        val formalApp = FirebaseManager.getFirebaseApp()
        if (formalApp == null) {
            listener()
            return
        }
        if (AppFlags.isStaging || System.currentTimeMillis() - lastFetchTime >= MIN_FETCH_INTERVAL || force) {
            if (AppFlags.isStaging) {
                // Staging only: requests a fresh installation token and stores it in
                // firebaseToken.
                FirebaseInstallations.getInstance().getToken(true)
                        .addOnCompleteListener {
                             if (it.isSuccessful && it.result != null) {
                                 firebaseToken = it.result!!.token
                                 SystemUpdateLog.debug(TAG, "Installation auth token received")
                             } else {
                                 SystemUpdateLog.errorMessage(TAG, "Unable to get Installation auth token")
                             }
                         }
            }
            try {
                if (AppFlags.isStaging) {
                    // Removes Remote Config's own fetch throttle on staging so each call can
                    // fetch.
                    val configSettings = FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(0L)
                            .build()
                    FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings)
                }

                FirebaseRemoteConfig.getInstance().ensureInitialized().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val info = task.result
                        // fetchTimeMillis is when the activated config was fetched, which can be
                        // long before this call; the staleness check below uses it.
                        lastFetchTime = info.fetchTimeMillis
                        isInitialized = true

                        // Now that isInitialized is true, these calls read Remote Config directly.
                        // updateLocalPref(false) backfills the keys that were missing from the
                        // cache.
                        updateAbTestIds()
                        updateLocalPref(false)

                        // Example: a config fetched 30 hours ago is past the 24-hour interval, so
                        // a new fetch starts; one fetched 2 hours ago is left alone unless force
                        // is set.
                        if (force || System.currentTimeMillis() - info.fetchTimeMillis > MIN_FETCH_INTERVAL) {
                            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { ut ->
                                try {
                                    SystemUpdateLog.info(TAG, "update result:" + ut.isSuccessful)
                                    // The result is true only when newly fetched values were
                                    // activated, so the full cache rewrite and the user property
                                    // update happen only then.
                                    if (ut.isSuccessful && ut.result) {
                                        lastFetchTime = System.currentTimeMillis()
                                        updateAbTestIds()
                                        updateLocalPref(true)
                                        FirebaseManager.updateUserProperty("extend_eid", getAbTestIds())
                                    }
                                } catch (ex: Exception) {
                                    // do nothing
                                }
                            }
                        }
                        // On staging, logs every key with the value the getters would now return.
                        if (AppFlags.isStaging) {
                            for (key in FirebaseRemoteConfig.getInstance().all.keys) {
                                SystemUpdateLog.debug(TAG, "$key : ${getPrimitiveValue(key, "")}")
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // do nothing
            } finally {
                listener()
            }
        } else {
            listener()
        }
    }

    /**
     * Takes the throttled path, so it fetches only when the one-day interval has passed, or on
     * staging.
     */
    @JvmStatic
    fun onApplicationBackground() {
        tryUpdateConfig(false)
    }

    /**
     * Same throttled update as onApplicationBackground.
     */
    @JvmStatic
    fun onApplicationForeground() {
        tryUpdateConfig(false)
    }

    fun addMiuiHomeVersion(): Boolean {
        return getPrimitiveValue(KEY_ADD_MIUI_HOME_VERSION, false)
    }

    /**
     * The runtime type of defVal picks the accessor: an Int default reads asLong().toInt(), and
     * unsupported types yield null and fall through. Parse failures are logged and also fall
     * through, first to a staging debug default and finally to defVal. Example: maxUninstallTimes
     * cached as " 3 " is trimmed by PrefRemoteConfigValue and returns 3; cached as "abc" it
     * throws, is logged, and returns 1.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getPrimitiveValue(key: String, defVal: T): T {
        val configValue = getFirebaseConfigValue(key)
        if (configValue.source >= FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            configValue.apply {
                try {
                    val remoteValue = when (defVal) {
                        is Boolean -> asBoolean()
                        is String -> asString()
                        is Int -> asLong().toInt()
                        is Double -> asDouble()
                        is Long -> asLong()
                        else -> null
                    }
                    if (remoteValue != null) {
                        return remoteValue as T
                    }
                } catch (ex: Exception) {
                    SystemUpdateLog.errorMessage(TAG, "wrong firebase config for $key")
                }
            }
        }
        // With a String default, the debug value is converted with toString, so true becomes
        // "true".
        getDebugDefaultValue(key)?.apply {
            try {
                return (if (defVal is String) {
                    this.toString()
                } else {
                    this
                }) as T
            } catch (ex: Throwable) {
                SystemUpdateLog.errorMessage(TAG, "wrong default value for $key")
            }
        }
        return defVal
    }

    /**
     * True for a fetched value and also for a non-empty cached or dev value, since those report
     * VALUE_SOURCE_PREF.
     */
    fun hasKey(key: String): Boolean {
        return getFirebaseConfigValue(key).source >= FirebaseRemoteConfig.VALUE_SOURCE_REMOTE
    }

    /**
     * Adapts a stored string to FirebaseRemoteConfigValue, so cached and dev values pass through
     * the same accessors as live ones.
     */
    class PrefRemoteConfigValue(val value: String): FirebaseRemoteConfigValue {
        private fun asTrimmedString(): String {
            return value.trim()
        }

        /**
         * Kotlin toBoolean is true only for "true", ignoring case; any other text gives false
         * without throwing.
         */
        override fun asBoolean(): Boolean {
            return asTrimmedString().toBoolean()
        }

        override fun asByteArray(): ByteArray {
            return value.toByteArray(Charset.defaultCharset())
        }

        override fun asDouble(): Double {
            return asTrimmedString().toDouble()
        }

        /**
         * Throws NumberFormatException for non-numeric text, which getPrimitiveValue catches and
         * logs.
         */
        override fun asLong(): Long {
            return asTrimmedString().toLong()
        }

        override fun asString(): String {
            return value
        }

        /**
         * An empty string means no stored value, so it is reported as a default and the source >=
         * VALUE_SOURCE_REMOTE checks reject it.
         */
        override fun getSource(): Int {
            return if (value.isEmpty()) FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT else VALUE_SOURCE_PREF
        }
    }

    class ConfigValue {
        companion object {
            @JvmStatic
            val V_SHOW_INDUS_GUIDE = 0
            @JvmStatic
            val V_DONT_SHOW_INDUS_GUIDE = 1
        }
    }

    /**
     * Appends the _ab suffix, so "sortByUsage" becomes "sortByUsage_ab".
     */
    fun getAbTestKey(key: String): String {
        return key + KEY_AB_SUFFIX
    }
}
