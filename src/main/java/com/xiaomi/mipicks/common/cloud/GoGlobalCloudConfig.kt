/*
 * Holds a lazily built config instance and a mini card intent setting with codes 0 to 2.
 */
package com.xiaomi.mipicks.common.cloud

import config.ConfigStore

class GoGlobalCloudConfig : CloudConfigItem2() {

    companion object {

        enum class MiniCardIntentType(private val value: Int) {
            OFF(0),// 关闭
            ON(1),
            GP(2);

            companion object
        }

        /**
         * Built on first access from ConfigStore under CLOUD_CONFIG_ and c_goGlobalConfig; a
         * result with a null or empty typeName is replaced by a fresh default.
         */
        private val instance: GoGlobalCloudConfig by lazy {
            (ConfigStore.getOrCreate(
                "CLOUD_CONFIG_",
                "c_goGlobalConfig",
                GoGlobalCloudConfig()
            ) as GoGlobalCloudConfig).takeIf { !it.typeName.isNullOrEmpty() }
                ?: GoGlobalCloudConfig()
        }
    }

}
