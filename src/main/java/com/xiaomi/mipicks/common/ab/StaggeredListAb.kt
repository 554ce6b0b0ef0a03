/*
 * Holds the staggered list AB flag and caches one instance, loaded from the CN STAGGERED_LIST_AB
 * result on first access.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

class StaggeredListAb @JvmOverloads constructor(
    private val isStaggered: Boolean = false
) : BaseAbTest() {
    companion object {
        @JvmStatic
        val instance: StaggeredListAb by lazy(LazyThreadSafetyMode.NONE) {
            loadInstance()
        }

        /**
         * A missing result yields a default instance, so isStaggered is false.
         */
        private fun loadInstance(): StaggeredListAb {
            val abTestResult = AbTestCnManager.getAbTestResult(
                AbTestType.STAGGERED_LIST_AB,
                StaggeredListAb::class.java
            ) as StaggeredListAb?
            return abTestResult ?: StaggeredListAb()
        }
    }
}
