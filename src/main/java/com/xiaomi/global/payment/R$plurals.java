package com.xiaomi.global.payment;

/**
 * Plural resource ids with type byte 0x11, so 2131820582 is 0x7f110026. Pass them to
 * getQuantityString, not getString.
 */
public final class R$plurals {
    public static final int iap_get_point = 2131820582;
    public static final int iap_pin_err_re_input_count = 2131820583;
    public static final int iap_time_day_unit = 2131820584;
    public static final int iap_time_hour_unit = 2131820585;
    public static final int iap_time_minute_unit = 2131820586;
    public static final int iap_time_seconds_unit = 2131820587;
    public static final int mtrl_badge_content_description = 2131820608;

    private R$plurals() {
    }
}
