/*
 * Resolves an A/B experiment for a type into an instance of a caller-given class. getAbTest passes
 * the shared abTestCache to resolveAbTest, which fills an empty cache once from the AB_TEST
 * preference file under a lock. matchAbTest then looks up the domain by region tag and type
 * domain, and getMatchedCondition checks the client conditions against it. The entries left over
 * are turned into JSON, parsed into the class, and the experiment id is reported. When that gives
 * null, getAbTest falls back to a JSON value from ConfigStore.
 */
package com.xiaomi.mipicks.common.ab

import com.xiaomi.market.util.GsonHelper
import com.xiaomi.mipicks.common.util.RegionUtils
import com.xiaomi.mipicks.platform.pref.PrefFile
import com.xiaomi.mipicks.platform.util.ConditionMatcher
import config.ConfigStore
import device.DeviceInfo
import env.AppInfo
import logging.AppLogger
import model.ExpDomain
import prefs.PrefStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class AbTestManager private constructor() {
    private var fetchIntervalMillis =
        (ConfigStore.getValue("abFetchInterval", 2) as Number).toLong() * 60 * 60 * 1000
    private val abTestCache = ConcurrentHashMap<String, ExpDomain>()
    /**
     * Set after the first local load attempt and never reset, so an empty preference file is not
     * read again and later lookups on an empty cache return null.
     */
    private val loaded = AtomicBoolean()

    @Volatile
    var initExpIds = ""
        private set

    private fun loadLocal() {
        // A caller that waited on the lock in resolveAbTest finds the cache already filled and
        // does not reload it.
        if (abTestCache.isNotEmpty()) return
        initExpIds =
            PrefStore.getPrimitiveValue("initExpIds", "", prefFile) as String
        val json = PrefStore.getPrimitiveValue(
            "experiments", "",
            prefFile
        ) as String
        val expMap =
            GsonHelper.getInstance().fromJsonToMap(json, String::class.java, ExpDomain::class.java)
        // If parsing gives null, the cache is left as it was.
        expMap?.let {
            abTestCache.clear()
            abTestCache.putAll(it)
        }
        AppLogger.info("AbTestManager", "load ab from local, size is ${abTestCache.size}")
    }

    private fun resolveAbTest(
        type: AbTestType,
        tClazz: Class<*>,
        expCondition: HashMap<String, Any?>,
        cachedExpDomainItems: ConcurrentHashMap<String, ExpDomain>
    ): Any? {
        var allExpDomainItems = cachedExpDomainItems
        // if empty, check local. Otherwise use the cache
        if (allExpDomainItems.isEmpty()) {
            // The flag is checked outside the lock, so two threads may both enter; the non-empty
            // check in loadLocal keeps the second from reloading.
            if (!loaded.get()) {
                synchronized(this) {
                    loadLocal()
                    loaded.compareAndSet(false, true)
                }
            }
            allExpDomainItems = abTestCache
        }
        return matchAbTest(type, tClazz, expCondition, allExpDomainItems)
    }

    // expCondition 映射客户端设定的 exp 条件
    private fun matchAbTest(
        type: AbTestType,
        tClazz: Class<*>,
        expCondition: HashMap<String, Any?>,
        expDomainItems: ConcurrentHashMap<String, ExpDomain>
    ): Any? {
        // fetch the exp domain from cache
        expDomainItems["/${getRegionTag()}/ExpLayer/ExpDomain/${type.domain()}"]?.let {
            // Reached only when the key exists; with no region match the tag is empty, so domain
            // "x" is looked up as "//ExpLayer/ExpDomain/x".
            val matchedCondition = getMatchedCondition(expCondition, it)
            if (matchedCondition.isEmpty()) {
                // get null result
                return null
            }

            // resolve data from matched server cfg
            val json = GsonHelper.getInstance().mapToJson(matchedCondition)
            AppLogger.info("AbTestManager", "get abTest eid is ${it.eid}, data is: $json")
            // Runs on every successful match, not only the first.
            AbTestReporter.report(type.name, it.eid)
            return GsonHelper.getInstance().fromJson(json, tClazz)
        }
        return null
    }

    private fun getRegionTag(): String {
        return when {
            RegionUtils.isIndia() -> {
                "GetApps-IN"
            }

            RegionUtils.isRussia() -> {
                "GetApps-RU"
            }

            RegionUtils.isSingapore() -> {
                "GetApps-SGserver"
            }

            RegionUtils.isEurope() -> {
                "GetApps-EUserver"
            }

            else -> {
                ""
            }
        }
    }

    // Returns an empty map as soon as one client condition does not match
    private fun getMatchedCondition(
        expCondition: HashMap<String, Any?>,
        expDomain: ExpDomain
    ): Map<String, Any?> {
        val outputCondition = HashMap<String, Any?>()
        val conditionMap = expDomain.conditions
        var allMatched = true
        // One mismatch ends the loop and empties the output. A domain whose entries are all
        // conditions also yields an empty map, which matchAbTest treats as no result.
        for ((key, value) in conditionMap) {
            val conditionName = AbTestCondition.toConditionName(key)
            // not a client condition: passed on as output
            if (conditionName == null) {
                outputCondition[key] = value
                continue
            }
            // Config values are comma lists: "a,b" becomes ["a", "b"], and any one of them may
            // match.
            val cfgConditions = value.split(",")
            when {
                conditionName.isEmpty() -> {
                    if (!isConditionMatched(key, cfgConditions)) {
                        allMatched = false
                        break
                    }
                }

                // For example, "home%" becomes ^home.*$ and matches "home_tab"; a missing client
                // value is matched as the text "null".
                conditionName == "launch_ref" -> {
                    val launchRef = cfgConditions.any { condition ->
                        if (condition.contains("%")) {
                            // 将%转换为正则表达式中的.*
                            Pattern.compile("^" + condition.replace("%", ".*") + "$")
                                .matcher(expCondition[conditionName].toString()).matches()
                        } else {
                            ConditionMatcher.matches(condition, expCondition[conditionName] as CharSequence?)
                        }
                    }
                    if (!launchRef) {
                        allMatched = false
                        break
                    }
                }

                else -> {
                    // The comparison uses equals against strings, so an absent key or the number 1
                    // against "1" fails.
                    if (!cfgConditions.contains(expCondition[conditionName])) {
                        allMatched = false
                        break
                    }
                }
            }
        }
        if (!allMatched) {
            outputCondition.clear()
        }
        return outputCondition
    }

    /**
     * Only the region key is checked here; any other device-side condition passes.
     */
    private fun isConditionMatched(key: String, cfgConditions: List<String>): Boolean {
        if ("region" == key) {
            return isRegionMatched(cfgConditions)
        }
        return true
    }

    /*
     * region 为 "all"（不区分大小写）或包含当前设备地区时匹配
     * */
    private fun isRegionMatched(cfgConditions: List<String>): Boolean {
        // Only the first entry is tested for "all", so "all,IN" matches everywhere, while "IN,all"
        // needs the device region to equal an entry.
        if (cfgConditions.isNotEmpty()) {
            return "all".equals(cfgConditions[0], ignoreCase = true) || cfgConditions.contains(
                DeviceInfo.getRegion()
            )
        }
        return false
    }

    private fun getAbTestResultFromLocal(type: AbTestType, tClazz: Class<*>): Any? {
        // Reached only after server matching gives null; values not starting with '{' are ignored.
        if (AppInfo.isLocalAbEnabled()) {
            val abTestResult = ConfigStore.getValue(type.domain(), "") as String
            if (abTestResult.startsWith('{')) {
                AppLogger.info("AbTestManager", "getAbTestResultFromLocal from firebase config:$abTestResult")
                return GsonHelper.getInstance().fromJson(abTestResult, tClazz)
            }
        }
        return null
    }

    private val prefFile: PrefFile
        get() = PrefFile.AB_TEST

    companion object {
        /**
         * Singleton. The instance will be lazily initialized.
         */
        val manager: AbTestManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AbTestManager()
        }
    }

    /**
     * @param expCondition key: ab test条件，value: 客户端的条件值
     * @return AbTest返回的结果
     */
    fun getAbTest(
        type: AbTestType,
        clazz: Class<*>,
        expCondition: HashMap<String, Any?> = HashMap()
    ): Any? {
        // With the default empty expCondition, conditions compared by value fail, so only domains
        // without them can match.
        val resolved = resolveAbTest(type, clazz, expCondition, abTestCache)
        if (resolved == null) {
            return getAbTestResultFromLocal(type, clazz)
        }
        return resolved
    }
}
