/*
 * Serves the host setting through a shared CloudCachedValue that reloads a CloudHostConfig from
 * ConfigStore at most once per hour. getHost returns the config's value when it is a String.
 */
package com.xiaomi.mipicks.common.cloud;

import config.ConfigStore;

public class CloudHostConfig extends CloudConfigItem2 {
    /**
     * 3600000 ms is one hour. load passes a new CloudHostConfig along with the two keys.
     */
    private static volatile CloudCachedValue instance = new CloudCachedValue(3600000L) {
        @Override
        public CloudHostConfig load() {
            return ConfigStore.get("CLOUD_CONFIG_",
                    "c_hostConfig", new CloudHostConfig());
        }
    };

    private static CloudHostConfig getInstance() {
        return (CloudHostConfig) instance.get();
    }

    public static String getHost() {
        // The config's value is the host; null while the cloud config gives none.
        Object host = getInstance().getValue();
        // Null or any non-String value gives null.
        return host instanceof String ? (String) host : null;
    }
}
