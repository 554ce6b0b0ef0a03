/*
 * Serves the ext cloud config through an ExpiringCache that lasts one hour. The cache loads the
 * config from CloudConfig with false and keeps it only when its sid is non-empty. Callers can
 * invalidate the cache first and then ask CloudConfig again with true.
 */
package com.xiaomi.market.model.cloudconfig

import com.xiaomi.market.model.CloudConfigItem
import com.xiaomi.market.util.ExpiringCache
import java.util.concurrent.TimeUnit

class ExtCloudConfig : CloudConfigItem<List<ExtConfigItem>>() {

    companion object {
        private const val TAG = "ExtCloudConfig"
        @JvmStatic
        fun getExtConfig(syncFromServerIfNotExists: Boolean): ExtCloudConfig {
            if (syncFromServerIfNotExists) {
                // Invalidating before get() means newObject runs again instead of an older cached
                // entry being returned.
                instance.invalidate()
            }
            // Never returns null: when neither the cache nor a requested server sync has one, a new ExtCloudConfig is returned.
            return instance.get()
                ?: (if (syncFromServerIfNotExists) CloudConfig.get().getExtCloudConfig(true) else null)
                ?: ExtCloudConfig()
        }

        private val instance = object : ExpiringCache<ExtCloudConfig>(TimeUnit.HOURS.toMillis(1)) {
            override fun newObject(): ExtCloudConfig? {
                val config = CloudConfig.get().getExtCloudConfig(false)
                // A config with an empty sid counts as missing, so get() yields null and the
                // caller falls through.
                if (config != null && config.sid.isNotEmpty()) {
                    return config
                }
                return null
            }
        }
    }


}
