/*
 * Holds the ad-test setting of the app detail recommend UI experiment.
 */
package com.xiaomi.mipicks.common.ab

class AppDetailRecommendUIAb protected constructor() : BaseAbTest() {

    companion object {

        /**
         * It is read once on first access from the CN manager's result.
         */
        private val recommendUIAb by lazy {
            readRecommendUI()
        }

        private fun readRecommendUI(): Boolean {
            val appDetailRecommendUIAb = AbTestCnManager.getAbTestResult<AppDetailRecommendUIAb>(
                AbTestType.APP_DETAIL_RECOMMEND_UI_AB, AppDetailRecommendUIAb::class.java
            )
            // A missing result or a null isAdTest both yield false.
            val commonBannerAb =
                appDetailRecommendUIAb?.isAdTest ?: return false
            return commonBannerAb
        }
    }

    var isAdTest: Boolean? = null
        private set
}
