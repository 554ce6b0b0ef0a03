/*
 * Builds and sends analytics events such as page exposures, page ends, item clicks, launches,
 * exceptions and developer events. All of them pass through track, which copies the params map and
 * sends it on the log-track executor. The sender drops events until the user agreement is
 * accepted. It adds the session id, the time and the shared launch params, publishes to
 * PubSubTracker and also logs every event without the "cashier_" prefix to Firebase. Shared static
 * state links the calls. A RefInfo carries previous-page params into the next exposure or page
 * initialization, and the resume times recorded for page_exposure give trackPageEnd its duration.
 */
package com.xiaomi.market.track;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.launch2.LaunchTracker;
import app.redirect.RedirectRequestTask;
import app.track.PubSubTracker;
import app.track.TrackParams;

import redirect.RedirectConfig;

import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.db.room.ReferInfo;
import com.xiaomi.market.model.FirebaseConfig;
import com.xiaomi.market.model.RefInfo;
import com.xiaomi.market.util.AppUtils;
import com.xiaomi.market.util.CollectionUtils;
import com.xiaomi.market.util.FirebaseManager;
import com.xiaomi.market.util.JsonParser;
import com.xiaomi.market.util.SettingsUtils;
import com.xiaomi.market.util.SystemUpdateLog;
import com.xiaomi.market.util.ThreadPools;
import com.xiaomi.market.util.ThreadUtils2;
import com.xiaomi.market.util.UserAgreementUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackUtils {
    /**
     * Keyed by page type plus tab, so type "detail" and tab "1" give "detail1". An entry is added
     * when a resumed page_exposure is sent and removed by trackPageEnd.
     */
    private static final Map<String, Long> pageResumeTimes = new ConcurrentHashMap<>();
    private static final RefInfo sharedRefInfo = new RefInfo("", -1L);
    /**
     * The page type and tab of the last resumed exposure, which exception reports carry; both
     * start as "0".
     */
    private static String currentPageType = "0";
    private static String currentPageTab = "0";
    private static final TrackParams defaultParams = TrackParams.newInstance();
    /**
     * Launch params shared by later events. Every access here synchronizes on this object, and
     * trackAppLaunch rebuilds it.
     */
    private static final TrackParams commonParams = TrackParams.newInstance();
    /**
     * The hash of the last reported exception stack, used to drop a repeat that comes right after
     * it.
     */
    private static int lastExceptionHash = 0;

    static {
        // Seeds the seven "pre_" keys of the shared previous-page info with empty values.
        initPreviousPageParams();
    }

    public enum ExposureType {
        /**
         * The type value is written as "cache_page", and only RESUME (-1) makes the sender record
         * a resume time.
         */
        CACHE(1),
        REQUEST(0),
        RESUME(-1);
        
        public int type;

        ExposureType(int type) {
            this.type = type;
        }
    }

    public static void appendLaunchParams(TrackParams params, String callingPackage, Intent intent) {
    }

    public static TrackParams getCommonParams() {
        return commonParams;
    }

    public static TrackParams getUpdateNotificationParams() {
        TrackParams params = TrackParams.newInstance();
        params.put("update_notifications", SettingsUtils.isUpdateNotificationEnabled());
        return params;
    }

    private static boolean hasPreviousPageParams() {
        Map<String, Serializable> params = sharedRefInfo.getTrackParams();
        // True only when "pre_page_type" is a non-empty String; the other previous-page keys are
        // not checked.
        if (params.size() > 0) {
            Object previousPageType = params.get("pre_page_type");
            return (previousPageType instanceof String) && !TextUtils.isEmpty((String) previousPageType);
        }
        return false;
    }

    // flag 2: data is a single params map; flag 3: data is a list of TrackParams.
    private static void dispatch(final int flag, final String actionType, final Object data) {
        if (data != null) {
            // Flag 2 copies the map on the calling thread, so changes the caller makes afterwards
            // do not reach the send. Flag 3 sends each non-empty map of the list in turn within
            // one task. Null data and any other flag are ignored.
            if (flag == 2) {
                final Map<String, Serializable> paramsMap = new HashMap<>((Map) data);
                ThreadUtils2.execute(() -> send(actionType, paramsMap), ThreadPools.logTrackExecutor);
            } else if (flag == 3) {
                ThreadUtils2.execute(() -> {
                    for (TrackParams params : (List<TrackParams>) data) {
                        Map<String, Serializable> map = params.getParams();
                        if (map != null && map.size() != 0) {
                            send(actionType, map);
                        }
                    }
                }, ThreadPools.logTrackExecutor);
            }
        }
    }

    private static void send(String actionType, Map<String, Serializable> paramsMap) {
        if (paramsMap == null || !UserAgreementUtils.isAgreed()) {
            return;
        }
        // The given map is changed in place; on the flag 2 path it is the copy made in dispatch.
        paramsMap.put("session_id", TrackHelper.getSessionId());
        // The time is taken once, and the same value is stored as the start time of a resumed
        // page_exposure.
        paramsMap.put("time", recordPageExposure(actionType, paramsMap));
        paramsMap.remove("page_hash");
        // A map that already has launch_ref gets no common params. Launch and end events are also
        // excluded inside addCommonParams.
        if (!paramsMap.containsKey("launch_ref")) {
            addCommonParams(actionType, paramsMap);
        }
        PubSubTracker.publish(actionType, paramsMap);
        if (isNonCashierEvent(actionType)) {
            FirebaseManager.logEvent(actionType, paramsMap);
        }
        if (AppUtils.isStaging) {
            SystemUpdateLog.debug("TrackUtils", "actionType = " + actionType + "\n" + JsonParser.getInstance().toJsonMap(paramsMap) + "\n-------");
        }
    }

    private static void addCommonParams(String actionType, Map<String, Serializable> paramsMap) {
        // The lock keeps trackAppLaunch from clearing the common params while they are being
        // copied.
        if (paramsMap != null && !"application_launch".equals(actionType) && !"application_end".equals(actionType)) {
            synchronized (commonParams) {
                paramsMap.putAll(getCommonParams().getParams());
            }
        }
    }

    private static boolean isNonCashierEvent(String actionType) {
        // A null action type counts as non-cashier, so the event is still logged to Firebase.
        return actionType == null || !actionType.startsWith("cashier_");
    }

    private static boolean consumePreviousPage(Map<String, Serializable> params) {
        if (params == null) {
            return false;
        }
        RefInfo refInfo = sharedRefInfo;
        Map<String, Serializable> previousPageInfo = refInfo.getTrackParams();
        if (previousPageInfo.size() > 0) {
            String previousPageType = (String) previousPageInfo.get("pre_page_type");
            String currentPageType = (String) params.get("cur_page_type");
            // If the stored previous page has the same type as the page now being reported, its
            // values are cleared, so a page is not reported as its own previous page. The return
            // value reflects what is left after that.
            if (!TextUtils.isEmpty(previousPageType) && previousPageType.equals(currentPageType)) {
                refInfo.clearTrackParamsValue();
            }
        }
        return hasPreviousPageParams();
    }

    private static void initPreviousPageParams() {
        RefInfo refInfo = sharedRefInfo;
        refInfo.addTrackParam("pre_page_type", "");
        refInfo.addTrackParam("pre_page_tab", "");
        refInfo.addTrackParam("pre_page_sid", "");
        refInfo.addTrackParam("pre_card_type", "");
        refInfo.addTrackParam("pre_card_id", "");
        refInfo.addTrackParam("pre_card_pos", "");
        refInfo.addTrackParam("pre_item_pos", "");
    }

    private static Long recordPageExposure(String actionType, Map<String, Serializable> params) {
        long time = System.currentTimeMillis();
        if (!TextUtils.isEmpty(actionType) && actionType.equals("page_exposure")) {
            try {
                Object cachePage = params.get("cache_page");
                // Only a resumed exposure records a start time. For example, cache_page -1 with
                // type "detail" and tab "1" stores the current time under "detail1". A cache_page
                // that is not a number is caught and logged, and the time is still returned.
                if (cachePage != null && ExposureType.RESUME.type == Integer.parseInt(cachePage.toString())) {
                    currentPageType = (String) params.get("cur_page_type");
                    currentPageTab = (String) params.get("cur_page_tab");
                    pageResumeTimes.put(currentPageType + currentPageTab, Long.valueOf(time));
                }
            } catch (Exception e) {
                SystemUpdateLog.errorWithThrowable("TrackUtils", e.getMessage(), e);
            }
        }
        return Long.valueOf(time);
    }

    public static void trackPageExposure(Map<String, Serializable> params, boolean repeatPV, ExposureType type) {
        if (params == null || params.size() == 0) {
            return;
        }
        TrackParams trackParams = TrackParams.newInstance();
        // Previous-page params go in first, so the page's own params override any keys they share.
        if (consumePreviousPage(params)) {
            trackParams.putAll(sharedRefInfo.getTrackParams());
        }
        trackParams.putAll(params);
        trackParams.put("cache_page", type.type);
        trackParams.put("repeat_pv", repeatPV);
        trackParams.ensureKey("cur_page_tab");
        trackParams.ensureKey("cur_page_sid");
        track("page_exposure", trackParams);
    }

    public static void trackPageEnd(TrackParams params) {
        if (params == null) {
            return;
        }
        params.ensureKey("cur_page_tab").ensureKey("cur_page_sid");
        TrackParams trackParams = TrackParams.newInstance().merge(params);
        try {
            String type = (String) params.get("cur_page_type");
            String key = type + ((String) params.get("cur_page_tab"));
            // Removing the start time means a second page_end for the same page gets no duration.
            // For example, a resume at 1,000 ms and an end at 61,000 ms give a duration of 60,000.
            // A span of 7,200,000 ms (two hours) or more is left out.
            Long startTime = pageResumeTimes.remove(key);
            if (startTime != null) {
                long now = System.currentTimeMillis();
                long duration = now - startTime.longValue();
                if (duration < 7200000) {
                    trackParams.put("duration", duration);
                }
            } else {
                // Without a recorded resume the event is still sent, only without a duration.
                SystemUpdateLog.warning("TrackUtils", "page exposure not record");
            }
        } catch (Exception e) {
            SystemUpdateLog.errorWithThrowable("TrackUtils", e.getMessage(), e);
        }
        track("page_end", trackParams);
        // The previous-page values are cleared after the page_end is queued.
        sharedRefInfo.clearTrackParamsValue();
    }

    public static void exposeAll(TrackParams params, boolean repeatPV, ExposureType type) {
        if (params == null || params.getParams().size() == 0) {
            return;
        }
        Map paramsMap = copySerializable(params.getParams());
        trackPageExposure(paramsMap, repeatPV, type);
    }

    public static void initPage(Map<String, Serializable> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        TrackParams trackParams = TrackParams.newInstance();
        if (consumePreviousPage(params)) {
            trackParams.putAll(sharedRefInfo.getTrackParams());
        }
        trackParams.putAll(params);
        trackParams.ensureKey("cur_page_tab");
        // Uses the same merge order as trackPageExposure, but without cache_page, repeat_pv or
        // cur_page_sid.
        track("page_initialization", trackParams);
    }

    public static void initPageFromParams(TrackParams params) {
        Map<String, Serializable> map = copySerializable(params.getParams());
        initPage(map);
    }

    public static void trackItemClick(TrackParams params) {
        track("item_click", params);
    }

    public static void trackItemClickWithType(TrackParams params, String itemType) {
        // item_type is put on a new params object, not on the caller's.
        TrackParams itemClickParams = TrackParams.newInstance();
        itemClickParams.merge(params);
        itemClickParams.put("item_type", itemType);
        track("item_click", itemClickParams);
    }

    public static void trackItemExposure(TrackParams params) {
        track("item_exposure", params);
    }

    public static void trackAppLaunch(Intent intent, RefInfo refInfo, String firstPageType) {
        TrackParams trackParams;
        synchronized (commonParams) {
            // The shared params are rebuilt from an empty map under the lock. The launch event's
            // params are built from them before the lock is released.
            commonParams.getParams().clear();
            commonParams.put("launch_pkg", refInfo.getSourcePackage()).put("launch_ref", refInfo.getExtraParam("pageRef")).put("first_page_type", firstPageType);
            trackParams = getUpdateNotificationParams().merge(commonParams);
        }
        appendLaunchParams(trackParams, refInfo.getCallingPackage(), intent);
        track("application_launch", trackParams);
    }

    public static void track(String actionType, TrackParams params) {
        if (params == null) {
            return;
        }
        dispatch(2, actionType, params.getParams());
    }

    public static void trackException(Throwable tr, String type, Map<String, Serializable> paramsMap) {
        if (tr == null || !FirebaseConfig.getPrimitiveValue("enableCrashStat", true).booleanValue()) {
            return;
        }
        TrackParams params = TrackParams.newInstance();
        // For example, type "db" and message "closed" give "db | closed"; a null type uses the
        // message alone.
        String errorMsg = type == null ? tr.getMessage() : type + " | " + tr.getMessage();
        if (paramsMap != null) {
            params.putAll(paramsMap);
        }
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTraceElements = tr.getStackTrace();
        // The stack is built from at most the top five frames, one "Class.method(line)" per row,
        // and its hash is the key for dropping repeats.
        int len = Math.min(stackTraceElements.length, 5);
        for (int i = 0; i < len; i++) {
            sb.append(stackTraceElements[i].getClassName()).append(".").append(stackTraceElements[i].getMethodName()).append("(").append(stackTraceElements[i].getLineNumber()).append(")").append("\n");
        }
        String stack = sb.toString();
        int hash = stack.hashCode();
        // Skip reporting the same stack twice in a row.
        if (lastExceptionHash == hash) {
            return;
        }
        // Only back-to-back repeats are dropped: stacks A, B, A are all reported, while A, A is
        // reported once.
        lastExceptionHash = hash;
        params.put("dev_exception_stack", stack);
        params.put("error_msg", errorMsg);
        params.put("exception_name", tr.getClass().getName());
        params.put("dev_key", TrackEventNames.EXCEPTION_EVENT);
        // These come from the last resumed exposure, or "0" if there has been none.
        params.put("cur_page_type", currentPageType);
        params.put("cur_page_tab", currentPageTab);
        if (hasPreviousPageParams()) {
            params.putAll(sharedRefInfo.getTrackParams());
        }
        track("dev_track", params);
    }

    public static void trackDevError(String problemKey, String errorMsg, Map<String, Serializable> paramsMap) {
        TrackParams params = TrackParams.newInstance();
        params.put("dev_key", TrackEventNames.PROBLEM_REASON_EVENT);
        params.put("dev_problem", problemKey);
        params.put("error_msg", errorMsg);
        if (paramsMap != null) {
            params.putAll(paramsMap);
        }
        track("dev_track", params);
    }

    // Only packages listed in the "getInstallReferrer" config are reported.
    public static void trackReferrerInfo(String packageName, ReferInfo referrerInfo, int when) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // If the config has no list, nothing is reported, and a JSON error while reading it is
            // logged and ends the call.
            JSONArray packages = FirebaseConfig.getJsonArrayConfig("getInstallReferrer");
            if (packages == null) {
                return;
            }
            boolean matched = false;
            for (int i = 0; i < packages.length(); i++) {
                if (packageName.equals(packages.getString(i))) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return;
            }
        } catch (JSONException e) {
            Log.e("TrackUtils", "trackReferrerInfo: " + e.getMessage());
            return;
        }
        if (referrerInfo == null) {
            // Without referrer info, a ReferInfo with a fixed referrer string is used, so a
            // matched package always produces an event.
            referrerInfo = new ReferInfo(packageName);
            // This placeholder referrer is reported in place of real referrer data.
            referrerInfo.setInstallReferrer("utm_source=example-store&utm_medium=null");
        }
        TrackParams params = TrackParams.newInstance();
        params.put("package_name", packageName);
        params.put("install_referrer", referrerInfo.getInstallReferrer());
        params.put("referrer_click_timestamp_seconds", referrerInfo.getReferrerClickTimestampSeconds());
        params.put("install_begin_timestamp_seconds", referrerInfo.getInstallBeginTimestampSeconds());
        params.put("referrer_click_timestamp_server_seconds", referrerInfo.getReferrerClickTimestampServerSeconds());
        params.put("install_begin_timestamp_server_seconds", referrerInfo.getInstallBeginTimestampServerSeconds());
        params.put("install_version", referrerInfo.getInstallVersion());
        params.put("when", when);
        track("dev_install_referrer_check", params);
    }

    public static void trackDev(String key, TrackParams params) {
        if (TextUtils.isEmpty(key) || params == null) {
            return;
        }
        // dev_key is written into the caller's own params object before sending.
        params.put("dev_key", key);
        track("dev_track", params);
    }

    public static void trackDeepRequest(String pageRef, TrackParams extras) {
        TrackParams params = TrackParams.newInstance();
        // Common params go in first, then page_ref and launch_duration, and the extras last, so
        // the extras override any key they share.
        params.merge(getCommonParams());
        params.put("page_ref", pageRef);
        params.put("launch_duration", LaunchTracker.getElapsedSinceStart());
        params.merge(extras);
        track("dev_deep_request", params);
    }

    public static void trackTransparam(TrackParams params) {
        if (params == null) {
            return;
        }
        track("transparam", params);
    }

    public static void reportPromotion(RefInfo refInfo) {
        // Only the "pt" extra param is used; a null refInfo or an empty url reports nothing.
        String url = refInfo == null ? null : refInfo.getExtraParam("pt");
        if (!TextUtils.isEmpty(url)) {
            Map<String, Serializable> paramsMap = new HashMap<>();
            paramsMap.put("Eligibility", "1");
            reportUrl(url, "clickUrl", "", paramsMap);
        }
    }

    public static void reportUrls(String jsonArrayStr, String appName, String getPermission) {
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                JSONArray urls = new JSONArray(jsonArrayStr);
                for (int i = 0; i < urls.length(); i++) {
                    // Each entry goes out as its own redirect request. A malformed array, or an
                    // exception partway through, is logged and the remaining entries are skipped.
                    reportUrl(urls.optString(i), appName, getPermission, null);
                }
            } catch (Exception e) {
                SystemUpdateLog.errorWithThrowable("TrackUtils", e.getMessage(), e);
            }
        }
    }

    public static void reportUrl(String url, String appName, String getPermission, Map<String, Serializable> paramsMap) {
        if (!TextUtils.isEmpty(url)) {
            JSONObject content = new JSONObject();
            try {
                content.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The url is wrapped in a one-field JSON object so the JSON parser can turn it into a
            // RedirectConfig.
            RedirectConfig config = (RedirectConfig) JsonParser.getInstance().fromJson(content.toString(), RedirectConfig.class);
            RedirectRequestTask task = new RedirectRequestTask(null, config, appName, getPermission);
            task.checkParams((Map) paramsMap);
            try {
                // The task runs on the connection executor, and a failure to submit it is only
                // printed.
                task.executeOnExecutor(Connection.getExecutor(), new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static Map<String, Serializable> copySerializable(Map<String, Serializable> params) {
        Map<String, Serializable> newData = CollectionUtils.newHashMap();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Values that are not Serializable are skipped. For example, a map holding a
                // String and a non-serializable object keeps only the String, and a null input
                // gives an empty map.
                if (value instanceof Serializable) {
                    newData.put(key, (Serializable) value);
                }
            }
        }
        return newData;
    }
}
