/*
 * Supplies the region-dependent settings that the shared A/B manager base uses. These are a layer
 * id, a reporter that records results through AbTestRecorder.recordCnAb, the preference keys for
 * experiment ids and results, and the key under which the sync time is stored.
 */
package com.xiaomi.mipicks.common.ab

import com.xiaomi.mipicks.common.util.RegionUtils

object AbTestCnManager : AbTestManager2() {
    private const val TAG = "AbTestManager"
    private const val KEY_INIT_EXP_IDS = "initExpIds"
    private const val KEY_EXPERIMENTS = "experiments"
    private const val KEY_LAST_SYNC_TIME = "last_sync_ab_time"

    /**
     * Regions are checked in order and the first match wins, so a device reported as both India
     * and emerging market gets "GetApps-IN".
     */
    override fun getLayerId(): String {
        return when {
            RegionUtils.isIndia() -> "GetApps-IN"
            RegionUtils.isRussia() -> "GetApps-RU"
            RegionUtils.isEmergingMarket() -> "GetApps-SGserver"
            RegionUtils.isEurope() -> "GetApps-EUserver"
            else -> ""
        }
    }
    override fun getEventReporter(): (String, Int) -> Unit {
        return AbTestRecorder::recordCnAb
    }

    override fun getExpIdsKey(): String {
        return KEY_INIT_EXP_IDS
    }

    override fun getAbResultKey(): String {
        return KEY_EXPERIMENTS
    }

    /**
     * AbTestSyncTask uses this name as the preference key when it stores the last sync time.
     */
    override fun getSceneName(): String {
        return KEY_LAST_SYNC_TIME
    }

    override fun getLogTag(): String {
        return TAG
    }
}
