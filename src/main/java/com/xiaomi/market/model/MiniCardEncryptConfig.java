/*
 * Gives the list of refs that need encryption, taken from cloud config and held in an
 * ExpiringCache that rebuilds it through newObject. When cloud config has no entry, a fresh
 * instance with the built-in two-entry list is used instead.
 */
package com.xiaomi.market.model;

import com.xiaomi.market.model.cloudconfig.CloudConfig;
import com.xiaomi.market.util.ExpiringCache;
import com.xiaomi.market.util.FormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Cloud-configured list of refs that need encryption.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class MiniCardEncryptConfig extends CloudConfigItem<MiniCardEncryptConfig> {

    /**
     * Filled by Gson from the value key; the initialiser supplies the list when no cloud value is
     * read.
     */
    @SerializedName("value")
    private List<String> encryptRefList = new ArrayList<String>(Arrays.asList("pangle_auto","pangle_normal"));

    public static MiniCardEncryptConfig get() {
        return sInstance.get();
    }

    private static final ExpiringCache<MiniCardEncryptConfig> sInstance = new ExpiringCache<MiniCardEncryptConfig>(3_600_000L) {
        @Override
        public MiniCardEncryptConfig newObject() {
            MiniCardEncryptConfig t = CloudConfig.get().getMiniEncryptConfig();
            // A missing cloud entry yields a new instance, so get never returns null from this
            // path.
            return t != null ? t : new MiniCardEncryptConfig();
        }
    };

    public boolean isRefInEncryptList(String ref) {
        // A null list, or a null or empty ref, gives false.
        return encryptRefList != null && !FormatUtils.isEmpty(ref) && encryptRefList.contains(ref);
    }

}
