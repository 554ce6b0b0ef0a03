/*
 * AB test payload with minicardRecHideSwitch and minicardRecShowSwitch, both defaulting to 0.
 */
package com.xiaomi.mipicks.common.ab

class MiniCardRecommendAb protected constructor(): BaseAbTest(null) {
    private var minicardRecHideSwitch = 0
    private var minicardRecShowSwitch = 0
    companion object{

    }
}
