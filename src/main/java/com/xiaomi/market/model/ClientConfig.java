/*
 * Holds the market client's remote settings, each field starting from a hard-coded default that
 * the JSON passed to the parsing constructor may override. Static blocks build the
 * region-dependent and list defaults once. Instance field initializers then copy or reference them
 * before any constructor body runs, so every opt call can fall back to the field's current value.
 * get() obtains the shared instance lazily from FirebaseConfig. The no-argument constructor yields
 * a pure-default object marked as default.
 */
package com.xiaomi.market.model;

import androidx.annotation.NonNull;

import com.xiaomi.market.data.AutoUpdateStatus;
import com.xiaomi.market.data.SafeJsonObject;
import com.xiaomi.market.data.TrafficQuota;
import com.xiaomi.market.data.UsageCounts;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FeatureFlags;
import com.xiaomi.market.util.FormatUtils;
import com.xiaomi.market.util.GsonUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.UriUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig {
    
    private static final String TAG = "ClientConfig";

    /**
     * Both constructors set it true. The JSON constructor sets it only after the versionCode read
     * returns, so an exception from that read leaves it false.
     */
    public volatile boolean isValid = false;

    /**
     * True only for objects built by the no-argument constructor; the JSON constructor leaves it
     * false.
     */
    public volatile boolean isDefault = false;

    /**
     * Empty by default. Replaced by the JSON constructor when backupApiIp is present, keeping only
     * entries that pass UriUtils.isIpAddress.
     */
    public List<String> backupApiIps = CollectionUtils.newCopyOnWriteArrayList();

    public List<String> backupFileIps = CollectionUtils.newCopyOnWriteArrayList();

    //Pattern字符串
    public String apiDomainNamePattern = "app\\.market\\.xiaomi\\.com";

    /**
     * Regular expression text that accepts the prefixes file, ts, f or t with one or two digits
     * (such as f5 or t12), or an empty prefix. These come before .market.xiaomi.com or
     * .market.mi-img.com, so for example f12.market.mi-img.com matches.
     */
    public String fileDomainNamePattern = "(file|ts|(f|t)[1-9]?[0-9]|)\\.market\\.(xiaomi|mi-img)\\.com";

    // 主站的下载配额控制信息
    public JSONObject downloadQuotaJSON = null;

    // 请求app活跃度统计的URl地址
    public String appActiveStatUploadUrl = Constants.appActiveUrl;

    // 请求app活跃度统计的概率
    public int appActiveStatPercent = 1000;

    // 更新结果上报的概率
    public int updateResultUploadPercent = 0;

    // 清理劫持IP的间隔
    public long hostHijackedExpireInterval = 172800000L;

    // 是否显示更新通知浮动
    public boolean isUpdateNotificationFloat = true;

    // 是否显示更新及安装状态的锁屏通知
    public boolean isUpdateNotificationOnKeyguard = false;

    // 桌面更新红点
    public boolean desktopUpdateCount = false;

    // 自动更新的批次
    public int autoUpdateBatchSize = 2;

    // 自动更新检查失败重试间隔
    public long autoUpdateFailRetryInterval = 86400000L;

    // 自动更新检查的时间间隔
    public int autoUpdateCheckInterval = 8 * 2;

    // 自动安装的时间间隔
    public int autoUpdateInstallInterval = 4;

    // 手动更新通知的间隔
    public int manualUpdateNotificationInterval = 8 * 2;

    // 提示非市场安装的时间间隔
    public int outsideInstallNotificationInterval = 6;

    // 静默更新的延迟
    private static long sDefaultAutoUpdateDelay = 300000L;
    /**
     * Static initialization has finished before any instance exists, so this reads the value the
     * static block settled on.
     */
    public long autoUpdateDelay = sDefaultAutoUpdateDelay;

    // 计费网络下默认的更新流量配额
    @NonNull
    private static TrafficQuota sDefaultMeteredUpdateTrafficQuota;

    // 自动更新的时段
    private static List<UsageCounts> sDefaultAutoUpdateCheckPlanList;
    static {
        if (FormatUtils.isEqualToAny(DeviceInfo.getAppRegion(), "IN", "ID")) {
            sDefaultAutoUpdateDelay = 300000L;
        }
        // One TrafficQuota object is the default for every instance, because
        // meteredUpdateTrafficQuota references it rather than copying it. A change to its fields
        // shows in every instance still holding the default.
        sDefaultMeteredUpdateTrafficQuota = new TrafficQuota();
        // Only the IN region overrides dayConsumed here; 200 × 1024 × 1024 = 209,715,200.
        if (FormatUtils.isEqual(DeviceInfo.getAppRegion(), "IN")) {
            sDefaultMeteredUpdateTrafficQuota.dayConsumed = (long)200 * 1024 * 1024;
        }
        // Two default auto-update windows, with start kept in count and end in total as
        // parseCheckPlanList maps them: 0 to 6 with enabled true, and 6 to 23 with enabled false.
        sDefaultAutoUpdateCheckPlanList = CollectionUtils.newArrayListOf();
        UsageCounts usage = new UsageCounts();
        usage.count = 0;
        usage.total = 6;
        usage.ratio = 1.0d;
        usage.enabled = true;
        sDefaultAutoUpdateCheckPlanList.add(usage);
        usage = new UsageCounts();
        usage.count = 6;
        usage.total = 23;
        usage.ratio = 1.0d;
        usage.enabled = false;
        sDefaultAutoUpdateCheckPlanList.add(usage);
    }
    /**
     * Built by CollectionUtils.copyToArrayList from the static default list. Replaced wholesale
     * when the JSON has autoUpdateCheckPlan.
     */
    public List<UsageCounts> autoUpdateCheckPlanList = CollectionUtils.copyToArrayList(sDefaultAutoUpdateCheckPlanList);

    // 手动更新检查的时段
    private static final List<UsageCounts> sDefaultManualUpdateCheckPlanList;
    static {
        // Manual windows are 11 to 13 and 21 to 23, with enabled left at the UsageCounts default.
        sDefaultManualUpdateCheckPlanList = CollectionUtils.newArrayListOf();
        UsageCounts usage = new UsageCounts();
        usage.count = 11;
        usage.total = 13;
        usage.ratio = 1.0d;
        sDefaultManualUpdateCheckPlanList.add(usage);
        usage = new UsageCounts();
        usage.count = 21;
        usage.total = 23;
        usage.ratio = 1.0d;
        sDefaultManualUpdateCheckPlanList.add(usage);
    }
    public List<UsageCounts> manualUpdateCheckPlanList = CollectionUtils.copyToArrayList(sDefaultManualUpdateCheckPlanList);

    // 充电状态下允许自动更新的电量
    public int autoUpdateBatteryLevelCharging = 10;

    // 非充电状态下允许自动更新的电量
    public int autoUpdateBatteryLevel = 20;

    // 自动更新的级别
    private static final List<AutoUpdateStatus.AutoUpdateLevel> sDefaultAutoUpdateLevelList;
    static {
        // Default levels are 300 and 350. The second sets maxLevel to 48, while the first leaves
        // maxLevel at the AutoUpdateLevel default.
        sDefaultAutoUpdateLevelList = CollectionUtils.newArrayListOf();
        AutoUpdateStatus.AutoUpdateLevel level = new AutoUpdateStatus.AutoUpdateLevel();
        level.level = 300;
        level.minInterval = 0;
        level.maxInterval = 0;

        sDefaultAutoUpdateLevelList.add(level);
        level = new AutoUpdateStatus.AutoUpdateLevel();
        level.level = 350;
        level.minInterval = 48;
        level.maxInterval = 48;
        level.maxLevel = 48;

        sDefaultAutoUpdateLevelList.add(level);
    }
    public List<AutoUpdateStatus.AutoUpdateLevel> autoUpdateLevelList =
            CollectionUtils.copyToArrayList(sDefaultAutoUpdateLevelList);

    // 是否从Mipicks同步更新状态
    public boolean syncUpdateStatusFronMipicks = false;

    // 静默升级应用开关的状态是否优先根据Mipicks的状态
    public boolean mipicksAutoUpdatePrefered = true;
    
    // 应用更新通知开关状态是否优先根据Mipicks的状态
    public boolean mipicksUpdateNotificationPrefered = true;

    // 支持的最大并行的下载数量
    private int maxParallelDownloadCount = 2;

    // 计费网络下更新需确认的地区
    public Set<String> meteredUpdateConfirmRegions = new HashSet<>(Collections.singletonList("IN"));

    // 计费网络下系统更新需确认的地区
    public Set<String> meteredSystemUpdateConfirmRegions = new HashSet<>(Collections.singletonList("IN"));

    // 计费网络下的更新流量配额
    @NonNull
    public TrafficQuota meteredUpdateTrafficQuota = sDefaultMeteredUpdateTrafficQuota;
    
    // 通知栏是否显示下载通知
    public boolean showDownloadNotification = false;

    // 是否显示downloadmanager图标
    public boolean showDownloadIconInDownloadManager = true;

    // 自动重试的次数
    public int autoRetryCount = 6;

    // 自动重试的时间间隔
    public long autoRetryInterval = 3600000L;

    // 是否允许下载器重试
    public boolean autoDownloadRetryable = false;

    /**
     * Raw JSON this config was parsed from; an empty SafeJsonObject for the default config.
     */
    public SafeJsonObject obj;

    /**
     * Stays 0 in the default config; it is the first value the JSON constructor reads.
     */
    public volatile int versionCode = 0;

    /**
     * Read and written only inside get(), under the class lock.
     */
    private static ClientConfig sInstance;

    /**
     * Produces a config holding only the field-initializer defaults, flagged valid and default.
     */
    public ClientConfig() {
        obj = new SafeJsonObject();
        isValid = true;
        isDefault = true;
    }

    /**
     * A null result from FirebaseConfig is not cached, so the next call asks again. A non-null
     * result is kept and returned from then on.
     */
    public static synchronized ClientConfig get() {
        if (sInstance == null) {
            sInstance = FirebaseConfig.getClientConfig();
        }

        return sInstance;
    }

    /**
     * Maps each array object to a UsageCounts: start to count, end to total, chance to ratio, and
     * isNight to enabled (false when absent). Non-object entries are skipped and entries with
     * chance 0 are dropped. A missing start, end or chance throws JSONException, which escapes to
     * the constructor. Example: [{"start":1,"end":5,"chance":0.5},{"start":2,"end":3,"chance":0}]
     * yields one entry with count 1, total 5 and ratio 0.5.
     */
    private List<UsageCounts> parseCheckPlanList(JSONArray jsonPlanList)
            throws JSONException {
        List<UsageCounts> usagePlanList = CollectionUtils.newArrayListOf();
        for (int i = 0; i < jsonPlanList.length(); i++) {
            JSONObject planObject = jsonPlanList.optJSONObject(i);
            if (planObject == null) {
                continue;
            }
            UsageCounts usage = new UsageCounts();
            usage.count = planObject.getInt("start");
            usage.total = planObject.getInt("end");
            usage.ratio = planObject.getDouble("chance");
            usage.enabled = planObject.optBoolean("isNight", false);
            if (usage.ratio != 0) {
                usagePlanList.add(usage);
            }
        }

        return usagePlanList;
    }

    /**
     * The configured limit applies only when FeatureFlags.isAltFeatureEnabled() is true. Otherwise
     * callers see Integer.MAX_VALUE: with 3 from JSON and the flag off, the result is 2147483647.
     */
    public int getMaxParallelDownloadCount() {
        return FeatureFlags.isAltFeatureEnabled() ? maxParallelDownloadCount : Integer.MAX_VALUE;
    }

    /**
     * All steps run in order inside one try. The first exception stops the rest and is only
     * logged, so fields set so far keep parsed values and later ones keep their defaults;
     * isDefault stays false either way.
     */
    public ClientConfig(SafeJsonObject obj) {
        this.obj = obj;

        try {
            versionCode = obj.getInt("versionCode");

            isValid = true;

            // A present array replaces the whole list, even when it is empty or no entry passes
            // isIpAddress. An absent array keeps the current list.
            List<String> backupApiIps = CollectionUtils.newArrayListOf();
            JSONArray backupApiIpArray = this.obj.optJSONArray("backupApiIp");
            if (backupApiIpArray != null) {
                for (int i = 0; i < backupApiIpArray.length(); i++) {
                    String ip = backupApiIpArray.getString(i);
                    if (UriUtils.isIpAddress(ip)) backupApiIps.add(ip);
                }
                this.backupApiIps = backupApiIps;
            }

            List<String> backupFileIps = CollectionUtils.newArrayListOf();
            JSONArray backupFileIpArray = this.obj.optJSONArray("backupFileIp");
            if (backupFileIpArray != null) {
                for (int i = 0; i < backupFileIpArray.length(); i++) {
                    String ip = backupFileIpArray.getString(i);
                    if (UriUtils.isIpAddress(ip)) backupFileIps.add(ip);
                }
                this.backupFileIps = backupFileIps;
            }

            apiDomainNamePattern = this.obj.optString("apiDomainNamePattern", apiDomainNamePattern);
            fileDomainNamePattern = this.obj.optString("fileDomainNamePattern", fileDomainNamePattern);
            // This field has no fallback, unlike its neighbours: a missing or non-object quotas
            // entry leaves it null.
            downloadQuotaJSON = this.obj.optJSONObject("quotas");
            appActiveStatUploadUrl = this.obj.optString("appActiveStatUrl", appActiveStatUploadUrl);
            appActiveStatPercent = this.obj.optInt("appActiveStatPercent", appActiveStatPercent);
            updateResultUploadPercent = this.obj.optInt("updateUploadPercent", updateResultUploadPercent);
            autoUpdateBatchSize = this.obj.optInt("autoUpdateBatchSize", autoUpdateBatchSize);
            autoUpdateFailRetryInterval = this.obj.optLong("autoUpdateFailRetryInterval", 86400000L);
            autoUpdateCheckInterval = this.obj.optInt("autoUpdateCheckInterval", autoUpdateCheckInterval);
            autoUpdateInstallInterval = this.obj.optInt("autoUpdateInstallInterval", autoUpdateInstallInterval);
            manualUpdateNotificationInterval = this.obj.optInt("manualUpdateNotificationInterval",
                    manualUpdateNotificationInterval);
            outsideInstallNotificationInterval = this.obj.optInt("outsideInstallNotificationInterval",
                    outsideInstallNotificationInterval);
            syncUpdateStatusFronMipicks = this.obj.optBoolean("syncUpdateStatusFronMipicks",
                    syncUpdateStatusFronMipicks);
            mipicksAutoUpdatePrefered = this.obj.optBoolean("mipicksAutoUpdatePrefered",
                    mipicksAutoUpdatePrefered);
            mipicksUpdateNotificationPrefered = this.obj.optBoolean("mipicksUpdateNotificationPrefered",
                    mipicksUpdateNotificationPrefered);
            autoUpdateDelay = this.obj.optLong("autoUpdateDelay", autoUpdateDelay);

            autoUpdateBatteryLevel = this.obj.optInt("autoUpdateBatteryLevel", autoUpdateBatteryLevel);
            autoUpdateBatteryLevelCharging = this.obj.optInt("autoUpdateBatteryLevelCharging",
                    autoUpdateBatteryLevelCharging);

            // A present array, even an empty one, replaces the default plan. Assignment waits for
            // the full parse, so a bad entry keeps the previous list.
            JSONArray jsonAutoUpdatePlanList = this.obj.optJSONArray("autoUpdateCheckPlan");
            if (jsonAutoUpdatePlanList != null) {
                autoUpdateCheckPlanList = parseCheckPlanList(jsonAutoUpdatePlanList);
            }

            JSONArray jsonManualUpdatePlanList = this.obj.optJSONArray("manualUpdateCheckPlan");
            if (jsonManualUpdatePlanList != null) {
                manualUpdateCheckPlanList = parseCheckPlanList(jsonManualUpdatePlanList);
            }

            // "level", "sinceLastStart" and "sinceLastCompleteAll" are required, and missing one
            // aborts the rest of the parse. The JSON names map to level, minInterval, maxInterval
            // and maxLevel as written.
            JSONArray jsonLevels = this.obj.optJSONArray("autoUpdateLevels");
            if (jsonLevels != null) {
                // Assigned only after the loop ends, so a missing required key keeps the default
                // levels.
                final List<AutoUpdateStatus.AutoUpdateLevel> levelList = CollectionUtils.newArrayListOf();
                for (int i = 0; i < jsonLevels.length(); i++) {
                    JSONObject levelObject = jsonLevels.optJSONObject(i);
                    if (levelObject == null) {
                        continue;
                    }

                    AutoUpdateStatus.AutoUpdateLevel level = new AutoUpdateStatus.AutoUpdateLevel();
                    level.level = levelObject.getInt("level");
                    level.minInterval = levelObject.getInt("sinceLastStart");
                    level.maxInterval = levelObject.getInt("sinceLastCompleteAll");
                    level.maxLevel = levelObject.optInt("sinceLastWifi", level.maxLevel);
                    levelList.add(level);
                }

                autoUpdateLevelList = levelList;
            }

            JSONArray jsonMeteredRegions = this.obj.optJSONArray("meteredUpdateConfirmRegions");
            if (jsonMeteredRegions != null) {
                // Has its own try, so a failed conversion keeps the previous set and lets parsing
                // continue.
                try {
                    meteredUpdateConfirmRegions = new HashSet<>(GsonUtils.toStringList(jsonMeteredRegions));
                } catch (Exception e) {
                    SystemUpdateLog.errorMessage(TAG, e.toString());
                }
            }

            JSONArray jsonSystemMeteredRegions = this.obj.optJSONArray("meteredSystemUpdateConfirmRegions");
            if (jsonSystemMeteredRegions != null) {
                try {
                    meteredSystemUpdateConfirmRegions = new HashSet<>(GsonUtils.toStringList(jsonSystemMeteredRegions));
                } catch (Exception e) {
                    SystemUpdateLog.errorMessage(TAG, e.toString());
                }
            }

            hostHijackedExpireInterval = this.obj.optLong("clearHostHijackedInterval", hostHijackedExpireInterval);

            // Callers read this only through getMaxParallelDownloadCount.
            maxParallelDownloadCount = this.obj.optInt("maxParallelDownloadCount",
                    maxParallelDownloadCount);

            isUpdateNotificationFloat = this.obj.optBoolean("isUpdateNotificationFloat",
                    isUpdateNotificationFloat);

            isUpdateNotificationOnKeyguard = this.obj.optBoolean("isUpdateNotificationOnKeyguard",
                    isUpdateNotificationOnKeyguard);
            desktopUpdateCount = this.obj.optBoolean("desktopUpdateCount", desktopUpdateCount);

            JSONObject jsonMeteredUpdateTrafficQuota = this.obj.optJSONObject("meteredUpdateTrafficQuota");
            if (jsonMeteredUpdateTrafficQuota != null) {
                // Missing day or month fall back to a fresh TrafficQuota's values, not the static
                // default. In the IN region, {"month":5} gets a plain TrafficQuota's dayConsumed
                // rather than 209,715,200.
                TrafficQuota trafficQuota = new TrafficQuota();
                trafficQuota.dayConsumed = jsonMeteredUpdateTrafficQuota.optLong("day", trafficQuota.dayConsumed);
                trafficQuota.monthConsumed = jsonMeteredUpdateTrafficQuota.optLong("month", trafficQuota.monthConsumed);

                // Assigning a new object leaves the shared static default untouched.
                meteredUpdateTrafficQuota = trafficQuota;
            }

            showDownloadNotification = this.obj.optBoolean("showDownloadNotification", showDownloadNotification);

            showDownloadIconInDownloadManager = this.obj.optBoolean("showDownloadIconInDownloadManager", showDownloadIconInDownloadManager);

            autoRetryCount = this.obj.optInt("autoRetryCount", autoRetryCount);
            autoRetryInterval = this.obj.optLong("autoRetryInterval", autoRetryInterval);
            autoDownloadRetryable = this.obj.optBoolean("autoDownloadRetryable", autoDownloadRetryable);
        } catch (Exception e) {
            SystemUpdateLog.errorMessage(TAG, "parse client config json error: " + e);
        }
    }
}
