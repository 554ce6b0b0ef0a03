package com.xiaomi.mipicks.uibase;

/**
 * Font IDs, under prefix 0x7F09; 2131296256 is 0x7F090000. The IDs skip numbers, so refer to each
 * font by its field.
 */
public final class R$font {
    public static final int lamasans_boldcondensed = 2131296256;
    public static final int misanslatin_demibold = 2131296259;
    public static final int misanslatin_medium = 2131296260;
    public static final int misanslatin_regular = 2131296261;
    public static final int misanslatin_semibold = 2131296262;

    private R$font() {
    }
}
