/*
 * Experiment type holding one nullable Int field, null until assigned.
 */
package com.xiaomi.mipicks.common.ab

class UpdateAppsRelatedRecommendAb protected constructor() : BaseAbTest() {
    private var triggerCount: Int? = null

    companion object
}
