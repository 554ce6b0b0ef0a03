/*
 * Shared constants: two mutable static info strings, enums that map page and tab identifiers to
 * fixed tag strings, and checks that match device codenames against two fixed groups.
 */
package com.xiaomi.mipicks.common.constant;

import env.AppInfo;

public abstract class Constants {
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public static String secondaryInfo;
    /**
     * Set once at class load from AppInfo.getInfo(); volatile makes later writes visible to other
     * threads.
     */
    public static volatile String appInfo = AppInfo.getInfo();

    public enum NativeTabTag {
        HOME_PAGE("native_home"),
        GAME_PAGE("native_game"),
        DETAIL_PAGE("native_detail"),
        RANK_PAGE("native_rank"),
        SEARCH_PAGE("native_search"),
        MINE_PAGE("native_mine"),
        COMMENT_PAGE("native_comment"),
        EXPLORE_PAGE("native_explore"),
        GAME_COUPON_PAGE("native_game_coupon"),
        HOME_PAGE_FEATURE("native_home_feature"),
        GAME_PAGE_RECOMMEND("native_game_recommend"),
        RANK_PAGE_GAMES("native_rank_games"),
        RANK_PAGE_APPS("native_rank_apps"),
        /**
         * The tag is "native_category" and has no "rank" in it, unlike the other RANK_PAGE
         * entries.
         */
        RANK_PAGE_CATEGORY("native_category"),
        DETAIL_PAGE_MAIN("native_detail_main"),
        COMMENT_TAB_ALL("native_comment_tab_all"),
        COMMENT_TAB_POSITIVE("native_comment_tab_positive"),
        COMMENT_TAB_NEGATIVE("native_comment_tab_negative"),
        MEMBER_CENTRE_DETAIL_SAVED("native_detail_saved"),
        MEMBER_CENTRE_DETAIL_POINTS("native_detail_points"),
        GAME_COUPON_ACTIVE("native_game_coupon_active"),
        GAME_COUPON_EXPIRED("native_game_coupon_expired"),
        HOME_RANK_PAGE_CATEGORY("native_home_category"),
        GAME_RANK_PAGE_CATEGORY("native_game_category");

        /**
         * Callers read this string; all the tags in this enum are different from each other.
         */
        public final String tag;

        NativeTabTag(String tag) {
            this.tag = tag;
        }
    }

    public enum PAGE_TAG {
        PAGE_CATEGORY_RANK("native_cat_list");


        public final String tag;

        PAGE_TAG(String tag) {
            this.tag = tag;
        }
    }

    public static abstract class NameChecks {
        /**
         * Each match is exact and case-sensitive, and a null codename returns false because the
         * literal is the receiver of equals.
         */
        public static boolean isFirstGroup(String codenameDevice) {
            return "dandelion".equals(codenameDevice) || "angelican".equals(codenameDevice)
                    || "cattail".equals(codenameDevice) || "lancelot".equals(codenameDevice);
        }

        /**
         * Matches exactly six codenames; for example, "Sweet" returns false while "sweet" returns
         * true.
         */
        public static boolean isSecondGroup(String codenameDevice) {
            return "chopin".equals(codenameDevice) || "sweet".equals(codenameDevice)
                    || "sweetin".equals(codenameDevice) || "rosemary".equals(codenameDevice)
                    || "iris".equals(codenameDevice) || "lilac".equals(codenameDevice);
        }
    }
}
