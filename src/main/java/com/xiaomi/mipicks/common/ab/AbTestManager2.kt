package com.xiaomi.mipicks.common.ab

import abtest.AbTestExperiment
import abtest.AbTestSource
import com.xiaomi.mipicks.common.gson.GsonParser
import com.xiaomi.mipicks.platform.pref.PrefFile
import com.xiaomi.mipicks.platform.util.StringUtils
import config.ConfigStore
import device.DeviceInfo
import config.FeatureSwitch
import app.log.Logger
import pref.getString
import pref.putPairs
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

abstract class AbTestManager2 {

    @Volatile
    internal var initialized = false

    internal var sourceConfig: AbTestSource? = null

    protected abstract fun getLayerId(): String

    protected abstract fun getExpIdsKey(): String

    protected abstract fun getAbResultKey(): String

    protected abstract fun getEventReporter(): (String, Int) -> Unit

    abstract fun getSceneName(): String

    protected abstract fun getLogTag(): String

    /**
     * The config value is in hours; the default 2 gives 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    private var fetchIntervalMillis: Long = ConfigStore.getValue("abFetchInterval", 2).toLong() * 60 * 60 * 1000L

    @Volatile
    var expIds: String = ""
        private set

    /**
     * 本地配置缓存
     * key为实验层路径,value为对应的实验
     */
    private val experimentCache = ConcurrentHashMap<String, AbTestExperiment>()
    private val localCacheLoaded = AtomicBoolean(false)

    private fun queryCachedResult(
        type: AbTestType,
        cls: Class<*>,
        expCondition: HashMap<String, String>,
        localExpCache: ConcurrentHashMap<String, AbTestExperiment>,
    ): Any? {
        // A non-empty map is used as is; the stored file is read only while the map is empty, and
        // at most once per instance because of the flag.
        val cache = localExpCache.ifEmpty {
            // 非本地缓存为空才去读本地文件
            if (!localCacheLoaded.get()) {
                // The lock makes concurrent first callers wait for one load; loadLocalCache
                // returns early once the cache has entries.
                synchronized(this) {
                    loadLocalCache()
                    // 更新为加载状态
                    localCacheLoaded.compareAndSet(false, true)
                }
            }
            experimentCache
        }

        return resolveResult(type, cls, expCondition, cache)
    }

    private fun getResultFromFirebase(type: AbTestType, cls: Class<*>): Any? {
        if (FeatureSwitch.isFirebaseEnabled()) {
            val firebaseLocalCache = ConfigStore.getValue(type.layerName, "")
            // Only values that look like a JSON object are parsed; the empty default or a plain
            // string falls through to null.
            if (firebaseLocalCache.startsWith('{')) {
                Logger.debug(getLogTag(), "getAbTestResultFromLocal from firebase config:${firebaseLocalCache}")
                return GsonParser.getInstance().parseSafely(firebaseLocalCache, cls)
            }
        }
        return null
    }

    private fun resolveResult(
        type: AbTestType,
        cls: Class<*>,
        expCondition: HashMap<String, String>,
        localExpCache: ConcurrentHashMap<String, AbTestExperiment>,
    ): Any? {
        // For example, layer id "L1" and layerName "home" give "/L1/ExpLayer/ExpDomain/home".
        val key = "/${getLayerId()}/ExpLayer/ExpDomain/${type.layerName}"
        val exp = localExpCache[key] ?: return null

        // An empty map means a condition missed or the experiment carried no result fields.
        val result = filterByConditions(expCondition, exp)
        if (result.isEmpty()) {
            return null
        }

        val data = GsonParser.getInstance().toJson(result)
        Logger.debug(getLogTag(), "get abTest eid is ${exp.expId}, data is: ${data}")

        // The exposure is reported only for a non-empty match, and before parsing, so it is sent
        // even if parsing returns null.
        getEventReporter().invoke(type.name, exp.expId)

        return GsonParser.getInstance().parseSafely(data, cls)
    }

    /**
     * 模拟匹配逻辑，过滤条件
     * @return 返回空表示缓存没有匹配条件，不为空表示可以返回缓存结果，如果发现有未命中条件，直接清空返回
     */
    private fun filterByConditions(
        expCondition: HashMap<String, String>,
        exp: AbTestExperiment,
    ): Map<String, String> {
        // Keys that are not request conditions are copied as result data; request conditions are
        // only checked, never copied.
        val map = hashMapOf<String, String>()
        var match = true
        // 模拟匹配逻辑，过滤条件 从command解析到的条件列表
        for ((key, value) in exp.conditions) {
            val condition = AbTestCondition.getRequestCondition(key)
            if (condition == null) {
                map[key] = value
                continue
            }
            // Values are comma separated, e.g. "a,b" gives ["a", "b"]; any one value may match.
            val conditionValues = value.split(",")
            // Length 0 means the condition takes no request parameter.
            when (condition.length) {
                0 -> {
                    // 无需传递的条件比如region，需要特判
                    if (matchesEmptyCondition(key, conditionValues)) {
                        continue
                    }
                }
                else -> {
                    // 条件需要传递请求参数
                    if ("launch_ref" == condition) {
                        var launchRefMatches = false
                        for (s in conditionValues) {
                            // '%' is a wildcard: "home%" becomes "^home.*$". Other characters go
                            // into the regex as they are.
                            launchRefMatches = if (s.contains("%")) {
                                val regx = s.replace("%", ".*")
                                val pattern = Pattern.compile("^$regx$")
                                // A missing parameter is matched as the text "null".
                                pattern.matcher(expCondition[condition].toString()).matches()
                            } else {
                                // 完全匹配
                                StringUtils.textEquals(s, expCondition[condition])
                            }
                            // 任何一个值匹配成功，这说明LaunchRef条件成功
                            if (launchRefMatches) {
                                break
                            }
                        }
                        if (!launchRefMatches) {
                            match = false
                            break
                        }
                        continue
                    }
                    // Exact membership; a missing parameter (null) never matches.
                    if (conditionValues.contains(expCondition[condition])) {
                        continue
                    }
                }
            }
            // Reached when a condition fails; one miss discards the whole result.
            match = false
            break
        }

        if (!match) {
            // 存在未命中的条件
            map.clear()
        }
        return map
    }

    private fun matchesEmptyCondition(key: String, values: List<String>): Boolean {
        // Only "region" is checked here; any other parameterless condition always passes.
        return if ("region" == key) regionFilter(values) else true
    }

    /**
     * 地区过滤
     *
     * @param regionValues 线上下发的region属性
     * @return 命中返回true
     */
    private fun regionFilter(regionValues: List<String>?): Boolean {
        // A null or empty list never matches.
        if (regionValues.isNullOrEmpty()) return false

        // "all" counts only in first position and ignores case; otherwise the system setting must
        // equal one of the values exactly.
        return "all".equals(regionValues[0], true)
                || regionValues.contains(DeviceInfo.getSystemSetting())
    }

    /**
     * 获得实验结果
     *
     * @param type 业务类型
     * @param clazz 业务类
     * @param expCondition 实验匹配参数
     * @return 实验结果
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAbTestResult(type: AbTestType, clazz: Class<out T>, expCondition: HashMap<String, String> = HashMap()): T? {
        // A matched local experiment wins; the Firebase config is only a fallback.
        val cachedResult = queryCachedResult(type, clazz, expCondition, experimentCache)
        if (cachedResult == null) {
            return getResultFromFirebase(type, clazz) as T?
        }

        return cachedResult as T?
    }

    /**
     * 加载本地缓存
     */
    private fun loadLocalCache() {
        // Keeps an already filled cache from being replaced by the stored copy.
        if (experimentCache.isNotEmpty()) return

        val expIds = getString(getExpIdsKey(), "", prefFileOf())
        this.expIds = expIds
        val json = getString(getAbResultKey(), "", prefFileOf())
        // On a parse failure the map is null and the cache is left as it was.
        val map = GsonParser.getInstance().parseMap(json, String::class.java, AbTestExperiment::class.java)
        if (map != null) {
            experimentCache.clear()
            experimentCache.putAll(map)
        }
        Logger.debug(getLogTag(), "load ab from local, size is ${experimentCache.size}")
    }

    internal fun prefFileOf(): PrefFile {
        return PrefFile.AB_TEST
    }

    internal fun applyServerMap(serverMap: Map<String, AbTestExperiment>) {
        Logger.debug(getLogTag(), "get ab server result, count is ${serverMap.size}")
        if (serverMap.isEmpty()) return

        // This is the index of the last entry, used to avoid a trailing comma.
        val ends = serverMap.size - 1
        // 在当前请求条件下 命中的实验的列表
        val newAbTestParams = StringBuilder()
        for ((index, entry) in serverMap.entries.withIndex()) {
            val expResult = entry.value
            // 为true表示该实验依赖请求条件，不计入实验id列表
            val match = expResult.conditions.keys.any { key ->
                if (!AbTestCondition.expConditions.contains(key)) {
                    return@any false
                }
                when (key) {
                    "region" -> {
                        // 实验参数region如果是驳回项，需要丢弃
                        val expRegion = expResult.conditions[key]
                        val regionHit = regionFilter(expRegion?.split(","))
                        // 地区过滤命中则保留；不命中丢弃
                        return@any !regionHit
                    }
                    else -> return@any true
                }
            }
            // Example: ids 1, 2, 3 with 2 excluded give "1," then "1,3"; with 3 excluded, "1,2,"
            // is trimmed to "1,2".
            if (index == ends) {
                // 最后一条尾号不处理
                if (!match) {
                    newAbTestParams.append(expResult.expId)
                } else if (newAbTestParams.isNotEmpty() && newAbTestParams.last() == ',') {
                    newAbTestParams.deleteCharAt(newAbTestParams.length - 1)
                }
            } else {
                if (!match) {
                    newAbTestParams.append(expResult.expId).append(",")
                }
            }
        }

        val data = GsonParser.getInstance().toJson(serverMap)
        val expIds = newAbTestParams.toString()
        // Both are written in one call, so the id list and the experiment map come from the same
        // response.
        putPairs(false, prefFileOf(),
            getExpIdsKey() to expIds,
            getAbResultKey() to data
        )

        if (FeatureSwitch.isDebugLogEnabled()) {
            // A key such as "/L1/ExpLayer/ExpDomain/home" loses only its leading slash; the set
            // drops duplicates.
            val layerNames = HashSet(serverMap.keys.map { key -> key.substring(key.indexOf('/') + 1) })
            Logger.debug(getLogTag(), "layer count ${layerNames.size}, names: ${layerNames}, expIds: $expIds")
        }
    }

}
