/*
 * Caches the nologo value from the CN MINI_CARD_LOGO_AB result on first read and keeps it for
 * later reads.
 */
package com.xiaomi.mipicks.common.ab

import kotlin.LazyThreadSafetyMode

class MiniCardNoLogoAb  protected constructor(): BaseAbTest(null) {
    companion object {
        @JvmStatic
        val noLogoAb: Int by lazy(LazyThreadSafetyMode.NONE) {
            loadNoLogoSwitch()
        }

        /**
         * The value is 1, not 0, when there is no result or nologo is null.
         */
        private fun loadNoLogoSwitch(): Int {
            val miniCardNoLogoAb = AbTestCnManager
                .getAbTestResult(AbTestType.MINI_CARD_LOGO_AB, MiniCardNoLogoAb::class.java) as MiniCardNoLogoAb?
            return miniCardNoLogoAb?.nologo ?: 1
        }
    }
    var nologo: Int? = null
        private set
}
