/*
 * Records the latest experiment id per AB type, skipping any id that the manager's initial
 * experiment ids already list.
 */
package com.xiaomi.market.ab

import com.xiaomi.market.util.CollectionUtils
import com.xiaomi.market.util.NonEmptyMap

object AbTestReporter {
    private val results = NonEmptyMap<String, Int>(CollectionUtils.newConcurrentHashMap())

    fun report(abType: String, expId: Int) {
        if (!AbTestManager.getInstance().initExpIds.contains(expId.toString())) {
            results[abType] = expId
        }
    }
}
