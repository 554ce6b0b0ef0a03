/*
 * Serves a shared cloud config object cached for one hour: load reads it from ConfigStore with a
 * fresh instance as the default, and refresh=true calls invalidate before reading.
 */
package com.xiaomi.mipicks.common.cloud

import com.squareup.moshi.Moshi
import config.ConfigStore
import json.JsonAdapterFactory

class ExtCloudConfig : CloudConfigBase() {
    companion object {
        private var configCache: ExpiringCache<ExtCloudConfig> = object : ExpiringCache<ExtCloudConfig>(3600000L) {
            override fun load(): ExtCloudConfig? {
                return ConfigStore.getCloudConfig<ExtCloudConfig?>(
                    "CLOUD_CONFIG_",
                    "c_extCloudConfig",
                    ExtCloudConfig()
                )
            }
        }

        @JvmStatic
        fun getConfig(refresh: Boolean): ExtCloudConfig {
            if (refresh) configCache.invalidate()
            // A null from the cache is replaced by a new instance, so callers never get null.
            return configCache.get() ?: ExtCloudConfig()
        }
    }

    private val moshi: Moshi by lazy {
        Moshi.Builder().add(JsonAdapterFactory()).build()
    }
}
