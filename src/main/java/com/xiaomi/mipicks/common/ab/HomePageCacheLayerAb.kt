/*
 * Reads the CN HOME_PAGE_CACHE_AB result once and caches it as a plain Boolean in
 * homeCacheLimitExpHolder.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

class HomePageCacheLayerAb @JvmOverloads constructor(
    val isHomeCacheLimitExp: Boolean? = false
) :
    BaseAbTest() {
    companion object {
        @JvmStatic
        val homeCacheLimitExpHolder by lazy(LazyThreadSafetyMode.NONE) {
            // The result is true only when the flag is exactly true, so a null flag, a false flag
            // or a missing result all give false.
            loadInstance().isHomeCacheLimitExp == true
        }

        private fun loadInstance(): HomePageCacheLayerAb {
            return (AbTestCnManager.getAbTestResult(
                AbTestType.HOME_PAGE_CACHE_AB,
                HomePageCacheLayerAb::class.java
            ) as HomePageCacheLayerAb?) ?: HomePageCacheLayerAb()
        }
    }
}
