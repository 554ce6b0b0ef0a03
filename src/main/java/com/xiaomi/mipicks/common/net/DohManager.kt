/*
 * Centralizes DoH logic: a lazily built sampler, plus a companion holding a single lazily created
 * instance and an enabled flag that starts false.
 */
package com.xiaomi.mipicks.common.net

import com.xiaomi.mipicks.common.util.RatioSampler
import config.ConfigStore
import kotlin.LazyThreadSafetyMode

/**
 * 集中管理 doh 通用逻辑的实现。
 */
class DohManager
{
    /**
     * 采样控制器
     */
    private val sampleRatioController: RatioSampler by lazy {
        RatioSampler(
            "DohManager-SampleRatioController",
            ConfigStore.getValue("dohDataAnalysisSampleRatio", 0.0f).toFloat(),
        )
    }

    companion object {
        private var enabled = false

        private val manager: DohManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DohManager()
        }

        fun isEnabled() : Boolean {
            return enabled
        }
    }
}
