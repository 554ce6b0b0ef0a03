/*
 * Builds parameter maps for analytics events, adds session fields in sendEvent, and sends each
 * event both to TrackUtils and to FirebaseAnalyticsUtils. While FirebaseManager reports stats as
 * disabled, events are held in pendingEvents instead, and flushPendingEvents sends them again in
 * the order they were added. The helpers differ mainly in which keys they set and whether caller
 * params may override them. Maps are raw and passed on without copying, so keys added later land
 * in the caller's map.
 */
package com.xiaomi.market.util;

import app.track.TrackParams;
import com.google.common.collect.Lists;
import com.xiaomi.market.track.TrackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Statistics {

    /**
     * Holds a queued event; params is the caller's map itself, so later changes to it show up when
     * the event is flushed.
     */
    private static class StatisticsEntry {
        private String name;
        private Map params;
    }

    private static CopyOnWriteArrayList<StatisticsEntry> pendingEvents = new CopyOnWriteArrayList<StatisticsEntry>();

    /**
     * Events named here reach Firebase only; for example page_initialization still goes to
     * FirebaseAnalyticsUtils.logEvent but not to TrackUtils.track.
     */
    private static final List trackExcludedEvents = Lists.newArrayList(EventType.APPLICATION_LAUNCH.getEventName(),
            EventType.PAGE_INIT.getEventName(), EventType.DEV_TRACK.getEventName());

    /**
     * The constant name and the sent string can differ, as PAGE_INIT sends page_initialization, so
     * match logs against getEventName.
     */
    public enum EventType {
        APPLICATION_LAUNCH("application_launch"),
        CARD_CLICK("card_click"),
        ITEM_CLICK("item_click"),
        PAGE_EXPOSURE("page_exposure"),
        PAGE_INIT("page_initialization"),
        CARD_EXPOSURE("card_exposure"),
        ITEM_EXPOSURE("item_exposure"),
        DEV_TRACK("dev_track");

        private String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }


    public enum ClickName {
        SETTING("setting"),
        BACK("back"),
        SWITCHER("switcher"),
        TITLE("title"),
        APP_ICON("app_icon"),
        APP_BUTTON("app_button"),
        UPDATE_ALL("update_all");

        private String clickName;

        ClickName(String clickName) {
            this.clickName = clickName;
        }

        public String getClickName() {
            return clickName;
        }
    }

    /**
     * Queued entries skip the helpers' default keys and go straight to sendEvent when flushed.
     */
    public static void addPendingEvent(String name, Map params) {
        StatisticsEntry entry = new StatisticsEntry();
        entry.name = name;
        entry.params = params;
        pendingEvents.add(entry);
    }

    public static void sendAppLaunchEvent() {
        Map params = new HashMap();
        // The boolean is sent in its string form, "true" or "false".
        params.put("show_update_notification", String.valueOf(SettingsUtils.isUpdateNotificationEnabled()));
        sendEvent(EventType.APPLICATION_LAUNCH.getEventName(), params);
    }

    /**
     * Base keys go in first and params after, so a params entry named click_name or cur_page_type
     * replaces the value from the arguments.
     */
    private static void sendClickEvent(EventType eventType, ClickName clickName, String curPageType, Map params) {
        Map baseParams = new HashMap();
        baseParams.put("click_name", clickName.getClickName());
        baseParams.put("cur_page_type", curPageType);
        if (params != null) {
            baseParams.putAll(params);
        }
        sendEvent(eventType.getEventName(), baseParams);
    }

    /**
     * Params override the card and item keys here. The merged map is then merged again in
     * sendClickEvent, so params also override click_name and cur_page_type.
     */
    public static void sendItemClickWithCard(String curPageType, ClickName clickName,
                                             String cardType, int cardPosition,
                                             String itemType, int itemPosition, Map params) {
        Map baseParams = new HashMap();
        baseParams.put("cur_card_type", cardType);
        // Positions are sent as strings, so card position 3 becomes "3".
        baseParams.put("cur_card_pos", String.valueOf(cardPosition));
        baseParams.put("item_type", itemType);
        baseParams.put("cur_item_pos", String.valueOf(itemPosition));
        if (params != null) {
            baseParams.putAll(params);
        }
        sendClickEvent(EventType.ITEM_CLICK, clickName, curPageType, baseParams);
    }

    public static void sendItemClick(String curPageType, ClickName clickName, Map params) {
        sendClickEvent(EventType.ITEM_CLICK, clickName, curPageType, params);
    }

    public static void flushPendingEvents() {
        if (pendingEvents.size() > 0) {
            // Each entry is taken off the head of the queue before it is sent, so entries appended
            // during the loop are also visited.
            while (!pendingEvents.isEmpty()) {
                // Each entry goes through sendEvent again, so it gets the session keys and the
                // stats check at send time rather than at queue time.
                StatisticsEntry entry = pendingEvents.remove(0);
                sendEvent(entry.name, entry.params);
            }
        }
    }

    private static void sendPageExposureEvent(EventType exposureType, String pageType, Map params) {
        Map baseParams = new HashMap();
        baseParams.put("cur_page_type", pageType);
        if (params != null) {
            baseParams.putAll(params);
        }
        sendEvent(exposureType.getEventName(), baseParams);
    }

    private static void sendPageInitEvent(EventType pageInitType, String pageType, Map params) {
        Map baseParams = new HashMap();
        baseParams.put("cur_page_type", pageType);

        // params may add new things
        if (params != null) {
            baseParams.putAll(params);
        }
        sendEvent(pageInitType.getEventName(), baseParams);
    }

    /**
     * Params may be null, in which case a new map is made; otherwise the caller's map itself
     * receives launch_pkg and launch_ref. Queued events are stored before these keys are added.
     */
    private static void sendEvent(String eventName, Map params) {
        if (!FirebaseManager.isStatsEnabled()) {
            addPendingEvent(eventName, params);
            return;
        }

        if (params == null) {
            params = new HashMap();
        }

        // Session keys are written last, so they replace any launch_pkg or launch_ref the caller
        // put in.
        params.put("launch_pkg", SessionHolder.getInstance().getSessionToken());
        params.put("launch_ref", SessionHolder.getInstance().getSessionId());
        if (!trackExcludedEvents.contains(eventName)) {
            TrackUtils.track(eventName, TrackParams.newInstance().putAll(params));
        }
        FirebaseAnalyticsUtils.logEvent(eventName, params);

        // In staging the full parameter map, session keys included, is logged as JSON.
        if (AppFlags.isStaging) {
            LogUtils.debug("Statistics", "EventName---------------- " + eventName);
            String strParams = JsonParser.getInstance().toJson(params);
            LogUtils.debug("Statistics", strParams);
        }
    }

    public static void sendDevTrackEvent(Map params) {
        sendEvent(EventType.DEV_TRACK.getEventName(), params);
    }

    public static void sendItemClickWithType(String curPageType, String itemType, String cardType) {
        sendItemClickWithExtras(curPageType, itemType, cardType, null);
    }

    public static void sendItemClickWithExtras(String curPageType, String itemType, String cardType, Map params) {
        Map baseParams = new HashMap();
        baseParams.put("item_type", itemType);
        if (!StringUtils.isEmpty(cardType)) {
            baseParams.put("cur_card_type", cardType);
        }
        // Unlike the other click helpers, cur_page_type is written after params, so a caller's
        // cur_page_type is always replaced by the argument, while item_type and cur_card_type can
        // still be overridden.
        if (params != null && !params.isEmpty()) {
            baseParams.putAll(params);
        }
        baseParams.put("cur_page_type", curPageType);
        sendEvent(EventType.ITEM_CLICK.getEventName(), baseParams);
    }


    public static void sendItemExposure(String curPageType, String item, String curCardType) {
        Map map = new HashMap();
        map.put("cur_page_type", curPageType);
        if (!StringUtils.isEmpty(item)) {
            map.put("item_type", item);
        }
        // Empty or null item and card types are left out rather than sent as empty values;
        // cur_page_type is always sent, even when null.
        if (!StringUtils.isEmpty(curCardType)) {
            map.put("cur_card_type", curCardType);
        }
        sendEvent(EventType.ITEM_EXPOSURE.getEventName(), map);
    }

    public static void sendItemExposureWithChannel(String curPageType, String item, String curCardType, String
            channel) {
        Map map = new HashMap();
        map.put("cur_page_type", curPageType);
        if (!StringUtils.isEmpty(item)) {
            map.put("item_type", item);
        }
        if (!StringUtils.isEmpty(curCardType)) {
            map.put("cur_card_type", curCardType);
        }
        if (!StringUtils.isEmpty(channel)) {
            map.put("ga_channel_key", channel);
        }
        sendEvent(EventType.ITEM_EXPOSURE.getEventName(), map);
    }

    /**
     * A non-null params map is changed in place: repeat_pv is written into the caller's map as
     * "true" or "false".
     */
    public static void sendRepeatPageExposure(String pageType, Map params, boolean isRepeatPV) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("repeat_pv", String.valueOf(isRepeatPV));
        sendPageExposureEvent(EventType.PAGE_EXPOSURE, pageType, params);
    }

    public static void sendPageInit(String pageType, Map params) {
        sendPageInitEvent(EventType.PAGE_INIT, pageType, params);
    }
}
