/*
 * Stores the hit AB values for CN and international experiments in two concurrent maps keyed by
 * abType. A value is kept, replacing any earlier one for that abType, only when its decimal string
 * is absent from the matching manager's expIds.
 */
package com.xiaomi.mipicks.common.ab

import com.xiaomi.mipicks.platform.util.CollectionUtils
import com.xiaomi.mipicks.platform.util.NonEmptyMapWrapper

/**
 * 记录中心，暂存中外洲的命中的AB测试id
 */
object AbTestRecorder {

    private val cnAbValues = NonEmptyMapWrapper(CollectionUtils.newConcurrentHashMap<String, Int>())
    private val intlAbValues = NonEmptyMapWrapper(CollectionUtils.newConcurrentHashMap<String, Int>())

    fun recordCnAb(abType: String, value: Int) {
        // expIds must already be loaded, or the !! throws.
        val expIds = AbTestCnManager.expIds!!
        if (!expIds.contains(value.toString())) {
            cnAbValues[abType] = value
        }
    }

    fun recordIntlAb(abType: String, value: Int) {
        val expIds = AbTestIntlManager.expIds!!
        if (!expIds.contains(value.toString())) {
            intlAbValues[abType] = value
        }
    }

}
