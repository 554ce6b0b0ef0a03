/*
 * Supplies the settings for the international A/B manager: a fixed layer id, a reporter that goes
 * through AbTestRecorder.recordIntlAb, and storage keys. Each key carries an "intl_" prefix, so
 * its values stay separate from the keys used by AbTestCnManager.
 */
package com.xiaomi.mipicks.common.ab

object AbTestIntlManager : AbTestManager2() {
    private const val TAG = "AbTestIntlManager"
    private const val SOURCE_NAME = "IIB-getapps(Singapore)"

    private const val KEY_INIT_EXP_IDS = "intl_initExpIds"
    private const val KEY_EXPERIMENTS = "intl_experiments"
    private const val KEY_LAST_SYNC_TIME = "intl_last_sync_ab_time"

    override fun getLayerId(): String = SOURCE_NAME
    override fun getEventReporter(): (String, Int) -> Unit = AbTestRecorder::recordIntlAb

    override fun getExpIdsKey(): String = KEY_INIT_EXP_IDS
    override fun getAbResultKey(): String = KEY_EXPERIMENTS
    override fun getSceneName(): String = KEY_LAST_SYNC_TIME
    override fun getLogTag(): String = TAG
}
