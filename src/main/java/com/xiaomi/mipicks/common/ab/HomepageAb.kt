/*
 * Carries home page AB settings. It caches one instance, loaded from the CN manager under
 * HOMEPAGE_AB on first access and never reloaded after that.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

/**
 * These defaults apply when no result comes back: an empty style, refreshEffect and pullToRefresh
 * 0, isShowCache true and requestValidTime 3.
 */
class HomepageAb @JvmOverloads constructor(
        private val recAppItemStyle: String = "",
        private val refreshEffect: Int = 0,
        private val pullToRefresh: Int = 0,
        private val isShowCache: Boolean = true,
        private val requestValidTime: Int = 3
) : BaseAbTest() {
    companion object {
        @JvmStatic
        val instance: HomepageAb by lazy(LazyThreadSafetyMode.NONE) {
            loadInstance()
        }

        /**
         * A null result is replaced by a default instance, so instance is never null.
         */
        private fun loadInstance(): HomepageAb {
            val abTestResult = AbTestCnManager.getAbTestResult(
                    AbTestType.HOMEPAGE_AB,
                    HomepageAb::class.java
            ) as HomepageAb?
            return abTestResult ?: HomepageAb()
        }
    }
}
