/*
 * Resolves the image host and thumbnail host, preferring the values from a cloud-supplied
 * HostConfig and falling back to built-in URLs when a value is null or empty. One shared instance
 * sits in a volatile field and is rebuilt under the class lock whenever it is missing or reports
 * itself expired. If the cloud source yields nothing, an empty HostConfig is cached, so both
 * getters return their defaults.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.model.cloudconfig.CachableConfig;
import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.FormatUtils;

import com.google.gson.annotations.SerializedName;

public class HostConfig extends CachableConfig<HostConfig.Config> {

    private static volatile HostConfig instance;

    public HostConfig() {
        super(60_000L);
    }

    public static String getImageHost() {
        // configs can be null, as in the empty fallback instance, so it is checked before the
        // field is read.
        String hostConfig = (getInstance().configs != null ? getInstance().configs.imageHost : null);
        if(!FormatUtils.isEmpty(hostConfig))
            return hostConfig;
        return "https://files.appstore.example/mfc/download/";
    }

    public static String getImageThumbnail() {
        String imageThumbnail = (getInstance().configs != null ?  getInstance().configs.imageThumbnail: null);
        if(!FormatUtils.isEmpty(imageThumbnail))
            return imageThumbnail;
        return "https://files.appstore.example/mfc/thumbnail/";
    }

    /**
     * Double-checked: the unlocked read serves the common case, and the second check inside the
     * lock keeps several threads from each refetching after expiry.
     */
    private static HostConfig getInstance() {
        HostConfig config = instance;
        if(config != null && !config.isExpired())
            return config;
        synchronized(HostConfig.class) {
            config = instance;
            if(config == null || config.isExpired()) {
                config = CloudConfig.get().getImageHostConfig();
                if (config == null)
                    config = new HostConfig();
                instance = config;
            }
        }
        return config;
    }

    /**
     * Gson fills these from the imageHost and imageThumbnail keys; a key missing from the JSON
     * leaves its field null, which makes the getter use its default.
     */
    static class Config {
        @SerializedName("imageHost")
        private String imageHost;
        @SerializedName("imageThumbnail")
        private String imageThumbnail;
    }

}
