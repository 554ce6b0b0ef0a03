/*
 * Models one store app as a database row and keeps a process-wide cache so that code shares one
 * live AppInfo object per appId. Data from the server or the database enters through
 * AppInfoCache.cacheOrUpdate, which merges the supplied fields of a freshly parsed instance into
 * the cached one and then calls registered AppInfoUpdateListener objects with content and status
 * changes. The cache maps appId to AppInfo in a 50-entry LRU map and package name to appId in a
 * separate map, and it subscribes to local-install and download-task events to recompute each
 * cached app's AppStatus. Listeners are held only through weak references, so a caller must keep
 * its own strong reference for as long as it wants callbacks. Static helpers fetch details from
 * the server, look apps up by appId or package name, and answer install, update, signature and
 * reboot questions against the locally installed copy.
 */
package com.xiaomi.market.model;

import androidx.annotation.NonNull;

import com.xiaomi.mipicks.platform.orm.db.enums.AssignType;
import com.xiaomi.discover.R;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.data.DataParser;
import com.xiaomi.market.data.DownloadInstallManager;
import com.xiaomi.market.data.LocalAppManager;
import com.xiaomi.market.db.Db;
import com.xiaomi.market.ui.InstallChecker;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.PrefUtils;
import com.xiaomi.market.util.WeakReferenceUtils;
import com.xiaomi.market.util.DateUtils2;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import app.AppGlobals;

import orm.DbColumn;
import orm.DbAssign;
import orm.DbTable;

@DbTable("app")
public class AppInfo extends DatabaseModel implements Cloneable {
    private static final String TAG = "AppInfo";
    /**
     * Distinct powers of two, so the three network bits can be combined in one int.
     */
    public static final int FLAG_AUTO_UPDATE_IN_2G_NETWORK = 1;
    public static final int FLAG_AUTO_UPDATE_IN_3G_NETWORK = 2;
    public static final int FLAG_AUTO_UPDATE_IN_4G_NETWORK = 4;
    /**
     * Compared against autoUpdateFlag by shouldForceAutoUpdate and shouldHideAutoUpdate; they
     * reuse the values 1 and 2 and are unrelated to the network bits above.
     */
    public static final int FLAG_FORCE_AUTO_UPDATE = 2;
    public static final int FLAG_HIDE_AUTO_UPDATE = 1;
    /**
     * Bits for statsFlags, each a distinct power of two, so they combine with OR; for example
     * GET|INSTALLED is 5.
     */
    public static final int FLAG_STAT_GET = 1;
    public static final int FLAG_STAT_INCOMPATIBLE = 2;
    public static final int FLAG_STAT_INSTALLED = 4;
    public static final int FLAG_STAT_INSTALLING = 8;
    public static final int FLAG_STAT_PRE_ORDER = 16;
    public static final int FLAG_STAT_PRE_ORDERED = 32;
    /**
     * Values for suitableType; -1 (DEFAULT_SUTABLE_TYPE) marks the field as not supplied, so
     * merges keep the old value.
     */
    public static final int APP_SUITABLE_TYPE_PHONE = 0;
    public static final int APP_SUITABLE_TYPE_PAD = 1;
    public static final int APP_SUITABLE_TYPE_PHONE_AND_PAD = 2;
    /**
     * Values for appType; -1 means not supplied, so updateBaseInfo keeps the cached appType.
     */
    public static final int APP_TYPE_DEFAULT = -1;
    public static final int APP_TYPE_NORMAL = 0;
    public static final int APP_TYPE_MIUI_APP = 1;
    public static final int APP_TYPE_MIUI_SDK = 2;
    public static final int APP_TYPE_MIUI_MODULE = 3;
    public static final int APP_TYPE_SUBSCRIBE_GAME = 5;
    public static final int UPLOAD_CHANNEL_WHEN_UPDATE = 1;
    /**
     * Sentinels: -1 in a numeric field of a freshly parsed AppInfo means "not supplied", and the
     * cache merge then keeps the old value for that field.
     */
    public static final int DEFAULT_COMPRESS_AB = -1;
    public static final long DEFAULT_EXPANSION_SIZE = -1L;
    public static final int DEFAULT_VERSION_CODE = -1;
    public static final double DEFAULT_RATING = -1.0;
    public static final int DEFAULT_RATING_COUNT = -1;
    public static final int DEFAULT_SIZE = -1;
    public static final int DEFAULT_DIFF_SIZE = -1;
    public static final int DEFAULT_FITNESS = -1;
    public static final int DEFAULT_SUTABLE_TYPE = -1;
    public static final int DEFAULT_AUTO_UPDATE_FLAG = -1;
    public static final int DEFAULT_METERED_UPDATE_FLAG = -1;
    public static final int DEFAULT_NEED_UPLOAD_CHANNEL = -1;
    public static final int DEFAULT_REBOOT_FLAG = -1;
    public static final int DEFAULT_UPDATE_PRIORITY = -1;
    public static final int DEFAULT_DOWNLOAD_TIME = -1;
    public static final int DEFAULT_UPDATE_TIME = -1;
    /**
     * FAVORITED and UNFAVORITED are stored in favorite; DEFAULT_FAVORITE and DEFAULT_FAVORITE_TIME
     * mark those fields as unset, so merges and change checks skip them.
     */
    public static int DEFAULT_FAVORITE_TIME = -1;
    public static int FAVORITED = 1;
    public static int UNFAVORITED = 2;
    public static int DEFAULT_FAVORITE = 0;
    public static final String COLUMN_NAME_APP_ID = "app_id";
    public static final String COLUMN_NAME_PACKAGE_NAME = "package_name";
    public static String DEFAULT_MARKET_TYPE = "";
    public static String DEFAULT_MARKET_NAME = "";
    public static int DEFAULT_GAME_OPENING_TIME = -1;
    public static final int DEFAULT_CATEGORY_ID = -1;
    public static final int DEFAULT_DOWNLOAD_COUNT = -1;
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully constructed cache to other threads.
     */
    private static volatile AppInfoCache sAppInfoCache;
    @DbColumn("ads")
    public String ads;
    public String categoryIconUrl;
    public int categoryTop;
    public String clickIntent;
    public String clickMonitorUrl;
    public String clickType;
    public String clickUrl;
    @DbColumn("developer_email")
    public String developerEmail;
    @DbColumn("developer_name")
    public String developerName;
    public long downloadCount;
    public long downloadTime;
    public String ext;
    /**
     * Created on the first base-listener registration; base listeners get content callbacks only
     * when base fields change, but they get every status notification.
     */
    private CopyOnWriteArraySet<WeakReference<AppInfoUpdateListener>> mBaseListeners;
    @DbColumn("upload_channel")
    public int needUploadChannelWhenUpdate;
    public String outerTraceId;
    public String updateSource;
    public long videoId;
    public String videoUrl;
    public long videoUrlExpiresTime;
    public String viewMonitorUrl;
    /**
     * Primary key: the cache is keyed on it, and Db.MAIN.queryByPrimaryKey looks rows up by it.
     */
    @DbColumn("app_id")
    @DbAssign(AssignType.BY_MYSELF)
    public String appId = "";
    @DbColumn("package_name")
    public String packageName = "";
    @DbColumn("display_name")
    public String displayName = "";
    @DbColumn("version_code")
    public int versionCode = 0;
    @DbColumn("version_name")
    public String versionName = "";
    @DbColumn
    public String developer = "";
    @DbColumn
    public String icon = "";
    @DbColumn
    public double rating = 0.0d;
    @DbColumn
    public String price = "";
    @DbColumn
    public int size = 0;
    @DbColumn
    public int compressApkSize = 0;
    @DbColumn("update_time")
    public long updateTime = 0L;
    @DbColumn
    public String signature = "";
    @DbColumn
    public String hdIcon = "";
    @DbColumn("level1_category_id")
    public int level1CategoryId = -1;
    @DbColumn
    public String description = "";
    @DbColumn("change_log")
    public String changeLog = "";
    @DbColumn("developer_id")
    public String developerId = "";
    @DbColumn("rating_count")
    public int ratingCount = 0;
    @DbColumn
    public String web = "";
    @DbColumn
    public int fitness = 0;
    @DbColumn("intro_word")
    public String introWord = "";
    public String appSource = "";
    public int favorite = AppInfo.DEFAULT_FAVORITE;
    @DbColumn("market_type")
    public String marketType = AppInfo.DEFAULT_MARKET_TYPE;
    @DbColumn("market_name")
    public String marketName = AppInfo.DEFAULT_MARKET_NAME;
    @DbColumn("signature")
    public String appSignature = "";
    @DbColumn("nonce")
    public String nonce = "";
    public int progress = -1;
    @DbColumn("miui_app_type")
    public int appType = 0;
    @DbColumn("reboot_flag")
    public int rebootFlag = 0;
    @DbColumn("dependency")
    public ArrayList<String> dependencies = CollectionUtils.newArrayListOf(new String[0]);
    public long favoriteTime = AppInfo.DEFAULT_FAVORITE_TIME;
    @DbColumn("category")
    public ArrayList<String> category = new ArrayList<>();
    @DbColumn("screen_shot")
    public ArrayList<String> screenShot = new ArrayList<>();
    @DbColumn("permission")
    public ArrayList<String> permission = new ArrayList<>();
    public String thirdpartDownloadInfo = "";
    public String extraDescription = "";
    /**
     * Volatile so a status written by updateStatus on one thread is visible to getStatus on
     * another; STATUS_UNKNOWN means it has not been computed yet.
     */
    private volatile AppStatus status = AppStatus.STATUS_UNKNOWN;
    public int diffSize = 0;
    public String source = "";
    public long expansionSize = 0L;
    public int compressABTest = -1;
    @DbColumn("category_name")
    public List<String> categoryNames = new ArrayList<>();
    @DbColumn("auto_update_flag")
    public int autoUpdateFlag = 0;
    @DbColumn("metered_update_flag")
    public int meteredUpdateFlag = 0;
    @DbColumn("for_carrier")
    public String forCarrier = null;
    @DbColumn("suitable_type")
    public int suitableType = 0;
    @DbColumn("update_priority")
    public int updatePriority = 1;
    public int downloadGrantCode = 0;
    public int openLinkGrantCode = 1;
    public boolean noSpaceBeforeDownload = false;
    public boolean hasShowNoSpaceDialog = false;
    public boolean ageLimitPopUp = false;
    @DbColumn("gameOpeningTime")
    public long gameOpeningTime = AppInfo.DEFAULT_GAME_OPENING_TIME;
    @DbColumn("ads_tag_id")
    public String adsTagId = "";
    public int statsFlags = 0;
    /**
     * Created eagerly, unlike mBaseListeners; these listeners get content callbacks after a base
     * change or an extra change.
     */
    private volatile CopyOnWriteArraySet<WeakReference<AppInfoUpdateListener>> mExtraListeners = CollectionUtils.newCopyOnWriteArraySet();

    /**
     * ORs the bits in; single bits are never cleared, and all of them are cleared at once only by
     * resetStatFlags.
     */
    public void addStatFlag(int flag) {
        this.statsFlags |= flag;
    }

    /**
     * True only when every bit of flag is set: with statsFlags 5 (GET|INSTALLED), flag 5 gives
     * true, while flag 6 (INCOMPATIBLE|INSTALLED) gives false.
     */
    public boolean isStatFlagSet(int flag) {
        if ((this.statsFlags & flag) == flag) {
            return true;
        }
        return false;
    }

    public void resetStatFlags() {
        this.statsFlags = 0;
    }

    /**
     * Shared cache reached only through getInstance; its constructor subscribes to LocalAppManager
     * and DownloadInstallManager events so that cached apps' statuses follow installs and
     * downloads.
     */
    public static class AppInfoCache {
        /** Keeps the most recently used entries; past maxSize the least recently used one goes. */
        private static class AppInfoLRUCache<K, V> extends java.util.LinkedHashMap<K, V> {
            private final int maxSize;

            AppInfoLRUCache(int maxSize) {
                // accessOrder true makes get() move an entry to the most-recent end, so eviction
                // removes the least recently read entry, not the oldest inserted one.
                super(16, 0.75f, true);
                this.maxSize = maxSize;
            }

            /**
             * Runs after every insertion, and returning true drops exactly one entry, so size
             * never exceeds maxSize; an evicted app keeps its mPkgToAppId entry.
             */
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        }

        /**
         * Recomputes status for apps already in the cache when installed apps change; lookups pass
         * queryDb false, so apps not cached are skipped rather than loaded.
         */
        private LocalAppManager.LocalAppListener mUpdateListener = new LocalAppManager.LocalAppListener() {
            // Uses updateStatusAndNotify, so listeners get onStatusUpdate even when the recomputed
            // status is unchanged.
            private void updateInstalledStatus(LocalAppInfo localAppInfo) {
                AppInfo appInfo = AppInfoCache.this.getByPackageName(localAppInfo.packageName, false);
                if (appInfo != null) {
                    appInfo.updateStatusAndNotify();
                }
            }

            @Override
            public void onContentChanged() {
                // Whole-list events rescan every installed package, costing one package-map lookup
                // each.
                for (LocalAppInfo localAppInfo : AppInfoCache.this.mLocalAppManager.getInstalledApps()) {
                    updateInstalledStatus(localAppInfo);
                }
            }

            @Override
            public void onContentChanged(LocalAppInfo localAppInfo) {
                updateInstalledStatus(localAppInfo);
            }

            @Override
            public void onListChanged() {
                for (LocalAppInfo localAppInfo : AppInfoCache.this.mLocalAppManager.getInstalledApps()) {
                    updateInstalledStatus(localAppInfo);
                }
            }

            @Override
            public void onListChanged(LocalAppInfo localAppInfo) {
                updateInstalledStatus(localAppInfo);
            }

            @Override
            public void onLocalInstalledLoaded() {
                for (LocalAppInfo localAppInfo : AppInfoCache.this.mLocalAppManager.getInstalledApps()) {
                    updateInstalledStatus(localAppInfo);
                }
            }
        };
        /**
         * Download-task start, success and failure refresh the status without forcing, so
         * listeners fire only if the status actually changes, for example NORMAL to INSTALLING;
         * pause and resume leave the status alone.
         */
        private DownloadInstallManager.TaskListener mTaskListener = new DownloadInstallManager.TaskListener() {
            @Override
            public void onTaskFail(String packageName, int errorCode) {
                AppInfo appInfo = AppInfoCache.this.getByPackageName(packageName, false);
                if (appInfo != null) {
                    appInfo.updateStatus(false);
                }
            }

            @Override
            public void onTaskStart(String packageName) {
                AppInfo appInfo = AppInfoCache.this.getByPackageName(packageName, false);
                if (appInfo != null) {
                    appInfo.updateStatus(false);
                }
            }

            @Override
            public void onTaskSuccess(String packageName) {
                AppInfo appInfo = AppInfoCache.this.getByPackageName(packageName, false);
                if (appInfo != null) {
                    appInfo.updateStatus(false);
                }
            }

            @Override
            public void onResume(String packageName) {
            }

            @Override
            public void onPause(String packageName) {
            }
        };
        /**
         * appId to AppInfo, capped at 50 entries; wrapped in synchronizedMap because gets in
         * access order relink entries and would otherwise race with each other.
         */
        private Map<String, AppInfo> mAppInfoCache = Collections.synchronizedMap(new AppInfoLRUCache<>(50));
        /**
         * packageName to appId; entries are not removed when the LRU map evicts, so a package can
         * map to an appId whose AppInfo is no longer cached.
         */
        private ConcurrentHashMap<String, String> mPkgToAppId = new ConcurrentHashMap<>();
        private LocalAppManager mLocalAppManager = LocalAppManager.getInstance();

        /**
         * Counts entries in the appId-keyed LRU map (at most 50), not in the package map.
         */
        public int getPackageToAppInfoMapSize() {
            return this.mAppInfoCache.keySet().size();
        }

        /**
         * Registers both listeners at construction, so events start reaching cached apps as soon
         * as the cache exists.
         */
        private AppInfoCache() {
            this.mLocalAppManager.addLocalAppListener(this.mUpdateListener);
            DownloadInstallManager.getInstance().addListener(this.mTaskListener);
        }

        /**
         * True when newInfo would alter base fields. Core fields (names, version, developer, icon,
         * rating, size, update time, hdIcon) count on any difference; signature, marketType,
         * marketName, appSignature, nonce, developerName and developerEmail count only when the
         * new value is non-empty, because an empty value is treated as not sent. Example: old
         * marketType "x" and an empty new one gives no change from that field.
         */
        public boolean baseInfoChanged(AppInfo oldInfo, AppInfo newInfo) {
            // hdIcon is compared with equals called on the old value, so oldInfo.hdIcon must be
            // non-null here.
            if (!StringUtils.isEqual(oldInfo.packageName, newInfo.packageName) || !StringUtils.isEqual(oldInfo.displayName, newInfo.displayName) || oldInfo.versionCode != newInfo.versionCode || !StringUtils.isEqual(oldInfo.versionName, newInfo.versionName) || !StringUtils.isEqual(oldInfo.developer, newInfo.developer) || !StringUtils.isEqual(oldInfo.icon, newInfo.icon) || oldInfo.rating != newInfo.rating || oldInfo.size != newInfo.size || oldInfo.updateTime != newInfo.updateTime || !oldInfo.hdIcon.equals(newInfo.hdIcon) || (!StringUtils.isEqual(oldInfo.signature, newInfo.signature) && !StringUtils.isEmpty(newInfo.signature))) {
                return true;
            }
            // Lists, category id, reboot flag and app type must all match, and marketType and
            // marketName must match or be empty in newInfo, before the last group is checked; any
            // mismatch falls through to return true.
            if (oldInfo.screenShot.equals(newInfo.screenShot) && oldInfo.level1CategoryId == newInfo.level1CategoryId && oldInfo.categoryNames.equals(newInfo.categoryNames) && oldInfo.rebootFlag == newInfo.rebootFlag && oldInfo.appType == newInfo.appType && oldInfo.dependencies.equals(newInfo.dependencies) && ((StringUtils.isEmpty(newInfo.marketType) || StringUtils.isEqual(oldInfo.marketType, newInfo.marketType)) && (StringUtils.isEmpty(newInfo.marketName) || StringUtils.isEqual(oldInfo.marketName, newInfo.marketName)))) {
                // Negated check: reports a change only if one of appSignature, nonce,
                // developerName or developerEmail is non-empty in newInfo and differs from the old
                // value.
                return !((StringUtils.isEqual(oldInfo.appSignature, newInfo.appSignature) || StringUtils.isEmpty(newInfo.appSignature)) && (StringUtils.isEqual(oldInfo.nonce, newInfo.nonce) || StringUtils.isEmpty(newInfo.nonce)) && ((StringUtils.isEmpty(newInfo.developerName) || StringUtils.isEqual(oldInfo.developerName, newInfo.developerName)) && (StringUtils.isEmpty(newInfo.developerEmail) || StringUtils.isEqual(oldInfo.developerEmail, newInfo.developerEmail))));
            }
            return true;
        }

        /**
         * Detects changes to detail fields. favoriteTime, favorite, suitableType, autoUpdateFlag,
         * meteredUpdateFlag, forCarrier, needUploadChannelWhenUpdate and updatePriority count only
         * when the new value is not its sentinel; the other fields count on any difference once
         * the gate passes. gameOpeningTime and categoryTop are compared but cannot open the gate
         * on their own, and downloadCount is not compared.
         */
        public boolean extraInfoChanged(AppInfo oldInfo, AppInfo newInfo) {
            // A new info that carries no extra fields at all never counts as a change
            if (!StringUtils.isEmpty(newInfo.description) || !StringUtils.isEmpty(newInfo.changeLog) || !StringUtils.isEmpty(newInfo.developerId) || newInfo.ratingCount != 0 || !StringUtils.isEmpty(newInfo.web) || newInfo.fitness != 0 || !StringUtils.isEmpty(newInfo.appSource) || !newInfo.category.isEmpty() || !newInfo.permission.isEmpty() || newInfo.diffSize != 0 || !StringUtils.isEmpty(newInfo.source) || newInfo.favoriteTime != AppInfo.DEFAULT_FAVORITE_TIME || newInfo.favorite != AppInfo.DEFAULT_FAVORITE || newInfo.suitableType != -1 || newInfo.expansionSize != 0 || !StringUtils.isEmpty(newInfo.updateSource) || newInfo.downloadTime != -1 || !StringUtils.isEmpty(newInfo.thirdpartDownloadInfo) || newInfo.videoId > 0 || !StringUtils.isEmpty(newInfo.introWord) || newInfo.autoUpdateFlag != -1 || newInfo.meteredUpdateFlag != -1 || !StringUtils.isEmpty(newInfo.forCarrier) || newInfo.needUploadChannelWhenUpdate != -1 || newInfo.updatePriority != -1 || !StringUtils.isEmpty(newInfo.categoryIconUrl)) {
                // Unconditional comparisons: once the gate has passed, an empty description in
                // newInfo against a filled old one counts as a change.
                if (!StringUtils.isEqual(oldInfo.description, newInfo.description) || !StringUtils.isEqual(oldInfo.changeLog, newInfo.changeLog) || !StringUtils.isEqual(oldInfo.developerId, newInfo.developerId) || oldInfo.ratingCount != newInfo.ratingCount || !StringUtils.isEqual(oldInfo.web, newInfo.web) || oldInfo.fitness != newInfo.fitness || !StringUtils.isEqual(oldInfo.appSource, newInfo.appSource) || !oldInfo.category.equals(newInfo.category) || !oldInfo.permission.equals(newInfo.permission) || oldInfo.diffSize != newInfo.diffSize || !StringUtils.isEqual(oldInfo.source, newInfo.source)) {
                    return true;
                }
                // Example: old updatePriority 2 with new -1 is not a change, while new 3 is.
                if ((oldInfo.favoriteTime != newInfo.favoriteTime && newInfo.favoriteTime != AppInfo.DEFAULT_FAVORITE_TIME) || ((oldInfo.favorite != newInfo.favorite && newInfo.favorite != AppInfo.DEFAULT_FAVORITE) || ((oldInfo.suitableType != newInfo.suitableType && newInfo.suitableType != -1) || oldInfo.expansionSize != newInfo.expansionSize || !StringUtils.isEqual(oldInfo.updateSource, newInfo.updateSource) || oldInfo.downloadTime != newInfo.downloadTime || !StringUtils.isEqual(oldInfo.thirdpartDownloadInfo, newInfo.thirdpartDownloadInfo) || oldInfo.videoId != newInfo.videoId || !StringUtils.isEqual(oldInfo.introWord, newInfo.introWord) || ((oldInfo.autoUpdateFlag != newInfo.autoUpdateFlag && newInfo.autoUpdateFlag != -1) || ((oldInfo.meteredUpdateFlag != newInfo.meteredUpdateFlag && newInfo.meteredUpdateFlag != -1) || ((!StringUtils.isEqual(oldInfo.forCarrier, newInfo.forCarrier) && !StringUtils.isEmpty(newInfo.forCarrier)) || ((oldInfo.needUploadChannelWhenUpdate != newInfo.needUploadChannelWhenUpdate && newInfo.needUploadChannelWhenUpdate != -1) || (oldInfo.updatePriority != newInfo.updatePriority && newInfo.updatePriority != -1) || oldInfo.gameOpeningTime != newInfo.gameOpeningTime || oldInfo.categoryTop != newInfo.categoryTop || !StringUtils.isEqual(oldInfo.categoryIconUrl, newInfo.categoryIconUrl)))))))) {
                        return true;
                    }
                return false;
            }
            return false;
        }

        /**
         * Copies each field from newInfo into the cached oldInfo unless it holds the "not
         * supplied" marker: an empty string, a null or empty list, or -1 for numbers. Lists are
         * assigned by reference, so the cached info then shares them with newInfo. The parameters
         * are in (new, old) order.
         */
        private void updateBaseInfo(AppInfo newInfo, AppInfo oldInfo) {
            if (!StringUtils.isEmpty(newInfo.packageName)) {
                oldInfo.packageName = newInfo.packageName;
            }
            if (!StringUtils.isEmpty(newInfo.displayName)) {
                oldInfo.displayName = newInfo.displayName;
            }
            int versionCode = newInfo.versionCode;
            // Only -1 is skipped: a value of 0, the field initializer, is copied over.
            if (versionCode != -1) {
                oldInfo.versionCode = versionCode;
            }
            if (!StringUtils.isEmpty(newInfo.versionName)) {
                oldInfo.versionName = newInfo.versionName;
            }
            if (!StringUtils.isEmpty(newInfo.developer)) {
                oldInfo.developer = newInfo.developer;
            }
            if (!StringUtils.isEmpty(newInfo.icon)) {
                oldInfo.icon = newInfo.icon;
            }
            String hdIcon = newInfo.hdIcon;
            if (hdIcon != null && !hdIcon.isEmpty()) {
                oldInfo.hdIcon = newInfo.hdIcon;
            }
            double rating = newInfo.rating;
            if (rating != -1.0d) {
                oldInfo.rating = rating;
            }
            int size = newInfo.size;
            if (size != -1) {
                oldInfo.size = size;
            }
            int compressApkSize = newInfo.compressApkSize;
            if (compressApkSize != -1) {
                oldInfo.compressApkSize = compressApkSize;
            }
            int compressABTest = newInfo.compressABTest;
            if (compressABTest != -1) {
                oldInfo.compressABTest = compressABTest;
            }
            long updateTime = newInfo.updateTime;
            if (updateTime != -1) {
                oldInfo.updateTime = updateTime;
            }
            if (!StringUtils.isEmpty(newInfo.signature)) {
                oldInfo.signature = newInfo.signature;
            }
            ArrayList<String> screenShot = newInfo.screenShot;
            if (screenShot != null && !screenShot.isEmpty()) {
                oldInfo.screenShot = newInfo.screenShot;
            }
            int level1CategoryId = newInfo.level1CategoryId;
            if (level1CategoryId != -1) {
                oldInfo.level1CategoryId = level1CategoryId;
            }
            List<String> categoryNames = newInfo.categoryNames;
            if (categoryNames != null && !categoryNames.isEmpty()) {
                oldInfo.categoryNames = newInfo.categoryNames;
            }
            if (!StringUtils.isEmpty(newInfo.marketType)) {
                oldInfo.marketType = newInfo.marketType;
            }
            if (!StringUtils.isEmpty(newInfo.marketName)) {
                oldInfo.marketName = newInfo.marketName;
            }
            int rebootFlag = newInfo.rebootFlag;
            if (rebootFlag != -1) {
                oldInfo.rebootFlag = rebootFlag;
            }
            ArrayList<String> dependencies = newInfo.dependencies;
            // Replaced unless newInfo's list is a CollectionUtils.EmptyArrayList; an ordinary
            // empty ArrayList does replace the old dependencies.
            if (!(dependencies instanceof CollectionUtils.EmptyArrayList)) {
                oldInfo.dependencies = dependencies;
            }
            int appType = newInfo.appType;
            if (appType != -1) {
                oldInfo.appType = appType;
            }
            if (!StringUtils.isEmpty(newInfo.appSignature)) {
                oldInfo.appSignature = newInfo.appSignature;
            }
            if (!StringUtils.isEmpty(newInfo.nonce)) {
                oldInfo.nonce = newInfo.nonce;
            }
            if (!StringUtils.isEmpty(newInfo.developerName)) {
                oldInfo.developerName = newInfo.developerName;
            }
            if (!StringUtils.isEmpty(newInfo.developerEmail)) {
                oldInfo.developerEmail = newInfo.developerEmail;
            }
            // Click, ad and monitor fields are merged here although baseInfoChanged does not
            // compare them, so they reach the cache only when some compared base field also
            // changed.
            if (!StringUtils.isEmpty(newInfo.clickType)) {
                oldInfo.clickType = newInfo.clickType;
            }
            if (!StringUtils.isEmpty(newInfo.clickUrl)) {
                oldInfo.clickUrl = newInfo.clickUrl;
            }
            if (!StringUtils.isEmpty(newInfo.clickIntent)) {
                oldInfo.clickIntent = newInfo.clickIntent;
            }
            if (!StringUtils.isEmpty(newInfo.ext)) {
                oldInfo.ext = newInfo.ext;
            }
            if (!StringUtils.isEmpty(newInfo.ads)) {
                oldInfo.ads = newInfo.ads;
            }
            if (!StringUtils.isEmpty(newInfo.viewMonitorUrl)) {
                oldInfo.viewMonitorUrl = newInfo.viewMonitorUrl;
            }
            if (!StringUtils.isEmpty(newInfo.clickMonitorUrl)) {
                oldInfo.clickMonitorUrl = newInfo.clickMonitorUrl;
            }
            if (!StringUtils.isEmpty(newInfo.outerTraceId)) {
                oldInfo.outerTraceId = newInfo.outerTraceId;
            }
        }

        /**
         * Same skip-if-unset merge for detail fields, with exceptions: appSource is copied
         * whenever it differs, even when the new value is empty; categoryTop is copied whenever it
         * differs; categoryIconUrl is always copied, even when null.
         */
        private void updateExtraInfo(AppInfo newInfo, AppInfo oldInfo) {
            if (!StringUtils.isEmpty(newInfo.description)) {
                oldInfo.description = newInfo.description;
            }
            if (!StringUtils.isEmpty(newInfo.changeLog)) {
                oldInfo.changeLog = newInfo.changeLog;
            }
            if (!StringUtils.isEmpty(newInfo.developerId)) {
                oldInfo.developerId = newInfo.developerId;
            }
            int ratingCount = newInfo.ratingCount;
            if (ratingCount != -1) {
                oldInfo.ratingCount = ratingCount;
            }
            if (!StringUtils.isEmpty(newInfo.web)) {
                oldInfo.web = newInfo.web;
            }
            int fitness = newInfo.fitness;
            if (fitness != -1) {
                oldInfo.fitness = fitness;
            }
            // Unlike the other strings, an empty appSource replaces a filled one.
            if (!StringUtils.isEqual(oldInfo.appSource, newInfo.appSource)) {
                oldInfo.appSource = newInfo.appSource;
            }
            ArrayList<String> category = newInfo.category;
            if (category != null && !category.isEmpty()) {
                oldInfo.category = newInfo.category;
            }
            ArrayList<String> permission = newInfo.permission;
            if (permission != null && !permission.isEmpty()) {
                oldInfo.permission = newInfo.permission;
            }
            int diffSize = newInfo.diffSize;
            if (diffSize != -1) {
                oldInfo.diffSize = diffSize;
            }
            if (!StringUtils.isEmpty(newInfo.source)) {
                oldInfo.source = newInfo.source;
            }
            long favoriteTime = newInfo.favoriteTime;
            if (favoriteTime != AppInfo.DEFAULT_FAVORITE_TIME) {
                oldInfo.favoriteTime = favoriteTime;
            }
            int favorite = newInfo.favorite;
            if (favorite != AppInfo.DEFAULT_FAVORITE) {
                oldInfo.favorite = favorite;
            }
            if (!StringUtils.isEmpty(newInfo.thirdpartDownloadInfo)) {
                oldInfo.thirdpartDownloadInfo = newInfo.thirdpartDownloadInfo;
            }
            // marketType and marketName are also merged in updateBaseInfo; here the skip test is
            // equality with the default values.
            if (!StringUtils.isEqual(newInfo.marketType, AppInfo.DEFAULT_MARKET_TYPE)) {
                oldInfo.marketType = newInfo.marketType;
            }
            if (!StringUtils.isEqual(newInfo.marketName, AppInfo.DEFAULT_MARKET_NAME)) {
                oldInfo.marketName = newInfo.marketName;
            }
            if (newInfo.suitableType != -1) {
                oldInfo.suitableType = newInfo.suitableType;
            }
            long expansionSize = newInfo.expansionSize;
            if (expansionSize != -1) {
                oldInfo.expansionSize = expansionSize;
            }
            if (!StringUtils.isEmpty(newInfo.updateSource)) {
                oldInfo.updateSource = newInfo.updateSource;
            }
            long downloadTime = newInfo.downloadTime;
            if (downloadTime != -1) {
                oldInfo.downloadTime = downloadTime;
            }
            // downloadCount is merged here but not compared in extraInfoChanged, so it updates
            // only together with some other extra change.
            long downloadCount = newInfo.downloadCount;
            if (downloadCount != -1) {
                oldInfo.downloadCount = downloadCount;
            }
            long videoId = newInfo.videoId;
            // Uses > 0 rather than the -1 sentinel: 0 and negative ids both leave the old id.
            if (videoId > 0) {
                oldInfo.videoId = videoId;
            }
            if (!StringUtils.isEmpty(newInfo.introWord)) {
                oldInfo.introWord = newInfo.introWord;
            }
            int autoUpdateFlag = newInfo.autoUpdateFlag;
            if (autoUpdateFlag != -1) {
                oldInfo.autoUpdateFlag = autoUpdateFlag;
            }
            int meteredUpdateFlag = newInfo.meteredUpdateFlag;
            if (meteredUpdateFlag != -1) {
                oldInfo.meteredUpdateFlag = meteredUpdateFlag;
            }
            if (!StringUtils.isEmpty(newInfo.forCarrier)) {
                oldInfo.forCarrier = newInfo.forCarrier;
            }
            int needUploadChannelWhenUpdate = newInfo.needUploadChannelWhenUpdate;
            if (needUploadChannelWhenUpdate != -1) {
                oldInfo.needUploadChannelWhenUpdate = needUploadChannelWhenUpdate;
            }
            int updatePriority = newInfo.updatePriority;
            if (updatePriority != -1) {
                oldInfo.updatePriority = updatePriority;
            }
            long gameOpeningTime = newInfo.gameOpeningTime;
            if (gameOpeningTime != AppInfo.DEFAULT_GAME_OPENING_TIME) {
                oldInfo.gameOpeningTime = gameOpeningTime;
            }
            if (oldInfo.categoryTop != newInfo.categoryTop) {
                oldInfo.categoryTop = newInfo.categoryTop;
            }
            // Copied without a sentinel check, so a newInfo lacking a category icon URL clears the
            // cached one.
            oldInfo.categoryIconUrl = newInfo.categoryIconUrl;
        }

        /**
         * Caches each entry in order; for an appId already cached, the existing instance wins and
         * the list's object is not stored. A null or empty list does nothing.
         */
        public void cache(List<AppInfo> appInfos) {
            if (!CollectionUtils.isCollectionEmpty(appInfos)) {
                for (AppInfo info : appInfos) {
                    cache(info);
                }
            }
        }

        /**
         * ConcurrentHashMap.contains tests values, not keys, so the mapping is skipped whenever
         * some package already maps to this appId, and a second package with the same appId keeps
         * the first mapping. The null check comes first because ConcurrentHashMap.put throws
         * NullPointerException on a null key or value.
         */
        private void addPkgNameToAppIdMapping(AppInfo appInfo) {
            if (appInfo == null) {
                return;
            }
            if (appInfo.appId == null || appInfo.packageName == null) {
                LogUtils.errorMessage(AppInfo.TAG, "appId is empty !");
            } else if (this.mPkgToAppId.contains(appInfo.appId)) {
            } else {
                this.mPkgToAppId.put(appInfo.packageName, appInfo.appId);
            }
        }

        /**
         * Insert-if-absent: returns the instance stored for this appId, which is the argument only
         * when it was new; callers should use the return value so they share the cached object.
         */
        public AppInfo cache(AppInfo appInfo) {
            if (appInfo == null) {
                return null;
            }
            if (!this.mAppInfoCache.containsKey(appInfo.appId)) {
                addPkgNameToAppIdMapping(appInfo);
                this.mAppInfoCache.put(appInfo.appId, appInfo);
                return appInfo;
            }
            return this.mAppInfoCache.get(appInfo.appId);
        }

        /**
         * Merges newInfo into the canonical cached instance and returns that instance, never
         * newInfo itself; a null newInfo gives null.
         */
        public AppInfo cacheOrUpdate(AppInfo newInfo) {
            if (newInfo == null) {
                return null;
            }
            AppInfo oldInfo = this.mAppInfoCache.get(newInfo.appId);
            // Cache miss: start from a blank temp carrying only appId and packageName; it is
            // stored only when appId is non-empty, otherwise the merged result is returned without
            // being cached.
            if (oldInfo == null) {
                oldInfo = AppInfo.getTemp(newInfo.appId);
                if (!StringUtils.isEmpty(newInfo.appId)) {
                    oldInfo.appId = newInfo.appId;
                    if (newInfo.packageName != null) {
                        oldInfo.packageName = newInfo.packageName;
                    }
                    addPkgNameToAppIdMapping(oldInfo);
                    this.mAppInfoCache.put(newInfo.appId, oldInfo);
                }
            }
            // Base fields are checked and merged before extra fields; each merge forces a status
            // notification, so a change in both sends onStatusUpdate twice to every listener
            // before the content callbacks below.
            boolean isBaseInfoChanged = baseInfoChanged(oldInfo, newInfo);
            boolean isUpdated = false;
            if (isBaseInfoChanged) {
                updateBaseInfo(newInfo, oldInfo);
                oldInfo.updateStatusAndNotify();
                isUpdated = true;
            }
            if (extraInfoChanged(oldInfo, newInfo)) {
                updateExtraInfo(newInfo, oldInfo);
                oldInfo.updateStatusAndNotify();
                isUpdated = true;
            }
            // extraDescription is merged without a change check and triggers no callbacks.
            if (!StringUtils.isEmpty(newInfo.extraDescription)) {
                oldInfo.extraDescription = newInfo.extraDescription;
            }
            // Base listeners get content callbacks only when base fields changed; extra listeners
            // below get them after either kind of change.
            if (isBaseInfoChanged && oldInfo.mBaseListeners != null) {
                if (AppFlags.isDebug) {
                    LogUtils.verbose(AppInfo.TAG, "Base info of app " + oldInfo.packageName + " has changed, notify all listeners");
                }
                Iterator<WeakReference<AppInfoUpdateListener>> iter = oldInfo.mBaseListeners.iterator();
                while (iter.hasNext()) {
                    // Cleared weak references return null and are skipped, but they stay in the
                    // set.
                    AppInfoUpdateListener listener = iter.next().get();
                    if (listener != null) {
                        listener.onContentUpdate(oldInfo);
                        listener.onStatusUpdate(oldInfo);
                    }
                }
            }
            if (isUpdated && oldInfo.mExtraListeners != null) {
                if (AppFlags.isDebug) {
                    LogUtils.verbose(AppInfo.TAG, "Extra info of app " + oldInfo.packageName + " has changed, notify all listeners");
                }
                Iterator<WeakReference<AppInfoUpdateListener>> iter = oldInfo.mExtraListeners.iterator();
                while (iter.hasNext()) {
                    AppInfoUpdateListener listener = iter.next().get();
                    if (listener != null) {
                        listener.onContentUpdate(oldInfo);
                        listener.onStatusUpdate(oldInfo);
                    }
                }
            }
            return oldInfo;
        }

        public String getAppCacheList() {
            ConcurrentHashMap<String, String> pkgToAppId = this.mPkgToAppId;
            // Lists every package ever mapped, for example "[com.a, com.b]", including apps
            // already evicted from the LRU map.
            return pkgToAppId == null ? "" : Arrays.toString(((AbstractMap<String, String>) pkgToAppId).keySet().toArray());
        }

        /**
         * Cache first, then the database by primary key when queryDb is true; a row read from the
         * database is cached so later calls return that same instance. A null or empty appId gives
         * null without touching either.
         */
        public AppInfo get(String appId, boolean queryDb) {
            if (StringUtils.isEmpty(appId)) {
                return null;
            }
            AppInfo appInfo = this.mAppInfoCache.get(appId);
            if (appInfo == null && queryDb) {
                AppInfo dbInfo = (AppInfo) Db.MAIN.queryByPrimaryKey(AppInfo.class, appId);
                if (dbInfo != null) {
                    cache(dbInfo);
                }
                return dbInfo;
            }
            return appInfo;
        }

        /**
         * Only packages recorded by addPkgNameToAppIdMapping can be found; without a mapping the
         * result is null even with queryDb, since the database is read by appId alone. A mapped
         * but evicted app is reloaded from the database when queryDb is true.
         */
        public AppInfo getByPackageName(String packageName, boolean queryDb) {
            if (StringUtils.isEmpty(packageName)) {
                return null;
            }
            AppInfo appInfo = null;
            String appId = this.mPkgToAppId.get(packageName);
            if (appId != null) {
                appInfo = this.mAppInfoCache.get(appId);
            }
            if (appInfo == null && queryDb) {
                if (appId != null) {
                    cache((AppInfo) Db.MAIN.queryByPrimaryKey(AppInfo.class, appId));
                }
                return this.mAppInfoCache.get(appId);
            }
            return appInfo;
        }
    }

    /**
     * Installation state derived in updateStatus; STATUS_UNKNOWN means it has not been computed
     * yet.
     */
    public enum AppStatus {
        STATUS_UNKNOWN,
        STATUS_NORMAL,
        STATUS_INSTALLED,
        STATUS_INSTALLING;

        /**
         * Fixed literals rather than name(): UNKNOWN prints STATUS_NONE, so compare enum values,
         * not these strings.
         */
        @Override
        public String toString() {
            if (this == STATUS_NORMAL) {
                return "STATUS_NORMAL";
            }
            if (this == STATUS_INSTALLED) {
                return "STATUS_INSTAILLED";
            }
            if (this == STATUS_INSTALLING) {
                return "STATUS_INSTALLING";
            }
            return "STATUS_NONE";
        }
    }

    /**
     * Double-checked locking on AppInfo.class; the first caller builds the cache, which also
     * registers its install and download listeners.
     */
    public static AppInfoCache getInstance() {
        if (sAppInfoCache == null) {
            synchronized (AppInfo.class) {
                if (sAppInfoCache == null) {
                    sAppInfoCache = new AppInfoCache();
                }
            }
        }
        return sAppInfoCache;
    }

    /**
     * Builds a new AppInfo from a chosen subset of fields. Lists are shared with src, not
     * duplicated. categoryNames, dependencies, rebootFlag, diffSize, favorite, favoriteTime,
     * downloadCount, price, source, expansionSize, statsFlags and listeners are not copied and
     * keep their initializer values; the copy starts in STATUS_UNKNOWN.
     */
    public static AppInfo copy(AppInfo src) {
        AppInfo info = new AppInfo();
        info.appId = src.appId;
        info.appType = src.appType;
        info.packageName = src.packageName;
        info.displayName = src.displayName;
        info.versionCode = src.versionCode;
        info.versionName = src.versionName;
        info.developer = src.developer;
        info.icon = src.icon;
        info.hdIcon = src.hdIcon;
        info.rating = src.rating;
        info.size = src.size;
        info.updateTime = src.updateTime;
        info.signature = src.signature;
        info.level1CategoryId = src.level1CategoryId;
        info.description = src.description;
        info.changeLog = src.changeLog;
        info.developerId = src.developerId;
        info.ratingCount = src.ratingCount;
        info.web = src.web;
        info.fitness = src.fitness;
        info.appSource = src.appSource;
        info.category = src.category;
        info.screenShot = src.screenShot;
        info.permission = src.permission;
        info.suitableType = src.suitableType;
        info.updateSource = src.updateSource;
        info.downloadTime = src.downloadTime;
        info.videoId = src.videoId;
        info.videoUrl = src.videoUrl;
        info.videoUrlExpiresTime = src.videoUrlExpiresTime;
        info.introWord = src.introWord;
        info.autoUpdateFlag = src.autoUpdateFlag;
        info.meteredUpdateFlag = src.meteredUpdateFlag;
        info.forCarrier = src.forCarrier;
        info.needUploadChannelWhenUpdate = src.needUploadChannelWhenUpdate;
        info.marketType = src.marketType;
        info.marketName = src.marketName;
        info.updatePriority = src.updatePriority;
        info.appSignature = src.appSignature;
        info.nonce = src.nonce;
        info.developerName = src.developerName;
        info.developerEmail = src.developerEmail;
        info.clickType = src.clickType;
        info.clickUrl = src.clickUrl;
        info.clickIntent = src.clickIntent;
        info.ext = src.ext;
        info.ads = src.ads;
        info.viewMonitorUrl = src.viewMonitorUrl;
        info.clickMonitorUrl = src.clickMonitorUrl;
        info.gameOpeningTime = src.gameOpeningTime;
        info.outerTraceId = src.outerTraceId;
        info.ageLimitPopUp = src.ageLimitPopUp;
        info.categoryIconUrl = src.categoryIconUrl;
        info.categoryTop = src.categoryTop;
        info.categoryIconUrl = src.categoryIconUrl;
        info.compressABTest = src.compressABTest;
        info.compressApkSize = src.compressApkSize;
        return info;
    }

    /**
     * Depends on the "sys-" appId prefix; appId must be non-null.
     */
    public boolean isSystem() {
        return this.appId.startsWith("sys-");
    }

    /**
     * Lazy: the first read computes the status without forcing callbacks; later reads return the
     * stored value until updateStatus runs again.
     */
    public AppStatus getStatus() {
        if (this.status == AppStatus.STATUS_UNKNOWN) {
            updateStatus(false);
        }
        return this.status;
    }

    public void updateStatusAndNotify() {
        updateStatus(true);
    }

    public void updateStatus(boolean forceNotification) {
        updateStatus(forceNotification, null);
    }

    /**
     * Recomputes the status in priority order: NORMAL, then INSTALLED if the package is installed,
     * then INSTALLING if InstallChecker reports a downloading dependency, and finally any explicit
     * status overrides all of these. Example: an installed app whose dependency is downloading
     * ends as INSTALLING. Both listener sets get onStatusUpdate when forced or when the final
     * status differs from the one before the call.
     */
    public void updateStatus(boolean forceNotification, AppStatus status) {
        LocalAppManager localAppManager = LocalAppManager.getInstance();
        AppStatus originStatus = this.status;
        this.status = AppStatus.STATUS_NORMAL;
        if (localAppManager.isInstalled(this.packageName)) {
            this.status = AppStatus.STATUS_INSTALLED;
        }
        if (InstallChecker.hasDownloadingDependency(this)) {
            this.status = AppStatus.STATUS_INSTALLING;
        }
        if (status != null) {
            this.status = status;
        }
        // originStatus was captured before the reset, so the temporary NORMAL does not count as a
        // change.
        if (forceNotification || originStatus != this.status) {
            CopyOnWriteArraySet<WeakReference<AppInfoUpdateListener>> baseListeners = this.mBaseListeners;
            if (baseListeners != null) {
                Iterator<WeakReference<AppInfoUpdateListener>> iter = baseListeners.iterator();
                while (iter.hasNext()) {
                    AppInfoUpdateListener listener = iter.next().get();
                    if (listener != null) {
                        listener.onStatusUpdate(this);
                    }
                }
            }
            CopyOnWriteArraySet<WeakReference<AppInfoUpdateListener>> extraListeners = this.mExtraListeners;
            if (extraListeners != null) {
                Iterator<WeakReference<AppInfoUpdateListener>> iter = extraListeners.iterator();
                while (iter.hasNext()) {
                    AppInfoUpdateListener listener = iter.next().get();
                    if (listener != null) {
                        listener.onStatusUpdate(this);
                    }
                }
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Implementations are held weakly by addUpdateListener; onContentUpdate follows a cache merge,
     * and onStatusUpdate follows a status recomputation or a merge.
     */
    public interface AppInfoUpdateListener {
        void onContentUpdate(AppInfo appInfo);

        void onStatusUpdate(AppInfo appInfo);
    }

    @Override
    public String toString() {
        return "[packageName: " + this.packageName + ", appId: " + this.appId + "]";
    }

    /**
     * Blank instance with only appId set; every other field holds its initializer, for example
     * versionCode 0.
     */
    public static AppInfo getTemp(String appId) {
        AppInfo info = new AppInfo();
        info.appId = appId;
        return info;
    }

    /**
     * A non-empty marketType in params selects the third-party URL with appId formatted into it;
     * otherwise the default detail URL is used, with appId and packageName as parameters. All
     * params, including marketType itself, are then added to the request.
     */
    @NonNull
    private static Connection buildGetAppInfoConnection(String appId, String packageName, Map<String, String> params) {
        Connection connection;
        if (!StringUtils.isEmpty(params == null ? null : params.get("marketType"))) {
            connection = ConnectionBuilder.createConnectionWithCharset(Constants.thirdpartIdUrl, appId).build();
        } else {
            connection = ConnectionBuilder.createDefault(Constants.appInfoUrl);
            connection.getParams().putParam("appId", appId);
            connection.getParams().putParam("packageName", packageName);
        }
        connection.getParams().putAll(params);
        return connection;
    }

    public static AppInfo getFromServer(String appId, String packageName) {
        return getFromServer(appId, packageName, null);
    }

    /**
     * OK parses the JSON detail; NETWORK_ERROR throws IOException; any other result returns null.
     */
    public static AppInfo getFromServerOrThrowException(String appId, String packageName, Map<String, String> params) throws IOException {
        Connection connection = buildGetAppInfoConnection(appId, packageName, params);
        Connection.NetworkError ret = connection.requestJson();
        if (ret == Connection.NetworkError.OK) {
            return DataParser.parseAppDetail(connection.getJson());
        }
        if (ret == Connection.NetworkError.NETWORK_ERROR) {
            throw new IOException("network error when get appInfo from server");
        }
        return null;
    }

    /**
     * Same request, but a network error is logged and turned into null, so callers cannot tell it
     * from other failures.
     */
    public static AppInfo getFromServer(final String appId, String packageName, Map<String, String> params) {
        try {
            return getFromServerOrThrowException(appId, packageName, params);
        } catch (IOException e) {
            LogUtils.errorMessage(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Cache first, then the database; a database hit is cached.
     */
    public static AppInfo get(String appId) {
        return getInstance().get(appId, true);
    }

    public static AppInfo getByPackageName(String packageName) {
        return getInstance().getByPackageName(packageName, true);
    }

    public static AppInfo cacheOrUpdate(AppInfo newInfo) {
        return getInstance().cacheOrUpdate(newInfo);
    }

    /**
     * Prefers the second name when there are two or more, for example [Games, Puzzle] gives
     * Puzzle; a single name gives that name, and an empty list gives an empty string.
     */
    public String getDisplayCategoryName() {
        if (this.categoryNames.isEmpty()) {
            return "";
        }
        int index = 0;
        if (this.categoryNames.size() > 1) {
            index = 1;
        }
        return this.categoryNames.get(index);
    }

    /**
     * Only ranks 1 through 50 are shown: 3 gives "NO.3", while 0 or 51 give an empty string.
     */
    public String getDisplayCategoryTop() {
        int categoryTop = this.categoryTop;
        if (categoryTop > 0 && categoryTop <= 50) {
            return "NO." + this.categoryTop;
        }
        return "";
    }

    /**
     * Non-positive times, including the -1 default, give an empty string.
     */
    public String getFormatOpeningTime() {
        if (this.gameOpeningTime > 0) {
            return DateUtils2.formatPattern(AppGlobals.getString(R.string.install_time_format), this.gameOpeningTime);
        }
        return "";
    }

    /**
     * True only when both signatures are present, the build is not staging, and the local app's
     * signature MD5 does not contain this.signature. A missing store signature, a package not
     * installed locally or an empty local MD5 all answer false, so an unknown state is reported as
     * consistent.
     */
    public boolean isSignatureInconsistent() {
        if (StringUtils.isEmpty(this.signature)) {
            if (!isFromThirdPartMarket()) {
                LogUtils.errorMessage(TAG, "isSignatureInconsistent: appInfo.signature is empty");
            }
            return false;
        }
        LocalAppInfo localApp = LocalAppManager.getInstance().findLocalApp(this.packageName, true);
        if (localApp != null) {
            if (StringUtils.isEmpty(localApp.getSignatureMD5())) {
                LogUtils.errorMessage(TAG, "isSignatureInconsistent: localAppInfo.signatureMD5 is empty");
                return false;
            } else if (AppFlags.isStaging) {
                return false;
            } else {
                // true ^ x equals !x: inconsistent when the server signature is not a substring of
                // the local MD5 string.
                return true ^ localApp.getSignatureMD5().contains(this.signature);
            }
        }
        return false;
    }

    /**
     * Installable when the app is absent locally or the local versionCode is lower; an equal
     * version returns false.
     */
    public boolean canInstallOrUpdate() {
        LocalAppInfo localApp = LocalAppManager.getInstance().getLocalApp(this.packageName);
        return localApp == null || localApp.versionCode < this.versionCode;
    }

    public boolean isFromThirdPartMarket() {
        return !StringUtils.isEmpty(this.marketType);
    }

    /**
     * This and shouldHideAutoUpdate both return true for autoUpdateFlag 1 or 2; the values -1 and
     * 0 give false.
     */
    public boolean shouldForceAutoUpdate() {
        int flag = this.autoUpdateFlag;
        return flag == 2 || flag == 1;
    }

    /**
     * Shallow copy: the clone shares lists, listener sets and the current status with this
     * instance, so a listener added through either one to an already created set reaches both.
     */
    @Override
    public AppInfo clone() {
        try {
            return (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean shouldHideAutoUpdate() {
        int flag = this.autoUpdateFlag;
        return flag == 2 || flag == 1;
    }

    /**
     * True if rebootFlag is 1 or if any dependency needs a reboot; each dependency is resolved
     * through get, which may read the database. The recursion follows dependency chains and
     * expects them not to loop back.
     */
    public boolean needReboot() {
        if (this.rebootFlag == 1) {
            return true;
        }
        if (!CollectionUtils.isCollectionEmpty(this.dependencies)) {
            for (String id : this.dependencies) {
                AppInfo appInfo = get(id);
                if (appInfo != null && appInfo.needReboot()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while the opening time lies in the future; the -1 default always gives false.
     */
    public boolean isGameOpeningTime() {
        long openingTime = this.gameOpeningTime;
        return openingTime > System.currentTimeMillis();
    }

    public boolean needShowEgeLimitDialog() {
        return this.ageLimitPopUp;
    }

    /**
     * A delta update needs a positive diffSize, an installed copy with a source directory, and a
     * long stored under the package name that differs from the installed versionCode; if any of
     * these is missing the result is false.
     */
    public boolean needDeltaUpdate() {
        LocalAppInfo local;
        if (this.diffSize <= 0 || (local = LocalAppManager.getInstance().getLocalApp(this.packageName)) == null || StringUtils.isEmpty(local.sourceDir) || PrefUtils.getLong2(local.packageName) == local.versionCode) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the order and any duplicates of the input list.
     */
    public static List<String> convertAppListToIdList(List<AppInfo> appInfoList) {
        List<String> idList = CollectionUtils.newArrayListOf(new String[0]);
        for (AppInfo appInfo : appInfoList) {
            idList.add(appInfo.appId);
        }
        return idList;
    }

    /**
     * Resolves each id through get and drops ids that resolve to nothing. An app is kept when
     * isRegionEs is true or isMiPicksInstalled is false; otherwise it is kept only when its
     * installed copy is a system app.
     */
    public static List<AppInfo> convertIdListToAppList(List<String> idList) {
        List<AppInfo> appList = CollectionUtils.newArrayListOf(new AppInfo[0]);
        for (String id : idList) {
            AppInfo appInfo = get(id);
            LocalAppInfo local;
            if (appInfo != null && (AppFlags.isRegionEs() || !AppFlags.isMiPicksInstalled() || ((local = LocalAppManager.getInstance().getLocalApp(appInfo.packageName)) != null && local.isSystem))) {
                appList.add(appInfo);
            }
        }
        return appList;
    }

    /**
     * Only the value 1 (UPLOAD_CHANNEL_WHEN_UPDATE) counts; -1 and 0 both give false.
     */
    public boolean needUploadChannelWhenUpdate() {
        return this.needUploadChannelWhenUpdate == 1;
    }

    /**
     * Synchronized so each set is created lazily only once. Each call wraps the listener in a new
     * WeakReference, and WeakReference compares by identity, so registering the same listener
     * twice gives two entries and doubled callbacks. The caller must hold a strong reference, or
     * the listener stops being called without any error.
     */
    public synchronized void addUpdateListener(AppInfoUpdateListener listener, boolean isBaseListener) {
        if (listener == null) {
            return;
        }
        if (isBaseListener) {
            if (this.mBaseListeners == null) {
                this.mBaseListeners = new CopyOnWriteArraySet<>();
            }
            this.mBaseListeners.add(new WeakReference<>(listener));
        } else {
            if (this.mExtraListeners == null) {
                this.mExtraListeners = new CopyOnWriteArraySet<>();
            }
            this.mExtraListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes the listener from both sets, whichever flag it was added with.
     */
    public synchronized void removeUpdateListener(AppInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }
        WeakReferenceUtils.removeWeakReference(this.mBaseListeners, listener);
        WeakReferenceUtils.removeWeakReference(this.mExtraListeners, listener);
    }
}
