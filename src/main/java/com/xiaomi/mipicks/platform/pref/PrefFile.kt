/*
 * Maps each preferences file key to its file name and to a flag saying whether it is shared across
 * processes. The flag is a var, so a change made at runtime applies to every user of that
 * constant.
 */
package com.xiaomi.mipicks.platform.pref

/**
 * SharedPreferences 文件名，以及是否需要多进程访问
 */
enum class PrefFile(
    val fileName: String,
    var isMultiProcess: Boolean,
) {
    DEFAULT("com.xiaomi.mipicks_preferences", true),
    HOST("host", true),
    APP_UPDATE("app_update", false),
    APP_AUTO_DOWNLOAD("app_auto_download", false),
    DOWNLOAD_COUNTER("download_counter", false),

    /** 增量更新相关 */
    DELTA_UPDATE_FAILED("delta_update_fail", false),

    SELF_UPDATE("self_update", true),

    H5_STORAGE("h5_storage", false),
    CONNECT_FAIL_IPV6("connect_fail_ipv6", false),

    /** 用于跨进程通信的数据 */
    MULTI_PROC_SHARED("multi_proc_shared", true),
    APP_CHOOSER("app_chooser", false),
    MINI_CARD("mini_card", true),

    /** Firebase 相关的配置 */
    FIREBASE_CONFIG("firebase_config", true),

    /** 用于记录一些 debug 设置 */
    DEBUG("debug", true),
    AB_TEST("ab_test", true),
    APP_UPDATE_NOTIFICATION("app_update_notifications", false),
    MARKET_DOWNLOAD_SERVICE("market_download_service", false),
    /**
     * File names do not always match constant names: this one is stored as "dynamic_host", and
     * APP_UPDATE_NOTIFICATION as "app_update_notifications".
     */
    MARKET_DYNAMIC_HOST("dynamic_host", true),
}
