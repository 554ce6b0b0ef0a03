/*
 * Exposes the miniCardIntent of a DistributionConfigItem config read once from CloudConfig.
 */
package com.xiaomi.market.model.cloudconfig

import com.xiaomi.market.model.CloudConfigItem
import com.xiaomi.market.util.LogUtils

class MiniCardRsaCloudConfig : CloudConfigItem<DistributionConfigItem>() {
    companion object {
        private const val TAG = "MiniCardRsaCloudConfig"

        /**
         * Lazy caches a null result too, so a config that appears in CloudConfig later is never
         * seen here.
         */
        val instance: MiniCardRsaCloudConfig? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CloudConfig.get().miniCardRsaConfig
        }
    }

    fun getMiniCardIntent(): Int? {
        LogUtils.debug(TAG, "getMiniCardIntent : ${configs?.miniCardIntent}")
        return configs?.miniCardIntent
    }
}
