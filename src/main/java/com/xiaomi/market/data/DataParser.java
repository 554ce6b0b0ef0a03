/*
 * Turns JSON answers from the store server into model objects: single apps, app and download
 * lists, recommendation groups, desktop recommendations, expansion packs and bundle info. Most app
 * entries pass through parseAppInfoCore, which fills an object from AppInfo.getTemp;
 * parseCachedAppInfo then hands it to AppInfo.cacheOrUpdate, so parsing also feeds the shared app
 * cache. List parsers log and skip bad items instead of throwing, and a null root gives null or an
 * empty list. parseAppListByKey can swap installed apps for extras entries, and
 * parseRecommendGroup can drop installed apps through filterRecommendApps.
 */
package com.xiaomi.market.data;

import android.net.Uri;
import android.text.TextUtils;

import app.AppGlobals;
import com.google.gson.Gson;
import com.market.sdk.AdsBannerInfo;
import com.market.sdk.AppstoreAppInfo;
import com.market.sdk.DesktopRecommendInfo;
import com.xiaomi.market.model.AppDownloadInfo;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.model.ExpansionDownloadInfo;
import com.xiaomi.market.model.RecommendAppInfo;
import com.xiaomi.market.model.RecommendGroupInfo;
import com.xiaomi.market.retrofit.response.bean.AppBundleInfo;
import com.xiaomi.market.util.AppFlags;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.DeviceInfo;
import com.xiaomi.market.util.FeatureFlags;
import com.xiaomi.market.util.LogUtils;
import app.image.ImageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and a log tag, so it keeps no state of its own between calls.
 */
public abstract class DataParser {
    private static final String TAG = "DataParser";

    // Keeps at most maxLen apps, preferring not installed ones; installed apps only fill the first minLen slots.
    public static void filterRecommendApps(RecommendGroupInfo recommendGroupInfo, int maxLen, int minLen) {
        List<RecommendAppInfo> notInstalledApps = new ArrayList<>();
        List<RecommendAppInfo> installedApps = new ArrayList<>();
        List<RecommendAppInfo> filterNotInstalledLimitedApps = new ArrayList<>();
        // Splits the group by LocalAppManager's installed check and keeps the server order inside
        // each half.
        for (RecommendAppInfo recommendAppInfo : recommendGroupInfo.recommendedApplist) {
            if (LocalAppManager.getInstance().hasLocalApp(recommendAppInfo.getAppInfo().packageName, true)) {
                installedApps.add(recommendAppInfo);
            } else {
                notInstalledApps.add(recommendAppInfo);
            }
        }
        // A maxLen of zero or less means no cap, so up to the whole list is kept.
        if (maxLen <= 0) {
            maxLen = recommendGroupInfo.recommendedApplist.size();
        }
        // With minLen clamped to zero, the loop below can never take an installed app.
        if (minLen < 0) {
            minLen = 0;
        }
        // Installed apps come in only after every not-installed app is used, and only at slots
        // below minLen. Example: A(installed), B, C(installed), D, E with maxLen 4 and minLen 2
        // gives B, D, E, because slot 3 is not below 2. With minLen 4, slot 3 takes A, giving B,
        // D, E, A.
        for (int i = 0; i < maxLen && i < recommendGroupInfo.recommendedApplist.size(); ++i) {
            if (notInstalledApps.size() > 0) {
                filterNotInstalledLimitedApps.add(notInstalledApps.remove(0));
            } else if (installedApps.size() > 0 && i < minLen) {
                filterNotInstalledLimitedApps.add(installedApps.remove(0));
            }
        }
        // Replaces the group's list, so installed apps that are kept end up after the
        // not-installed ones.
        recommendGroupInfo.recommendedApplist = filterNotInstalledLimitedApps;
    }

    /**
     * Returns a sorted set of the ints under positionList. A missing array gives an empty set, and
     * an entry that is not an int is logged and skipped. parseAppListByKey uses these indexes to
     * exempt entries from install replacement.
     */
    public static TreeSet<Integer> parseAdPositions(JSONObject json) {
        TreeSet<Integer> adPositions = new TreeSet();
        JSONArray positionList = json.optJSONArray("positionList");
        if (positionList != null) {
            int length = positionList.length();

            for(int i = 0; i < length; ++i) {
                try {
                    adPositions.add(positionList.getInt(i));
                } catch (JSONException e) {
                    LogUtils.errorMessage("DataParser", "[Ad Indications] JSON : error in parsing item # " + i);
                }
            }
        }

        LogUtils.debug("DataParser", "Ad position list is " + adPositions);
        return adPositions;
    }

    /**
     * Delegates with no recommend tag. The call chain is parseAppInfo, then parseAppInfoTagged,
     * then parseCachedAppInfo with no dependency object.
     */
    public static AppInfo parseAppInfo(JSONObject json) {
        return parseAppInfoTagged(json, null);
    }

    public static AppInfo parseAppInfoTagged(JSONObject json, String recommendTagId) {
        return parseCachedAppInfo(json, null, recommendTagId);
    }

    /**
     * Returns whatever AppInfo.cacheOrUpdate gives back for the freshly parsed object. It returns
     * null, without touching the cache, when the core parse rejects the entry.
     */
    public static AppInfo parseCachedAppInfo(JSONObject json, JSONObject miuiDependency, String recommendTagId) {
        AppInfo appInfo = parseAppInfoCore(json, miuiDependency, recommendTagId);
        return null == appInfo ? null : AppInfo.cacheOrUpdate(appInfo);
    }

    public static AppInfo parseAppDetail(JSONObject json) {
        return parseAppDetailTagged(json, null);
    }

    /**
     * A detail answer wraps the app in an "app" object next to optional host, thumbnail and
     * miuiDependency fields at the root.
     */
    public static AppInfo parseAppDetailTagged(JSONObject json, String recommendTagId) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[AppDetail] JSON : root is null");
            return null;
        }

        JSONObject app = null;
        // optString yields an empty string for a missing key, so trim is never called on null
        // here.
        String host = json.optString("host").trim();
        if (!TextUtils.isEmpty(host)) {
            ImageRequest.noop(host);
        }

        // A non-empty thumbnail is passed to ImageRequest.setImageHost before the app itself is
        // parsed, even when the app part later fails.
        String thumbnail = json.optString("thumbnail").trim();
        if (!TextUtils.isEmpty(thumbnail)) {
            ImageRequest.setImageHost(thumbnail);
        }

        try {
            app = json.getJSONObject("app");
        } catch (JSONException e) {
            LogUtils.errorMessage("DataParser", "[AppDetail] JSON : app is null");
            return null;
        }

        // The root's miuiDependency object is forwarded so that parseDependencyList can look up
        // this app's package name in it.
        JSONObject dependencies = json.optJSONObject("miuiDependency");
        return parseCachedAppInfo(app, dependencies, recommendTagId);
    }

    /**
     * Always returns a list, empty for a null root or a missing "apps" array. Each entry is read
     * as a full detail answer with its own nested "app", so it may also set image hosts. An entry
     * that is not an object, or that fails, is skipped. grantCode is read from the entry's top
     * level and defaults to 0.
     */
    public static List<AppDownloadInfo> parseAppDownloadList(JSONObject json) {
        List<AppDownloadInfo> appDownloadInfoArrayList = CollectionUtils.newArrayListOf(new AppDownloadInfo[0]);
        if (json != null) {
            JSONArray appList = json.optJSONArray("apps");
            if (appList != null) {
                for(int i = 0; i < appList.length(); ++i) {
                    JSONObject appJson = appList.optJSONObject(i);
                    AppInfo appInfo = parseAppDetail(appJson);
                    if (appInfo != null) {
                        AppDownloadInfo appDownloadInfo = new AppDownloadInfo(appInfo, appJson.optInt("grantCode", 0));
                        appDownloadInfoArrayList.add(appDownloadInfo);
                    }
                }
            }
        }

        return appDownloadInfoArrayList;
    }

    public static ArrayList<AppInfo> parseAppList(JSONObject json) {
        return parseAppListByKey(json, "listApp", null);
    }

    /**
     * Returns null for a null root or when listKey is missing or not an array. A missing "miuiApp"
     * list is logged only at verbose level, because parseMiuiAppList asks for it. All entries
     * share one miuiDependency object.
     */
    public static ArrayList<AppInfo> parseAppListByKey(JSONObject json, String listKey, String recommendTagId) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[AppList] JSON : root is null");
            return null;
        }
        JSONArray list;
        try {
            list = json.getJSONArray(listKey);
        } catch (JSONException e) {
            if ("miuiApp".equals(listKey)) {
                LogUtils.verbose("DataParser", "[AppList] JSON : list is null\n" + e.getMessage());
            } else {
                LogUtils.warning("DataParser", "[AppList] JSON : list is null\n" + e.getMessage());
            }
            return null;
        }

        JSONObject miuiDependencies = json.optJSONObject("miuiDependency");
        JSONArray extrasApps = json.optJSONArray("listExtrasApp");
        JSONArray extrasGameApps = json.optJSONArray("listExtrasGameApp");
        TreeSet<Integer> adPositions = parseAdPositions(json);
        // These cursors live across the whole main list, so each extras entry is read at most once
        // per call, in order.
        int extrasAppPosition = 0;
        int extrasGameAppPosition = 0;
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        int listSize = list.length();
        // Null entries, entries that throw, and entries rejected by parseCachedAppInfo are
        // skipped, so the result can be shorter than the list.
        for (int i = 0; i < listSize; i++) {
            if (!list.isNull(i)) {
                AppInfo appInfo;
                try {
                    appInfo = parseCachedAppInfo(list.getJSONObject(i), miuiDependencies, recommendTagId);
                    if (appInfo == null) {
                        continue;
                    }
                } catch (JSONException e) {
                    LogUtils.errorWithThrowable("DataParser","[AppList] JSON : error in parsing item # " + i, e);
                    continue;
                }
                // Installed apps outside ad positions are replaced by the next entries of the extras lists.
                if (!adPositions.contains(Integer.valueOf(i))) {
                    // Entries whose level1CategoryId is 15 draw replacements from
                    // listExtrasGameApp; all others draw from listExtrasApp.
                    if (appInfo.level1CategoryId == 15) {
                        if (!(extrasGameApps == null || extrasGameApps.length() <= 0)) {
                            // Loops while the current app is installed. The cursor advances even
                            // when an extras entry parses to null, in which case the app stays as
                            // it was. Once the cursor passes the end, getJSONObject throws and the
                            // loop breaks, keeping the last app. Example: X installed, extras [Y
                            // installed, Z not] gives Y, then Z, and Z is added.
                            while (AppFlags.isPackageInstalled(AppGlobals.getApplication(), appInfo.packageName)) {
                                try {
                                    AppInfo item = parseAppInfoTagged(extrasGameApps.getJSONObject(extrasGameAppPosition), recommendTagId);
                                    if (item != null) {
                                        appInfo = item;
                                    }
                                } catch (JSONException e) {
                                    LogUtils.errorWithThrowable("DataParser","[ExtrasGameList] JSON : error in parsing item # " + extrasGameAppPosition,e);
                                    break;
                                }
                                extrasGameAppPosition++;
                                // The name logged is the replacement's, because appInfo has
                                // already been reassigned.
                                LogUtils.debug("DataParser", "Replace the installed game " + appInfo.displayName);
                            }
                        }
                    } else if (!(extrasApps == null || extrasApps.length() <= 0)) {
                        // Same replacement loop as for games, but over listExtrasApp with its own
                        // cursor.
                        while (AppFlags.isPackageInstalled(AppGlobals.getApplication(), appInfo.packageName)) {
                            try {
                                AppInfo extrasApp = parseAppInfoTagged(extrasApps.getJSONObject(extrasAppPosition), recommendTagId);
                                if (extrasApp != null) {
                                    appInfo = extrasApp;
                                }
                            } catch (JSONException e) {
                                LogUtils.errorMessage("DataParser","[ExtrasAppList] JSON : error in parsing item # " + extrasAppPosition);
                                break;
                            }
                            extrasAppPosition++;
                            LogUtils.debug("DataParser", "Replace the installed app " + appInfo.displayName);
                        }
                    }
                }
                appInfos.add(appInfo);
            }
        }
        // LocalAppManager is notified after every successful list parse, even when no entry
        // survived.
        LocalAppManager.getInstance().notifyContentChanged();
        return appInfos;
    }

    /**
     * Each banner needs "src" and "uri" strings. The first JSONException ends the loop, keeping
     * the banners built before it, and a missing listBanner gives an empty list.
     */
    private static List<AdsBannerInfo> parseBanners(JSONObject json) {
        List<AdsBannerInfo> bannerInfoList = CollectionUtils.newArrayListOf(new AdsBannerInfo[0]);
        if (json != null) {
            try {
                JSONArray banners = json.getJSONArray("listBanner");
                int length = banners.length();
                for (int i = 0; i < length; i++) {
                    AdsBannerInfo bannerInfo = new AdsBannerInfo();
                    JSONObject banner = banners.getJSONObject(i);
                    bannerInfo.iconUri = banner.getString("src");
                    bannerInfo.intentUri = Uri.parse(banner.getString("uri"));
                    bannerInfoList.add(bannerInfo);
                }
            } catch (JSONException e) {
                LogUtils.errorMessage("DataParser", "JSONException : " + e);
            }
        }
        return bannerInfoList;
    }

    /**
     * json is a dependency object keyed by package name, and each value is an array of package
     * strings. It returns null when the object is null, the key is absent, or reading fails. Empty
     * strings are dropped.
     */
    private static ArrayList<String> parseDependencyList(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        try {
            if (!json.has(key)) {
                return null;
            }
            JSONArray dependencies = json.getJSONArray(key);
            ArrayList<String> dependencyList = CollectionUtils.newArrayListOf(new String[0]);
            for (int i = 0; i < dependencies.length(); i++) {
                String dependency = dependencies.getString(i);
                if (!TextUtils.isEmpty(dependency)) {
                    dependencyList.add(dependency);
                }
            }
            return dependencyList;
        } catch (JSONException e) {
            LogUtils.errorMessage("get dependency list failed : DataParser", e.toString());
            return null;
        }
    }

    /**
     * The two helper calls always return lists. cacheTime defaults to 300000, and the text fields
     * default to empty strings.
     */
    public static DesktopRecommendInfo parseDesktopRecommend(JSONObject json) {
        if (json == null) {
            return null;
        }
        DesktopRecommendInfo recommend = new DesktopRecommendInfo();
        List<AppstoreAppInfo> listApp = parseDesktopAppList(json);
        List<AdsBannerInfo> listBanner = parseBanners(json);
        if (listApp != null) {
            recommend.appInfoList.addAll(listApp);
        }
        if (listBanner != null) {
            recommend.bannerList.addAll(listBanner);
        }
        recommend.backgroundImageUrl = json.optString("backgroundImg", "");
        recommend.description = json.optString("description", "");
        recommend.cacheTime = json.optLong("cacheTime", 300000);
        recommend.sid = json.optString("sid", "");
        return recommend;
    }

    /**
     * Each entry is parsed by parseAppInfo, which also caches it, for id, package and name; every
     * other field is read straight from the entry. Any exception, including a null AppInfo from a
     * rejected entry, ends the loop and keeps the apps built so far.
     */
    public static List<AppstoreAppInfo> parseDesktopAppList(JSONObject json) {
        List<AppstoreAppInfo> desktopAppList = CollectionUtils.newArrayListOf(new AppstoreAppInfo[0]);
        if (json != null) {
            try {
                JSONArray recommendAppList = json.getJSONArray("listApp");
                for (int i = 0; i < recommendAppList.length(); i++) {
                    AppstoreAppInfo appstoreAppInfo = new AppstoreAppInfo();
                    JSONObject recommendApp = recommendAppList.getJSONObject(i);
                    AppInfo appInfo = parseAppInfo(recommendApp);
                    appstoreAppInfo.appId = appInfo.appId;
                    appstoreAppInfo.pkgName = appInfo.packageName;
                    appstoreAppInfo.appName = appInfo.displayName;
                    appstoreAppInfo.ads = recommendApp.optInt("ads");
                    appstoreAppInfo.digest = recommendApp.optString("digest");
                    appstoreAppInfo.experimentalId = recommendApp.optString("experimentalId");
                    appstoreAppInfo.iconMask = recommendApp.optString("mask");
                    String appUri = recommendApp.optString("uri");
                    if (!TextUtils.isEmpty(appUri)) {
                        appstoreAppInfo.appUri = Uri.parse(appUri);
                    }
                    appstoreAppInfo.adInfoPassback = recommendApp.optString("adInfoPassback");
                    appstoreAppInfo.setParameters(recommendApp.optString("parameters"));
                    appstoreAppInfo.setBriefShow(recommendApp.optString("briefShow"));
                    appstoreAppInfo.setApkSize(recommendApp.optLong("apkSize"));
                    appstoreAppInfo.setParameters(recommendApp.optString("parameters"));
                    // Monitor URLs are appended into the lists the AppstoreAppInfo already holds;
                    // a missing array adds nothing.
                    parseMonitorUrls(recommendApp.optJSONArray("clickMonitorUrls"), appstoreAppInfo.clickMonitorUrls);
                    parseMonitorUrls(recommendApp.optJSONArray("viewMonitorUrls"), appstoreAppInfo.viewMonitorUrls);
                    parseMonitorUrls(recommendApp.optJSONArray("impressionMonitorUrls"), appstoreAppInfo.impressionMonitorUrls);
                    desktopAppList.add(appstoreAppInfo);
                }
            } catch (Exception e) {
                LogUtils.errorMessage("DataParser", "Exception when parse desktopRecommend: " + e);
            }
        }
        return desktopAppList;
    }

    public static ExpansionDownloadInfo parseExpansionDownload(JSONObject json) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[Expansion Download] JSON : root is null");
            return null;
        }

        ExpansionDownloadInfo expansionDownloadInfo = new ExpansionDownloadInfo();
        // The relative paths below are joined onto the host the answer names, as the self-update's
        // urlBase is; without one the built-in host stays.
        expansionDownloadInfo.mHost = json.optString("host", expansionDownloadInfo.mHost).trim();
        // Missing strings become empty and missing sizes become 0, because optString and optLong
        // are used without defaults.
        expansionDownloadInfo.mMain = json.optString("mainExpansionPack");
        expansionDownloadInfo.mMainSize = json.optLong("mainExpansionPackSize");
        expansionDownloadInfo.mMainHash = json.optString("mainExpansionPackHash");
        expansionDownloadInfo.mMainName = json.optString("mainExpansionPackFileName");
        expansionDownloadInfo.mAppend = json.optString("appendExpansionPack");
        expansionDownloadInfo.mAppendSize = json.optLong("appendExpansionPackSize");
        expansionDownloadInfo.mAppendHash = json.optString("appendExpansionPackHash");
        expansionDownloadInfo.mAppendName = json.optString("appendExpansionPackFileName");
        expansionDownloadInfo.mGame = json.optString("gamePack");
        expansionDownloadInfo.mGameSize = json.optLong("gamePackSize");
        expansionDownloadInfo.mGameHash = json.optString("gamePackHash");
        // The game file name is derived from its hash: hash "abc" gives "abc.zip". An empty hash
        // leaves mGameName at its default.
        if (!TextUtils.isEmpty(expansionDownloadInfo.mGameHash)) {
            expansionDownloadInfo.mGameName = expansionDownloadInfo.mGameHash + ".zip";
        }
        expansionDownloadInfo.mGameUnzipPath = json.optString("gamePackUnzipPath");
        return expansionDownloadInfo;
    }

    /**
     * Returns the immutable Collections.EMPTY_LIST when the root is null or the key is missing, so
     * callers must not add to it. Otherwise it returns a new ArrayList. Null entries, entries
     * getString rejects, and empty names are skipped.
     */
    public static List<String> parseInvalidPackageList(JSONObject json, String listKey) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[InvalidPackageList] JSON : root is null");
            return Collections.EMPTY_LIST;
        }

        JSONArray list;
        try {
            list = json.getJSONArray(listKey);
        } catch (JSONException e) {
            LogUtils.info("DataParser", "[InvalidPackageList] JSON : " + listKey + " list is null");
            return Collections.EMPTY_LIST;
        }

        List<String> packageNames = new ArrayList<>();
        int listSize = list.length();
        for (int i = 0; i < listSize; i++) {
            if (!list.isNull(i)) {
                String packageName;
                try {
                    packageName = list.getString(i);
                } catch (JSONException e) {
                    continue;
                }
                if (!TextUtils.isEmpty(packageName)) {
                    packageNames.add(packageName);
                }
            }
        }
        return packageNames;
    }

    /**
     * Reads the "miuiApp" key, whose absence parseAppListByKey logs only at verbose level.
     */
    public static ArrayList<AppInfo> parseMiuiAppList(JSONObject json) {
        return parseAppListByKey(json, "miuiApp", null);
    }

    /**
     * The AppInfo is parsed without a tag; recommendTagId only becomes the RecommendAppInfo type.
     * The value of "ext" is stored under both "ext" and "ex", and adsTagId is used both as the ads
     * tag and as the ads_tag_id ext param.
     */
    public static RecommendAppInfo parseRecommendApp(JSONObject json, String recommendTagId) {
        AppInfo appInfo = parseAppInfoTagged(json, null);
        if (appInfo == null) {
            return null;
        }
        String recommendId = json.optString("adsTagId");
        return new RecommendAppInfo()
                .setAppInfo(appInfo)
                .setType(recommendTagId)
                .setAdsTagId(recommendId)
                .addMultiParams(CollectionUtils.jsonToMap(json.optJSONObject("reportParams")))
                .addParam("rId", json.optString("rId"))
                .addParam("ext", json.optString("ext"))
                .addParam("ex", json.optString("ext"))
                .addExtParam("ads_tag_id", recommendId);
    }

    /**
     * Returns null for a null root or a missing array. The container's recPosition is stamped on
     * every surviving item as its parent position. Null entries are skipped silently, while
     * failing or rejected entries are logged and skipped.
     */
    public static ArrayList<RecommendAppInfo> parseRecommendAppList(JSONObject json, String listKey, String recommendTagId) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[RecommendAppList] JSON : root is null");
            return null;
        } else {
            String recPosition = json.optString("recPosition");

            JSONArray list;
            try {
                list = json.getJSONArray(listKey);
            } catch (JSONException e) {
                LogUtils.errorMessage("DataParser", "[RecommendAppList] JSON : list is null: " + e.getMessage());
                return null;
            }

            ArrayList recommendedAppList = new ArrayList();
            int listSize = list.length();

            for(int i = 0; i < listSize; ++i) {
                if (!list.isNull(i)) {
                    RecommendAppInfo recAppInfo;
                    try {
                        recAppInfo = parseRecommendApp(list.getJSONObject(i), recommendTagId);
                    } catch (JSONException e) {
                        LogUtils.errorMessage("DataParser", "[RecommendAppList] JSON : error in parsing item # " + i + ": " + e.getMessage());
                        continue;
                    }

                    if (recAppInfo == null) {
                        LogUtils.errorMessage("DataParser", "[RecommendAppList] JSON : error in parsing item # " + i);
                    } else {
                        recAppInfo.setParentRecPosition(recPosition);
                        recommendedAppList.add(recAppInfo);
                    }
                }
            }

            return recommendedAppList;
        }
    }

    /**
     * A group needs a non-empty "type" and a "data" object, or it yields null. A "linkConfig" type
     * also yields null without logging, so list parsing drops it. The type serves as each app's
     * recommend tag.
     */
    public static RecommendGroupInfo parseRecommendGroup(JSONObject json) {
        RecommendGroupInfo recommendGroupInfo = new RecommendGroupInfo();
        if (json == null) {
            LogUtils.errorMessage(TAG, "[RecommendGroup] JSON : root is null");
            return null;
        }
        try {
            recommendGroupInfo.type = json.getString("type");
        } catch (JSONException e) {
            LogUtils.errorMessage(TAG, "[RecommendGroup] JSON : type is null");
            return null;
        }
        if (TextUtils.isEmpty(recommendGroupInfo.type)) {
            LogUtils.errorMessage(TAG, "[RecommendGroup] JSON : type is null or empty");
            return null;
        } else if (recommendGroupInfo.type.equals("linkConfig")) {
            return null;
        } else {
            JSONObject data;
            try {
                data = json.getJSONObject("data");
            } catch (JSONException e) {
                LogUtils.errorMessage(TAG, "[RecommendGroup] JSON : data is null");
                return null;
            }
            recommendGroupInfo.title = data.optString("title").trim();
            recommendGroupInfo.recPosition = data.optString("recPosition");
            recommendGroupInfo.recommendedApplist = parseRecommendAppList(data, "listApp", recommendGroupInfo.type);
            // Replacing a null list with an empty one lets filterRecommendApps and later callers
            // iterate without null checks.
            if (recommendGroupInfo.recommendedApplist == null) {
                recommendGroupInfo.recommendedApplist = new ArrayList();
            }
            // Without needFilterInstalled, nothing is filtered. With an empty object, both limits
            // default to -1, which becomes no cap and minLen 0, so every installed app is removed.
            JSONObject needFilterInstalled = data.optJSONObject("needFilterInstalled");
            if (needFilterInstalled != null) {
                filterRecommendApps(recommendGroupInfo, needFilterInstalled.optInt("maxLen", -1),
                        needFilterInstalled.optInt("minLen", -1));
            }
            return recommendGroupInfo;
        }
    }

    /**
     * Returns null for a null root or a missing array. Otherwise it returns the groups in array
     * order, without null, failing or linkConfig entries.
     */
    public static ArrayList<RecommendGroupInfo> parseRecommendGroupList(JSONObject json, String listKey) {
        if (json == null) {
            LogUtils.errorMessage("DataParser", "[RecommendGroupList] JSON : root is null");
            return null;
        }

        JSONArray list;
        try {
            list = json.getJSONArray(listKey);
        } catch (JSONException e) {
            LogUtils.errorMessage("DataParser", "[RecommendGroupList] JSON : list is null: " + e.getMessage());
            return null;
        }

        ArrayList<RecommendGroupInfo> recommendGroups = new ArrayList<>();
        int listSize = list.length();
        for (int i = 0; i < listSize; i++) {
            if (!list.isNull(i)) {
                RecommendGroupInfo recommendGroup;
                try {
                    recommendGroup = parseRecommendGroup(list.getJSONObject(i));
                    if (recommendGroup == null) {
                        continue;
                    }
                } catch (JSONException e) {
                    LogUtils.errorMessage("DataParser", "[RecommendGroupList] JSON : error in parsing item # " + i);
                    continue;
                }
                // groupPosition is the raw array index, so skipped entries leave gaps: [g0,
                // linkConfig, g2] gives positions 0 and 2.
                recommendGroup.groupPosition = i;
                recommendGroups.add(recommendGroup);
            }
        }

        // A non-empty root sid is added as a param to every app of every group. The broad catch
        // keeps the parsed groups if this step fails.
        try {
            String sid = json.optString("sid");
            if (!TextUtils.isEmpty(sid)) {
                Iterator groupIterator = recommendGroups.iterator();
                while (groupIterator.hasNext()) {
                    Iterator appIterator = ((RecommendGroupInfo) groupIterator.next()).recommendedApplist.iterator();
                    while (appIterator.hasNext()) {
                        ((RecommendAppInfo) appIterator.next()).addParam("sid", sid);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorMessage("DataParser", "[RecommendGroupList] JSON : error in parsing sid");
        }

        return recommendGroups;
    }

    /**
     * Returns null only for a null root, and an empty string when thumbnail is missing.
     */
    public static String parseThumbnail(JSONObject json) {
        if (json != null) {
            return json.optString("thumbnail").trim();
        }
        return null;
    }

    /**
     * Runs parseAppListByKey for its side effects only. Each "otherApp" entry goes through
     * AppInfo.cacheOrUpdate and LocalAppManager is notified; the returned list is dropped.
     */
    public static void parseOtherApps(JSONObject json){
        parseAppListByKey(json, "otherApp", null);
    }

    /**
     * Returns null when "id" is missing or empty, when "packageName" is missing or empty, or when
     * dependencies are present while FeatureFlags.isFeatureEnabled() is false. Numeric fields
     * mostly default to -1 when absent, and strings default to empty.
     */
    public static AppInfo parseAppInfoCore(JSONObject json, JSONObject miuiDependency, String recommendTagId) {
        String appId;
        try {
            appId = json.getString("id").trim();
        } catch (JSONException e) {
            LogUtils.errorMessage("DataParser", "[App] JSON : id is null");
            return null;
        }

        if (TextUtils.isEmpty(appId)) {
            LogUtils.errorMessage("DataParser", "[App] JSON : id is null or empty");
            return null;
        }

        // Fields are written onto the object AppInfo.getTemp returns for this id, not onto a plain
        // new instance.
        AppInfo app = AppInfo.getTemp(appId);
        try {
            // Only packageName uses getString here, so it is the one field in this block whose
            // absence throws and rejects the app.
            app.packageName = json.getString("packageName").trim();
            app.displayName = AppFlags.trimWhitespace(json.optString("displayName"));
            app.versionCode = json.optInt("versionCode", -1);
            app.versionName = json.optString("versionName").trim();
            app.developer = json.optString("publisherName").trim();
            app.rating = json.optDouble("ratingScore", -1);
            app.size = json.optInt("apkSize", -1);
            app.compressApkSize = json.optInt("compressApkSize", -1);
            app.updateTime = json.optLong("updateTime", -1);
        }catch (JSONException e){
            LogUtils.errorMessage("DataParser", "[App] JSON : error in parsing app # " + appId + " JSONException: " + e);
            return null;
        }
        if (TextUtils.isEmpty(app.packageName)) {
            LogUtils.errorMessage("DataParser", "[App] JSON : error in parsing app # " + appId);
            return null;
        }
        app.appType = json.optInt("miuiAppType", -1);
        // rebootFlag is tri-state: 1 for true, 0 for false, and -1 when the key is absent.
        if (json.has("needReset")) {
            app.rebootFlag = json.optBoolean("needReset", false) ? 1 : 0;
        } else {
            app.rebootFlag = -1;
        }
        // Category names are appended level 1 first, then level 2, with empty ones skipped.
        String categoryFirst = json.optString("level1CategoryName");
        String categorySecond = json.optString("level2CategoryName");
        if (!TextUtils.isEmpty(categoryFirst)) {
            app.categoryNames.add(categoryFirst);
        }
        if (!TextUtils.isEmpty(categorySecond)) {
            app.categoryNames.add(categorySecond);
        }
        app.categoryTop = json.optInt("categoryTop", 0);
        app.appSignature = json.optString("signature");
        app.nonce = json.optString("nonce");
        app.price = json.optString("price").trim();
        app.icon = json.optString("icon").trim();
        app.categoryIconUrl = json.optString("cellIcon").trim();
        app.description = json.optString("introduction").trim();
        app.changeLog = json.optString("changeLog").trim();
        app.developerId = json.optString("developerId").trim();
        app.ratingCount = json.optInt("ratingTotalCount", -1);
        app.web = json.optString("web").trim();
        app.fitness = json.optInt("fitness", -1);
        // "source" is read twice: raw into appSource here, and trimmed into updateSource below.
        app.appSource = json.optString("source");
        app.signature = json.optString("releaseKeyHash").trim();
        app.diffSize = json.optInt("diffFileSize", -1);
        app.expansionSize = json.optLong("appendSize", -1);
        app.source = json.optString("sourceAppName");
        app.favoriteTime = json.optLong("addTime", AppInfo.DEFAULT_FAVORITE_TIME);
        app.extraDescription = json.optString("description").trim();
        app.level1CategoryId = json.optInt("level1CategoryId", -1);
        app.updateSource = json.optString("source").trim();
        app.thirdpartDownloadInfo = json.optString("extInfo");
        app.downloadTime = json.optLong("downloadTime", -1);
        app.downloadCount = json.optLong("downloadCount");
        app.videoId = json.optLong("videoId");
        app.introWord = json.optString("briefShow");
        app.autoUpdateFlag = json.optInt("autoUpdateFlag", -1);
        app.meteredUpdateFlag = json.optInt("meteredUpdateFlag", -1);
        // forCarrier comes from the device, not from the JSON.
        app.forCarrier = DeviceInfo.getDeviceIdentifier();
        app.needUploadChannelWhenUpdate = json.optInt("upChannel", -1);
        app.marketType = json.optString("marketType");
        app.marketName = json.optString("marketName");
        app.updatePriority = json.optInt("updatePriority", -1);
        app.clickType = json.optString("clickType");
        app.clickUrl = json.optString("clickUrl");
        app.clickIntent = json.optString("clickIntent");
        app.ext = json.optString("ext");
        app.ads = json.optString("ads");
        app.viewMonitorUrl = json.optString("viewMonitorUrl");
        app.clickMonitorUrl = json.optString("clickMonitorUrl");
        app.downloadGrantCode = json.optInt("grantCode", 0);
        app.openLinkGrantCode = json.optInt("openLinkGrantCode", 1);
        app.gameOpeningTime = json.optLong("gameOpeningTime", AppInfo.DEFAULT_GAME_OPENING_TIME);
        app.ageLimitPopUp = json.optBoolean("ageLimitPopUp", false);
        app.outerTraceId = json.optString("outerTraceId");
        // If the singular monitor URL key is empty, the plural key is read as a raw string
        // instead.
        if (TextUtils.isEmpty(app.viewMonitorUrl)) {
            app.viewMonitorUrl = json.optString("viewMonitorUrls");
        }
        if (TextUtils.isEmpty(app.clickMonitorUrl)) {
            app.clickMonitorUrl = json.optString("clickMonitorUrls");
        }
        // Values in reportParams override the top-level ext and ads, and the top-level values stay
        // when a key is missing there.
        if (json.has("reportParams")) {
            JSONObject reportParams = json.optJSONObject("reportParams");
            if (reportParams != null) {
                app.ext = reportParams.optString("ext", app.ext);
                app.ads = reportParams.optString("ads", app.ads);
            }
        }
        // favorite is set only when isFavorite is present; otherwise the object keeps the value it
        // already had.
        if (json.has("isFavorite")) {
            app.favorite = json.optBoolean("isFavorite", false) ? AppInfo.FAVORITED : AppInfo.UNFAVORITED;
        }

        try {
            // Only the value under whichever key the iterator yields first is used. A non-string
            // value there is logged and leaves hdIcon unset.
            JSONObject hdIconJson = json.optJSONObject("hdIcon");
            if (hdIconJson != null) {
                Iterator<String> it = hdIconJson.keys();
                if (it.hasNext()) {
                    app.hdIcon = hdIconJson.getString(it.next());
                }
            }
        } catch (JSONException e) {
            LogUtils.errorMessage("DataParser", "[APP] JSON : error in parsing app # " + appId + ". hdIcon not exists");
        }

        // Category ids, screenshots and permission ids are comma-separated strings split into the
        // app's lists.
        String categoryId = json.optString("categoryId").trim();
        if (!TextUtils.isEmpty(categoryId)) {
            Collections.addAll(app.category, TextUtils.split(categoryId, ","));
        }
        String screenShot = json.optString("screenshot").trim();
        if (!TextUtils.isEmpty(screenShot)) {
            String[] screenShots = TextUtils.split(screenShot, ",");
            if (screenShots.length == 0) {
                LogUtils.errorMessage("DataParser", "0 screenshot for app from json - " + appId);
            }
            Collections.addAll(app.screenShot, screenShots);
        }
        String permissionId = json.optString("permissionIds").trim();
        if (!TextUtils.isEmpty(permissionId)) {
            Collections.addAll(app.permission, TextUtils.split(permissionId, ","));
        }
        app.suitableType = json.optInt("suitableType", -1);
        // Dependencies are found by package name in the shared miuiDependency object. A null or
        // empty result is replaced with CollectionUtils.EmptyArrayList, so the check below only
        // needs isEmpty.
        app.dependencies = parseDependencyList(miuiDependency, app.packageName);
        if (app.dependencies == null || app.dependencies.isEmpty()) {
            app.dependencies = new CollectionUtils.EmptyArrayList<>();
        }
        app.compressABTest = json.optInt("compressABTest", -1);
        // An app with dependencies is rejected when the feature flag is off, which drops it from
        // every list parser in this class.
        if (!FeatureFlags.isFeatureEnabled() && !app.dependencies.isEmpty()) {
            LogUtils.errorMessage("DataParser", "app dependency is not supported for app " + app.appId);
            return null;
        }
        app.developerName = json.optString("developerName").trim();
        app.developerEmail = json.optString("developerEmail").trim();
        return app;
    }

    /**
     * The object is round-tripped through its string form into AppBundleInfo with Gson. A null
     * root or any exception yields null.
     */
    public static AppBundleInfo parseBundleInfo(JSONObject object) {
        if (object == null) {
            LogUtils.taggedLogger.error(TAG, "[Parse BundleInfo] JSON : root is null");
            return null;
        }

        try {
            Gson gson = new Gson();
            return gson.fromJson(object.toString(), AppBundleInfo.class);
        } catch (Exception e) {
            LogUtils.taggedLogger.error(TAG, e.toString());
            return null;
        }
    }

    /**
     * Reads every entry into a fresh list first, so result only gets URLs when all of them were
     * read. On failure, nothing is appended and null is returned. Callers here use only the
     * append.
     */
    private static List<String> parseMonitorUrls(JSONArray array, List<String> result) {
        try {
            List<String> monitorUrls = CollectionUtils.newArrayListOf(new String[0]);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    monitorUrls.add(array.getString(i));
                }
            }
            if (result != null) {
                result.addAll(monitorUrls);
            }
            return monitorUrls;
        } catch (Exception e) {
            LogUtils.errorMessage(TAG, "Exceptio when parse String array: " + e.toString());
            return null;
        }
    }

}
