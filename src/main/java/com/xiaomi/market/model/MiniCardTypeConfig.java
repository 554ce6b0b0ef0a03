/*
 * Maps caller package names to mini card type strings from the cloud config c_minicardType. get
 * serves a shared instance from an ExpiringCache built with a one-hour duration, and getConfigMap
 * turns the config list into a lookup map.
 */
package com.xiaomi.market.model;

import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.ExpiringCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public final class MiniCardTypeConfig extends CloudConfigItem<List<MiniCardTypeConfig.Config>> {
    private static ExpiringCache sInstance = new ExpiringCache(DateUtils.HOUR_IN_MILLIS) {
        @Override
        public MiniCardTypeConfig newObject() {
            // When the cloud config is absent, an empty instance is built instead, so newObject
            // never returns null.
            MiniCardTypeConfig config = CloudConfig.get().getConfigOrSync("c_minicardType", false, MiniCardTypeConfig.class);
            return config == null ? new MiniCardTypeConfig() : config;
        }
    };

    public static MiniCardTypeConfig get() {
        return (MiniCardTypeConfig) sInstance.get();
    }

    @NonNull
    public Map<String, String> getConfigMap() {
        List<Config> configs = getConfigs();
        Map<String, String> configMap = new HashMap<>();
        if (configs != null) {
            // A later entry with the same caller package overwrites an earlier one; a null config
            // list gives an empty map.
            for (Config c : configs) {
                configMap.put(c.callerPkgName, c.type);
            }
        }
        return configMap;
    }

    public class Config {
        @SerializedName("type")
        public String type;
        @SerializedName("callerPackageName")
        public String callerPkgName;
    }
}
