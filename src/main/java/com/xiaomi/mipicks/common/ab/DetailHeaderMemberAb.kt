/*
 * Exposes the detail header member style, read from the CN DETAIL_HEADER_MEMBER_AB result on first
 * access and cached after that, so later changes are not seen. It falls back to 0 when there is no
 * result.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

class DetailHeaderMemberAb  protected constructor(): BaseAbTest(null) {
    companion object {
        @JvmStatic
        val detailMemberStyle by lazy(LazyThreadSafetyMode.NONE) {
            loadDetailMemberStyle()
        }

        private fun loadDetailMemberStyle(): Int {
            return (AbTestCnManager.getAbTestResult(AbTestType.DETAIL_HEADER_MEMBER_AB,
                DetailHeaderMemberAb::class.java) as DetailHeaderMemberAb?)?.getDetailOptimization()
                ?: 0
        }
    }
    private var detailOptimization = 0
    fun getDetailOptimization(): Int {
        return detailOptimization
    }

}
