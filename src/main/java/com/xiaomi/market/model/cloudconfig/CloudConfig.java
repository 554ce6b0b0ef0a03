/*
 * Process-wide store for cloud configuration JSON, loaded from a file in the app's files directory
 * when the singleton is built. Getters read one key from the in-memory JSON and map it onto a
 * typed result through JsonParser, optionally asking the server when the key is absent. A server
 * sync replaces the file, the in-memory object and the last-sync time together, then refreshes the
 * experiment user property and the dynamic host. A caller that finds a sync in progress waits on
 * that sync's future for its result instead of starting another.
 */
package com.xiaomi.market.model.cloudconfig;

import app.AppGlobals;

import app.future.SafeFuture;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.market.model.DataLoadResult;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.HostConfig;
import com.xiaomi.market.model.MiniCardEncryptConfig;
import com.xiaomi.market.ui.floatminicard.MiniCardActiveConfig;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FileUtils;
import com.xiaomi.market.util.FirebaseManager;
import com.xiaomi.market.util.JsonParser;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.PrefUtils;

import loader.CloudConfigLoader;

import java.io.File;

import org.json.JSONObject;

public class CloudConfig {
    private static final String TAG = "CloudConfig";

    /**
     * Created eagerly, so the constructor's file read happens at class load and needs the
     * application from AppGlobals to be available by then.
     */
    private static CloudConfig sConfig = new CloudConfig();
    public static final String PREF_KEY_LAST_SYNC_TIME = "last_sync_cloud_config_time";

    // 每日同步一次配置文件
    public static final long MIN_NORMAL_SYNC_INTERVAL = DateUtils.DAY_IN_MILLIS;

    // 一些获取失败后需要重新获取的情况，防止太过频繁的请求配置
    public static final long MIN_SYNC_WHEN_NOT_EXIST_INTERVAL = DateUtils.HOUR_IN_MILLIS / 2;

    /**
     * Every key constant in this class starts with this prefix.
     */
    public static final String CONFIG_PREFIX = "c_";

    private final File configFile;
    /**
     * Volatile because a sync swaps in a whole new object that reader threads must see; the object
     * is replaced, never edited in place.
     */
    private volatile JSONObject configJson;
    private CloudConfig() {
        this.configFile = new File(AppGlobals.getApplication().getFilesDir(), CONFIG_FILE);
        JSONObject json = FileUtils.readJsonFile(configFile);
        // When readJsonFile gives null, an empty object is used so every getter falls through to
        // its default or sync path instead of failing.
        this.configJson = json != null ? json : new JSONObject();
    }

    public static CloudConfig get() {
        return sConfig;
    }

    /**
     * Non-null only while performConfigSync is running; syncConfigFromServer waits on it rather
     * than starting a second load.
     */
    private volatile SafeFuture mRequestingFuture;

    public static class CloudConfigData extends DataLoadResult<JSONObject> { }

    @NonNull
    private synchronized CloudConfigData performConfigSync() {
        mRequestingFuture = new SafeFuture();
        CloudConfigLoader loader = new CloudConfigLoader(this.configJson);
        CloudConfigData result = loader.load();
        if (result.loadSuccessful()) {
            JSONObject json = result.getData();
            // The file is written before the in-memory swap, so the next process start reads the
            // same config.
            FileUtils.writeStringToFile(configFile, json.toString());
            this.configJson = json;
            // Recorded only on success; shouldSyncConfigByTime measures its intervals from this
            // value.
            PrefUtils.putLong(PREF_KEY_LAST_SYNC_TIME, System.currentTimeMillis());
            // 更新实验ID
            ExtCloudConfig extConfig = getExtCloudConfig(false);
            if (extConfig != null) {
                FirebaseManager.updateUserProperty("mipicks_eid", extConfig.getExpId());
            }
            saveDynamicHostToFile();
        }
        // 无论拉取配置成功与否，均需要通知，否则当拉取失败或者不带有对应值的内容时会导致卡死
        mRequestingFuture.set(result);
        // Cleared after set so the next syncConfigFromServer call starts a fresh load instead of
        // reusing this result.
        mRequestingFuture = null;
        return result;
    }

    /**
     * Saves the self-DNS domain under the current app region's key in the dynamic-host
     * preferences; returns early when the config, its value or its domain is absent.
     */
    private void saveDynamicHostToFile() {
        SelfDnsCloudConfig selfDnsCloudConfig = getSelfDnsCloudConfig();
        if (selfDnsCloudConfig == null) {
            LogUtils.d(TAG, "no self dns config");
            return;
        }
        SelfDnsCloudConfig.SelfDnsValue value = selfDnsCloudConfig.getSelfDnsValue();
        if (value == null) {
            LogUtils.d(TAG, "no self dns value");
            return;
        }
        String host = value.getDomain();
        if (!TextUtils.isEmpty(host)) {
            String region = DeviceInfo.getAppRegion();
            LogUtils.d(TAG, region + " dynamic host is " + host);
            PrefUtils.putString(region, host, PrefUtils.PrefFile.MARKET_DYNAMIC_HOST);
        } else {
            LogUtils.d(TAG, "no dynamic host config");
        }
    }

    /**
     * True when more than interval milliseconds have passed since the last successful sync, e.g. a
     * sync 40 minutes ago with the 30-minute interval gives true.
     */
    public static boolean shouldSyncConfigByTime(long interval) {
        long latest = PrefUtils.getLong(PREF_KEY_LAST_SYNC_TIME);
        return System.currentTimeMillis() - latest > interval;
    }

    private static final String CONFIG_FILE = "cloud_config";

    public SelfDnsCloudConfig getSelfDnsCloudConfig() {
        return getConfigOrSync(KEY_SELF_DNS, false, SelfDnsCloudConfig.class);
    }

    public MiniCardEncryptConfig getMiniEncryptConfig() {
        return getConfigOrSync(KEY_MINICARD_ENCRYPT_CONFIG, false, MiniCardEncryptConfig.class);
    }

    public static final String KEY_SELF_DNS = "c_selfDns";
    public static final String KEY_EXT_CONFIG = "c_extCloudConfig";
    // minicard流程类型配置
    public static final String KEY_MINICARD_TYPE_CONFIG = "c_minicardType";
    // 迷你卡RSA密钥
    public static final String KEY_MINICARD_RSA_CONFIG = "c_discover_minicard_rsa";
    // 小卡列表加密配置
    private static final String KEY_MINICARD_ENCRYPT_CONFIG = "c_minicard_encrypt_refs";
    // 激活小卡配置项
    public static final String MINICARD_ACTIVE_CONFIG = "c_minicard_active";
    public static final String MINICARD_STYLE_CONFIG = "c_minicard_style";
    private static final String KEY_ICON_HOST = "c_hostConfig";

    // 获取配置对象，sync为true且本地无该配置时会从服务器同步，主线程请勿sync，以防卡死
    public <T extends DataLoadResult> T getConfigOrSync(String key, boolean sync, Class<T> className) {
        JSONObject content = configJson.optJSONObject(key);
        // Stays 0 when no sync is attempted; becomes -1 when the sync returns null, otherwise the
        // loader's error code.
        int errorCode = 0;
        // Syncs only when the key is missing, the caller allows blocking, and the last success is
        // older than half an hour, so repeated misses do not hammer the server.
        if (content == null && sync && shouldSyncConfigByTime(MIN_SYNC_WHEN_NOT_EXIST_INTERVAL)) {
            CloudConfigData syncResult = syncConfigFromServer();
            errorCode = syncResult != null ? syncResult.getLoadErrorCode() : -1;
            if (syncResult != null && syncResult.loadSuccessful()) {
                content = syncResult.getData().optJSONObject(key);
            }
        }
        if (content == null) {
            // A missing key is parsed from an empty object, so callers usually get a
            // default-filled instance rather than null.
            content = CollectionUtils.newJsonObject();
        }
        // Unchecked cast; the parser's result can still be null, which is why the error code is
        // set only on a non-null value.
        T data = (T) JsonParser.getInstance().fromJsonObject(content, className);
        if (data != null) {
            data.setLoadErrorCode(errorCode);
        }
        return data;
    }

    /**
     * Same lookup as getConfigOrSync but returns raw JSON; the order is local config, then a
     * blocking sync, then the Firebase config for the same key, then an empty object, so the
     * result is never null.
     */
    public JSONObject getConfigOrSyncAsJson(String key, boolean sync) {
        JSONObject content = configJson.optJSONObject(key);
        if (content == null && sync && shouldSyncConfigByTime(MIN_SYNC_WHEN_NOT_EXIST_INTERVAL)) {
            CloudConfigData syncResult = syncConfigFromServer();
            if (syncResult != null) {
                syncResult.getLoadErrorCode();
            }
            if (syncResult != null && syncResult.loadSuccessful()) {
                content = syncResult.getData().optJSONObject(key);
            }
        }

        if (content == null) {
            JSONObject configJson = FirebaseConfig.getJsonObjectConfig(key);
            if (configJson == null) {
                return CollectionUtils.newJsonObject();
            }

            return configJson;
        }

        return content;
    }

    @Nullable
    public ExtCloudConfig getExtCloudConfig(boolean sync) {
        return getConfigOrSync(KEY_EXT_CONFIG, sync, ExtCloudConfig.class);
    }

    public MiniCardActiveConfig getMiniCardActiveConfig(boolean sync) {
        return getConfigOrSync(MINICARD_ACTIVE_CONFIG, sync, MiniCardActiveConfig.class);
    }

    @Nullable
    public MiniCardRsaCloudConfig getMiniCardRsaConfig() {
        return getConfigOrSync(KEY_MINICARD_RSA_CONFIG, false, MiniCardRsaCloudConfig.class);
    }

    /**
     * 获取图片Host的配置
     */
    public HostConfig getImageHostConfig() {
        return getConfigOrSync(KEY_ICON_HOST, false, HostConfig.class);
    }

    /**
     * Joins a running sync by waiting on its future; otherwise runs one on the calling thread, so
     * this blocks and should not be called from the main thread.
     */
    public CloudConfigData syncConfigFromServer() {
        SafeFuture refX = mRequestingFuture;
        CloudConfigData result;
        if (refX != null) {
            result = (CloudConfigData) refX.get();
        } else {
            result = performConfigSync();
        }
        return result;
    }
}
