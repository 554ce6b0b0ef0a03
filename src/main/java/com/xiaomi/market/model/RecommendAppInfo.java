/*
 * Describes one app in a recommendation list and builds its ref and tracking data. Setters return
 * this so that a caller can chain them, and init copies page details from an ActivityHost, which
 * later supplies the page track params. getItemTrackParams builds a fresh TrackParams from the
 * index, ads tag, page params and app fields. getRefInfo and getRefInfoV2 wrap these params into a
 * RefInfo, and trackClick and trackExposure send them through TrackUtils.
 */
package com.xiaomi.market.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.market.track.TrackUtils;
import com.xiaomi.market.ui.ActivityHost;
import com.xiaomi.market.util.NonEmptyMap;
import com.xiaomi.market.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import app.track.TrackParams;

@SuppressWarnings("unused")
public class RecommendAppInfo {
    private AppInfo appInfo;
    private ActivityHost uiContext;
    private String ref = "";
    private String type = "";
    private String pos = "";
    private String pageRef;
    private String pageTag;
    private String sourcePackage;
    private int index = 0;
    public String adsTagId;

    // 上游推荐列表的上报位置参数
    @NonNull
    private String parentRecPosition = "";

    // 公共参数
    private Map<String, Object> params;
    private Map<String, Object> extParams;

    public RecommendAppInfo() {
        params = new NonEmptyMap<>(new HashMap<String, Object>());
        extParams = new NonEmptyMap<>(new HashMap<String, Object>());
    }

    @Nullable
    private TrackParams getPageTrackParams() {
        return uiContext == null ? null : uiContext.getTrackParams();
    }

    /**
     * Null values are dropped instead of being stored.
     */
    public RecommendAppInfo addExtParam(String key, Object value) {
        if (value != null) {
            extParams.put(key, value);
        }
        return this;
    }

    public RecommendAppInfo addMultiParams(Map<String, ?> params) {
        this.params.putAll(params);
        return this;
    }

    public RecommendAppInfo addParam(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public @Nullable
    AppInfo getAppInfo() {
        return appInfo;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Rebuilt on every call. Page params come from uiContext and are absent until init receives a
     * non-null host. App fields are added only when an AppInfo is set.
     */
    public TrackParams getItemTrackParams() {
        TrackParams trackParams = TrackParams.newInstance();
        trackParams
                .put("item_type", "app")
                .put("cur_item_pos", index)
                .put("cur_card_type", "recApps")
                .put("ads_tag_id", adsTagId)
                .merge(getPageTrackParams());
        AppInfo appInfo = getAppInfo();
        if (appInfo != null) {
            trackParams.put("cur_item_id", appInfo.appId)
                    .put("app_id", appInfo.appId)
                    .put("ads", appInfo.ads)
                    .put("package_name", appInfo.packageName)
                    .put("ext_ads", appInfo.ext)
                    .put("ext_rec", appInfo.outerTraceId);
        }

        return trackParams;
    }

    // 获取父推荐流的上报位置参数
    public String getParentRecPosition() {
        return parentRecPosition;
    }

    public String getPos() {
        return pos;
    }

    public RefInfo getRefInfo() {
        String newRef = StringUtils.joinArray("_", new Object[]{ref, type, pos});
        // Writes into the shared params map, so the entry persists and is overwritten on each
        // call. For example, type rec, pos 3 and index 2 store pos = rec_3_2.
        params.put("pos", type + "_" + pos + "_" + index);
        return new RefInfo(newRef, index)
                .addMultiParams(params)
                .addTrackParams(getItemTrackParams().getParams());
    }

    /**
     * Same as getRefInfo, but passes ref unchanged instead of the joined ref.
     */
    public RefInfo getRefInfoV2() {
        params.put("pos", type + "_" + pos + "_" + index);
        return new RefInfo(ref, index)
                .addMultiParams(params)
                .addTrackParams(getItemTrackParams().getParams());
    }

    /**
     * A null host leaves every page field as it was.
     */
    public RecommendAppInfo init(ActivityHost uiContext) {
        if (uiContext != null) {
            sourcePackage = uiContext.getPageName();
            pageRef = uiContext.getPageRef2();
            pageTag = uiContext.getPageType2();
            this.uiContext = uiContext;
        }
        return this;
    }

    /**
     * Ids that StringUtils.isEmpty rejects are ignored, keeping any earlier value.
     */
    public RecommendAppInfo setAdsTagId(String adsTagId) {
        if (!StringUtils.isEmpty(adsTagId)) {
            this.adsTagId = adsTagId;
        }
        return this;
    }

    public RecommendAppInfo setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public RecommendAppInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public void setParentRecPosition(String parentRecPosition) {
        this.parentRecPosition = parentRecPosition;
    }

    public RecommendAppInfo setPos(String pos) {
        this.pos = pos;
        return this;
    }

    public RecommendAppInfo setRef(String ref) {
        this.ref = ref;
        return this;
    }

    /**
     * Null is ignored, so type keeps its non-null default for the pos string built in getRefInfo.
     */
    public RecommendAppInfo setType(String type) {
        if (type == null) {
            return this;
        }
        this.type = type;
        return this;
    }

    public void trackClick() {
        TrackUtils.trackItemClick(getItemTrackParams());
    }

    /**
     * Besides the exposure event, reports the app's view monitor URLs with its ads tag id when an
     * AppInfo is set.
     */
    public void trackExposure() {
        TrackUtils.trackItemExposure(getItemTrackParams());
        //上报广告连接曝光监控地址
        AppInfo appInfo = getAppInfo();
        if (appInfo != null) {
            TrackUtils.reportUrls(appInfo.viewMonitorUrl, "viewMonitorUrl", appInfo.adsTagId);
        }
    }
}
