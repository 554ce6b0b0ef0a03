/*
 * Process-wide singleton that serves A/B experiment parameters per layer and region. Experiments
 * are restored from preferences at construction. They are refreshed from the server in the
 * background when the store is empty and the fetch interval has passed, then saved back together
 * with a comma list of unconditioned experiment ids. A lookup finds the experiment for the region
 * and layer and keeps it only if every request condition matches. Its remaining parameters are
 * turned into the caller's bean class through JSON.
 */
package com.xiaomi.market.ab

import abtest.AbTestConfig
import abtest.AbTestExperiment
import abtest.AbTestSource
import advertising.AdvertisingIdProxy
import app.AppGlobals
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.util.AppUtils
import com.xiaomi.market.util.DeviceInfo
import com.xiaomi.market.util.GsonHelper
import com.xiaomi.market.util.LogUtils
import com.xiaomi.market.util.PrefUtils
import com.xiaomi.market.util.ThreadUtils2
import java.util.concurrent.ConcurrentHashMap

class AbTestManager private constructor() {
    companion object {
        private val manager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AbTestManager() }
        fun getInstance() = manager
    }

    @Volatile
    private var isSyncing = false
    /**
     * The config value is in hours; a value of 2 gives 7,200,000 ms.
     */
    private val fetchIntervalMillis: Long =
            FirebaseConfig.getPrimitiveValue(
                    "abFetchInterval",
                    2
            ).toLong() * 60 * 60L * 1000

    /**
     * Keyed by full layer path, e.g. /GetApps-IN/ExpLayer/ExpDomain/minicardTestLayer; a
     * concurrent map because the background sync replaces it while lookups read it.
     */
    private val experiments = ConcurrentHashMap<String, AbTestExperiment>()
    @Volatile
    var initExpIds: String = ""
        private set
    private val regionPrefix: String
        get() {
            return when (DeviceInfo.getAppRegion()) {
                "RU" -> "GetApps-RU"
                "IN" -> "GetApps-IN"
                "ID" -> "GetApps-ID"
                "ES" -> "GetApps-ES"
                else -> ""
            }
        }

    private val prefFile: PrefUtils.PrefFile
    get() = PrefUtils.PrefFile.AB_TEST

    init {
        // The last synced experiments, so a start within the fetch interval still has them.
        GsonHelper.getInstance().fromJsonToMap(PrefUtils.getString("experiments", "", prefFile),
                String::class.java, AbTestExperiment::class.java)?.let { experiments.putAll(it) }
        initExpIds = PrefUtils.getString("initExpIds", "", prefFile)
    }

    /**
     * The advertising id serves as both the uid and the device id.
     */
    private fun createAbTestClient(): AbTestSource = AbTestSource.abTestWithConfig(
            AppGlobals.getApplication(),
            AbTestConfig.Builder().run {
                setRegion(regionPrefix)
                setUid(AdvertisingIdProxy.getAdId())
                setDeviceId(AdvertisingIdProxy.getAdId())
                build()
            }
    )

    private fun getAbResult(type: AbTestType, abTestBean: Class<*>, expConditions: HashMap<String, String>): Any? {
        LogUtils.debug("AbTestManager", "get ab result start")
        // An empty store with a sync due starts a background fetch and returns null at once, so
        // the result only helps later calls. An empty store with no sync due also ends in null.
        if (experiments.size == 0 && isSyncDue()) {
            syncFromServer()
            LogUtils.debug("AbTestManager", "load ab from server because of experiments size is null")
            return null
        }
        // E.g. region RU with MINI_CARD_HEIGHT gives
        // /GetApps-RU/ExpLayer/ExpDomain/minicardTestLayer.
        val layerName = "/$regionPrefix/ExpLayer/ExpDomain/${type.layerName}"
        val experiment = experiments[layerName]
        if (experiment != null) {
            val conditions = matchConditions(expConditions, experiment)
            // Reported only when a match produced parameters; the map's keys become the bean's
            // field names through JSON.
            if (conditions.isNotEmpty()) {
                val abTestJson = GsonHelper.getInstance().toJsonMap(conditions)
                LogUtils.debug("AbTestManager", "get abTest eid is ${experiment.eid}, data is: $abTestJson")
                AbTestReporter.report(type.name, experiment.eid)
                return GsonHelper.getInstance().fromJson(abTestJson, abTestBean)
            }
        }
        return null
    }

    private fun loadExperiments(experiments: Map<String, AbTestExperiment>) {
        // Memory is replaced before the empty check, so an empty result clears it but leaves
        // initExpIds and the stored copy unchanged.
        this.experiments.clear()
        this.experiments.putAll(experiments)
        val sb = StringBuilder()
        if (this.experiments.size == 0) {
            return
        }
        val last = this.experiments.size - 1
        var now = -1
        End@
        // Experiments with any condition key are skipped. A comma follows each eid except at the
        // last map position, so a skipped last entry leaves a trailing comma that is cut below;
        // e.g. 11 and 13 kept with 12 skipped last gives "11,13," trimmed to "11,13". The order
        // follows the map's iteration, not insertion.
        for ((_, experiment) in this.experiments) {
            now++
            for (key in experiment.conditions.keys) {
                if (AbTestCondition.expConditions.contains(key)) {
                    continue@End
                }
            }
            val eid = experiment.eid
            if (now == last) {
                sb.append(eid)
            } else {
                sb.append(eid)
                sb.append(',')
            }
        }
        if (sb.endsWith(',')) sb.setLength(sb.length - 1)
        val json = GsonHelper.getInstance().toJsonMap(this.experiments)
        this.initExpIds = sb.toString()
        PrefUtils.putString("initExpIds", this.initExpIds, prefFile)
        PrefUtils.putString("experiments", json, prefFile)
        LogUtils.debug("AbTestManager", "load ab from server, count is ${this.experiments.size}, initExpIds is ${this.initExpIds}" )
    }

    // Keeps the experiment's plain parameters; empty when a request condition does not match.
    private fun matchConditions(expConditions: HashMap<String, String>, experiment: AbTestExperiment): HashMap<String, String> {
        val abResult = HashMap<String, String>()
        // Iteration stops at the first mismatch with the map cleared; e.g. conditions {launchRef:
        // "a,b", cardHigh: "300"} give {cardHigh: "300"} for launch_ref b and an empty map for
        // launch_ref c or none.
        for ((key, value) in experiment.conditions) {
            val abTestCondition = AbTestCondition.getRequestCondition(key)
            if (abTestCondition != null) {
                // A missing request value is null and matches no listed value.
                val requestValues = value.split(",")
                val conditionRes = expConditions[abTestCondition]
                if (!requestValues.contains(conditionRes)) {
                    abResult.clear()
                    break
                }
            } else {
                abResult[key] = value
            }
        }
        return abResult
    }

    private fun syncFromServer() {
        // Skips while an earlier fetch has not yet applied its result.
        if (isSyncing) {
            return
        }
        isSyncing = true
        ThreadUtils2.runInBackground { fetchInBackground() }
    }

    private fun fetchInBackground() {
        val abTest = createAbTestClient()
        abTest.fetchAsync { applyServerResult(abTest) }
    }

    private fun applyServerResult(abTest: AbTestSource) {
        // A null result leaves the experiments as they were, but the sync time is still stamped
        // and the flag cleared, so the next fetch waits a full interval.
        abTest.getExperiments(null)?.let { loadExperiments(it) }
        PrefUtils.putLong("last_sync_ab_time", System.currentTimeMillis(), prefFile)
        isSyncing = false
    }

    private fun isSyncDue(): Boolean {
        val updatedAt = PrefUtils.getLong("last_sync_ab_time", prefFile)
        // abs() counts a clock set back as elapsed time too; on staging any nonzero gap makes a
        // sync due.
        return Math.abs(System.currentTimeMillis() - updatedAt) > if (AppUtils.isStaging) 0L else fetchIntervalMillis
    }

    fun getAbConfig(type: AbTestType, clazz: Class<*>, expCondition: HashMap<String, String>): Any? {
        return getAbResult(type, clazz, expCondition)
    }

    /** The same result, typed for the caller. */
    fun <T> getAbTestResult(type: AbTestType, clazz: Class<T>, expCondition: HashMap<String, String>): T? {
        return clazz.cast(getAbResult(type, clazz, expCondition))
    }
}
