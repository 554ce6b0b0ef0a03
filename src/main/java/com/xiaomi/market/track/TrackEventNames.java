/*
 * Holds the names of diagnostic tracking events as public static strings, which other code may
 * read or reassign since they are not final.
 */
package com.xiaomi.market.track;

public abstract class TrackEventNames {
    public static String LOAD_STATS_EVENT = "dev_load_stats";
    public static String DOWNLOAD_STATS_EVENT = "dev_download_stats";
    public static String EXCEPTION_EVENT = "dev_exception";
    public static String PROBLEM_REASON_EVENT = "dev_problem_reason";
    public static String TRACER_EVENT = "dev_tracer";
    public static String ILLEGAL_EXTERNAL_CALL_EVENT = "dev_illegal_external_call";
    public static String REPORT_URL_EVENT = "dev_report_url";
    public static String MINI_CARD_CALLED_EVENT = "dev_mini_card_is_called";
    public static String GA_DISABLED_EVENT = "dev_ga_disabled";
}
