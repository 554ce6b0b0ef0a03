package com.xiaomi.global.payment;

/**
 * XML resource ids with type byte 0x16, so 2132148227 is 0x7f160003.
 */
public final class R$xml {
    public static final int network_security_config = 2132148227;
    public static final int standalone_badge = 2132148229;
    public static final int standalone_badge_gravity_bottom_end = 2132148230;
    public static final int standalone_badge_gravity_bottom_start = 2132148231;
    public static final int standalone_badge_gravity_top_start = 2132148232;
    public static final int standalone_badge_offset = 2132148233;

    private R$xml() {
    }
}
