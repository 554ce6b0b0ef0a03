/*
 * Exposes the self-DNS cloud config item as one shared instance read from ConfigStore, falling
 * back to a fresh default when nothing with content is stored. getIpList is synchronized and
 * reports any exception, returning null instead.
 */
package com.xiaomi.mipicks.common.net.dns

import com.xiaomi.mipicks.common.cloud.CloudConfigItem
import com.xiaomi.mipicks.platform.util.ExceptionUtils
import config.ConfigStore

class SelfDnsCloudConfig : CloudConfigItem() {
    companion object {
        /**
         * Evaluated once on first access; every later read of instance returns that same object.
         */
        val instance: SelfDnsCloudConfig by lazy {
            val config = ConfigStore.getConfig(
                "CLOUD_CONFIG_",
                "c_selfDns",
                SelfDnsCloudConfig()
            )
            // A stored config without content counts as missing
            if (config != null && !config.content.isNullOrEmpty()) config else SelfDnsCloudConfig()
        }
    }

    private val ipSet: MutableSet<Any> = LinkedHashSet()

    private fun fetchIpList(): List<String>? {
        return null
    }

    fun getWhiteListUrl(): List<Any>? {
        return null
    }

    @Synchronized
    fun getIpList(): List<String>? {
        return try {
            fetchIpList()
        } catch (e: Exception) {
            ExceptionUtils.reportException(e)
            null
        }
    }
}
