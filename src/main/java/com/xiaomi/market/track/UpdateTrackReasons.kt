/*
 * Holds the fixed reason-key strings used by update tracking, plus two entry points that send dev
 * track events under the updateRate key. reportLocalAppsVersion sends at most one event per
 * calendar day. It looks up each package in FirebaseConfig.trackingApps among local apps and sends
 * a JSON array of their version codes. It saves the report time in PrefUtils only after a real
 * send. trackUpdate and trackUpdateIf send a single event built from an action and extras, gated
 * first by FirebaseConfig.isUpdateTrackEnable and then, when checkHit is true, by
 * FirebaseConfig.hitUpdateTrack().
 */
package com.xiaomi.market.track

import android.text.TextUtils
import com.google.gson.JsonArray
import com.xiaomi.market.data.LocalAppManager
import com.xiaomi.market.model.FirebaseConfig
import com.xiaomi.market.util.AppFlags
import com.xiaomi.market.util.DateUtils2
import com.xiaomi.market.util.GsonUtils
import com.xiaomi.market.util.PrefUtils
import app.track.TrackParams
import app.updatetrack.UpdateTracker

/**
 * 更新埋点相关的原因key，以及更新埋点的上报入口
 */
open abstract class UpdateTrackReasons {
    /**
     * The keys are private and reached only through the getters below; the returned strings are
     * the values written into track data, so changing one changes what gets reported.
     */
    companion object {
        private val updateRateKey = "updateRate"

        private val mipicksPreferredKey = "mipicksPrefered"
        private val powerSaveModeKey = "powerSaveMode"
        private val intervalLimitedKey = "intervalLimited"
        private val netNotConnectKey = "netNotConnect"
        private val netWithSetAndFlagKey = "netWithSetAndFlag"
        private val localNotExistKey = "localNotExist"
        private val localVersionBiggerKey = "localVersionBigger"
        private val signInconsistentKey = "signInconsistent"
        private val batteryKey = "battery"
        private val updateListEmptyKey = "updateListEmpty"
        private val settingNoUpdateKey = "settingNoUpdate"
        private val noEnoughStreamKey = "noEnoughStream"
        private val noEnoughSpaceKey = "noEnoughSpace"
        private val ntfIntervalKey = "ntfInterval"
        private val discoverNtfSettingKey = "discoverNtfSetting"
        private val mipicksNtfSettingKey = "mipicksNtfSetting"
        private val foregroundKey = "foreground"

        fun getUpdateRateKey() = updateRateKey
        fun getMipicksPreferredKey() = mipicksPreferredKey
        fun getPowerSaveModeKey() = powerSaveModeKey
        fun getIntervalLimitedKey() = intervalLimitedKey
        fun getNetNotConnectKey() = netNotConnectKey
        fun getNetWithSetAndFlagKey() = netWithSetAndFlagKey
        fun getLocalNotExistKey() = localNotExistKey
        fun getLocalVersionBiggerKey() = localVersionBiggerKey
        fun getSignInconsistentKey() = signInconsistentKey
        fun getUpdateListEmptyKey() = updateListEmptyKey
        fun getNoEnoughStreamKey() = noEnoughStreamKey
        fun getSettingNoUpdateKey() = settingNoUpdateKey
        fun getNoEnoughSpaceKey() = noEnoughSpaceKey
        fun getNtfIntervalKey() = ntfIntervalKey
        fun getDiscoverNtfSettingKey() = discoverNtfSettingKey
        fun getMipicksNtfSettingKey() = mipicksNtfSettingKey
        fun getForegroundKey() = foregroundKey
        fun getBatteryKey() = batteryKey

        /**
         *  上报匹配远程参数的安装列表信息
         */
        fun reportLocalAppsVersion() {
            // A stored 0 means no report has been saved yet; it is compared with the current time
            // like any other timestamp.
            val lastReportTime = PrefUtils.getLongWithDefault("last_track_apps_version_time", 0L)
            val curTime = System.currentTimeMillis()
            // 如果已经上报过了不重复上报
            if (DateUtils2.isSameDayMillis(lastReportTime, curTime)) {
                return
            }

            val params = TrackParams.newInstance()
            // Copying into a HashSet drops duplicate package names, so each app is looked up and
            // reported once.
            val apps = HashSet<String>().apply {
                addAll(FirebaseConfig.trackingApps)
            }
            if (apps.isNotEmpty()) {
                val array = JsonArray()
                apps.forEach {
                    // Packages with no local app are skipped, so the array holds only installed
                    // tracked apps.
                    val localApp = LocalAppManager.getInstance().findLocalApp(it, true)
                    localApp?.let { appVersion ->
                        array.add(
                            UpdateTracker.buildAppJson(
                                it,
                                appVersion.versionCode,
                                null
                            )
                        )
                    }
                }

                // The timestamp is saved only when at least one app was reported, so a day where
                // none of the tracked apps is installed tries again on the next call.
                if (array.size() != 0) {
                    val packages = GsonUtils.toJsonString(array)
                    params.put("app_list", packages)
                    params.put("action_event", "localAppsVersion")

                    TrackUtils.trackDev(getUpdateRateKey(), params)
                    PrefUtils.putLong("last_track_apps_version_time", curTime)
                }
            }
        }


        /**
         * checkHit is true except on staging builds, so staging devices report whenever the remote
         * switch is on, regardless of hitUpdateTrack().
         */
        fun trackUpdate(action: String?, extras: Map<String, Any?>?) {
            trackUpdateIf(action, extras, !AppFlags.isStaging)
        }

        /**
         * 带开关的新增埋点，通过Firebase中的开关配置进行控制
         */
        fun trackUpdateIf(action: String?, extras: Map<String, Any?>?, checkHit: Boolean) {
            // 远程开关控制
            if (!FirebaseConfig.isUpdateTrackEnable) return
            // Read before checkHit is tested, so hitUpdateTrack() is called even when checkHit is
            // false.
            val hitUpdateTrack = FirebaseConfig.hitUpdateTrack()
            // 如果命中则进行上报，否则跳过
            if (checkHit && !hitUpdateTrack) return
            // 命中则直接上报新增埋点，默认为 dev 上报
            val params = TrackParams.newInstance()
            // A null or empty action leaves action_event unset instead of writing an empty value.
            if (!TextUtils.isEmpty(action)) {
                params.put("action_event", action)
            }
            // Null extras are skipped; otherwise every entry is added after action_event.
            if (extras != null) {
                params.putAll(extras)
            }
            TrackUtils.trackDev(getUpdateRateKey(), params)
        }
    }
}
