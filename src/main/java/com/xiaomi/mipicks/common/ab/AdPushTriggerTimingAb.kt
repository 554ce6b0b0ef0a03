/*
 * Holds the settings of the ad push trigger timing experiment: three integer trigger flags and an
 * interval string.
 */
package com.xiaomi.mipicks.common.ab

class AdPushTriggerTimingAb protected constructor() : BaseAbTest() {

    companion object

    // 电量变化是否触发推送
    private var triggerByBatteryChange = 0

    // 解锁是否触发推送
    private var triggerByPhoneUnlock = 0

    // 网络可用是否触发推送
    private var triggerByNetworkChange = 0

    // 弹窗可触发下次的间隔时间
    private var availableInterval: String? = null
}
